package com.garvonor.kingdomdefense.payment;

import android.content.Intent;

import java.util.ArrayList;

public interface IPayment {
   static final int RC_REQUEST = 10001;

   String DEVELOPER_PAYLOAD = "pay_for_kingdomdefense_items";
   public static final String BASE64_ENCODED_PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
   
   /*
    * Params: tag, message
    * Return: void
    */
   void complain(String tag, String message);
   
   /*
    * Destroy IabHelper instance
    * Return: void
    */
   void release();
   
   /*
    * Set payment skus
    * Params: skus
    * Return: void
    */
   void setSkus(ArrayList<String> skus);
   
   /*
    * Set listener
    * Params: listener
    * Return: void
    */
   void setPlaymentListener(PaymentListener listener);
   
   /*
    * Handle received data
    * Params: requestCode, resultCode, data
    * Return: boolean
    */
   boolean handleActivityResult(int requestCode, int resultCode, Intent data);
   
   /*
    * Params: sku
    * Return: void
    * Throws: IllegalStateException
    */
   void buyManagedConsumable(String sku) throws IllegalStateException;
   
}
