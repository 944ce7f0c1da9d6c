/*
 * Stand-in for the in-app billing helper's inventory (see IabHelper): nothing is ever owned.
 */
package com.garvonor.kingdomdefense.payment.util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
