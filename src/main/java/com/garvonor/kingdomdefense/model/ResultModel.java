/*
 * Plain holder for a play result: win flag, star and stage counts, and awards.
 */
package com.garvonor.kingdomdefense.model;

public class ResultModel {
    public boolean isWin;
    public int starNum;
    public int starAward;
    public int stageNum;
    public int stageAward;
    public boolean hasAward;
}
