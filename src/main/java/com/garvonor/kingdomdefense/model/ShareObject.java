/*
 * Public-field record of a player's profile and progress numbers, with no behaviour.
 */
package com.garvonor.kingdomdefense.model;

public class ShareObject {
    public String email;
    public String android_id;
    public String name;
    public String avatar;
    public int medal;
    public int level;
    public int stage;
    public int armylevel;
    public int sort;
}
