/*
 * Receives consume outcomes: the consumed purchase, or the purchase with an error code.
 */
package com.garvonor.kingdomdefense.payment;

import com.garvonor.kingdomdefense.payment.util.Purchase;

public interface PaymentListener
{
	public void onConsumeFinished(Purchase purchase);
	
	public void onConsumeFail(Purchase purchase, int errorCode);
}
