/*
 * Runs in-app purchases of consumable items through IabHelper and reports results to a
 * PaymentListener. setSkus stores the SKU list and builds the helper, which checks for the billing
 * service, runs setup and then queries the inventory, consuming any owned purchase with the
 * expected payload. buyManagedConsumable starts a purchase whose result must be forwarded through
 * handleActivityResult; verified purchases of listed SKUs are consumed, and the consume callback
 * tells the listener. release disposes and clears the helper, and each callback returns early once
 * it is null.
 */
package com.garvonor.kingdomdefense.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import com.garvonor.kingdomdefense.payment.util.IabHelper;
import com.garvonor.kingdomdefense.payment.util.IabResult;
import com.garvonor.kingdomdefense.payment.util.Inventory;
import com.garvonor.kingdomdefense.payment.util.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PaymentImpl implements IPayment
{
	private static final String TAG = "PAYMENT_OUT::PaymentImpl";
	/**
	 * Passed to the helper's debug logging.
	 */
	private static boolean DEBUG_LOG = true;

	/**
	 * Null until setSkus gets a non-null list, when no billing service is found, or after release.
	 */
	private IabHelper mHelper;
	private ArrayList<String> mSkus = null;
	/**
	 * May be null; every notification checks it first.
	 */
	PaymentListener mPayListener;

	/**
	 * Held weakly so this object does not keep the Activity alive.
	 */
	private WeakReference<Activity> mActivityRef;

	public PaymentImpl(Activity activity)
	{
		mActivityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void setSkus(ArrayList<String> skus)
	{
		mSkus = skus;
		// Only this path creates the helper, so setSkus must be called before purchasing or
		// forwarding activity results.
		initHelper();
	}
	
	@Override
	public void setPlaymentListener(PaymentListener listener)
	{
		mPayListener = listener;
	}

	public void initHelper()
	{
		// With a null SKU list no helper is created.
		if (mSkus != null)
		{
			mHelper = new IabHelper(mActivityRef.get(), BASE64_ENCODED_PublicKey);
         mHelper.enableDebugLogging(DEBUG_LOG);
         
         // Asks the package manager which services answer the billing bind action in the store
         // package; a null answer shows a toast and drops the helper.
         Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
         serviceIntent.setPackage("com.android.vending");
         List<ResolveInfo> resInfos = mActivityRef.get().getPackageManager().queryIntentServices(serviceIntent, 0);
         if (resInfos == null) {
             Toast.makeText(mActivityRef.get(), "Not have play service", Toast.LENGTH_SHORT).show();
             mHelper = null;
         } else {
         
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
   				public void onIabSetupFinished(IabResult result)
   				{
               
   					// A failed setup is only logged; no inventory query follows.
   					if (!result.isSuccess())
   					{
   						complain("Problem setting up in-app billing: " + result);
   						return;
   					}
   
   					// Checked again because release may have run while setup was in progress.
   					if (mHelper != null)
   					{
   						mHelper.queryInventoryAsync(mReceivedInventoryListener);
   					}
   				}
   			});
         }
		}
	}

	/**
	 * Consumes each configured SKU the inventory shows as owned with a matching payload, so
	 * earlier unconsumed purchases still reach the listener.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if (mHelper == null)
			{
				return;
			}

			if (result.isFailure())
			{
				complain("Failed to query inventory: " + result);
			}
			else
			{
				complain("Query inventory finished.");

				for (String sku : mSkus)
				{
					Purchase buyTimePurchase = inventory.getPurchase(sku);

					if (buyTimePurchase != null && verifyDeveloperPayload(buyTimePurchase))
					{
						mHelper.consumeAsync(buyTimePurchase, mConsumeFinishedListener);
					}
				}
			}
		}
	};

	 // Callback for when a purchase is finished
   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
         new IabHelper.OnIabPurchaseFinishedListener() {
         public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            // The success toast depends only on purchase being non-null, before any result check.
            complain("Purchase finished: " + result + ", purchase: " + purchase);
            
            mActivityRef.get().runOnUiThread(new Runnable() {
               @Override
               public void run()
               {
                  if (purchase != null)
                  {   
                     Toast.makeText(mActivityRef.get(), "Item buy successfully!!", Toast.LENGTH_LONG).show();
                  }                  
               }
            });
    
            if (mHelper == null)
            {
            	return;
            }
            
            // Cancellation tells the listener and shows a toast but does not return, so the checks
            // below still run.
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
            {
            	if (mPayListener != null)
            	{
            		mPayListener.onConsumeFail(purchase, IabHelper.IABHELPER_USER_CANCELLED);
            	}
            	
            	mActivityRef.get().runOnUiThread(new Runnable() {
                  @Override
                  public void run()
                  {
                     Toast.makeText(mActivityRef.get(), "Cancel.", Toast.LENGTH_SHORT).show();
                  }
               });
    
            }
            
            if (result.isFailure())
            {
            	// An already-owned failure only shows a toast; the listener is not called.
            	if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
            	{
            		mActivityRef.get().runOnUiThread(new Runnable() {
    				      @Override public void run() {
    				         Toast.makeText(mActivityRef.get(), "Already Owned - OK", Toast.LENGTH_SHORT).show();
    				      }
    			    });
            	}
            	
            }
            else if (!verifyDeveloperPayload(purchase))
            {
            	// A payload mismatch only shows a toast; nothing is consumed.
            	mActivityRef.get().runOnUiThread(new Runnable() {
               @Override public void run() {
                  Toast.makeText(mActivityRef.get(), "Error purchasing. Authenticity verification failed.", Toast.LENGTH_SHORT).show();
               }
            });
            }
            else 
            {
            	String productId = purchase.getSku();
            	
            	// SKUs outside the configured list are ignored and not consumed.
            	if (mSkus.contains(productId))
            	{
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            }
         }
      };

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			complain("Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (mHelper == null)
			{
				return;
			}

			// Success on a listed SKU calls onConsumeFinished; success on an unlisted SKU reports
			// -1, and a failed consume reports -2.
			if (result.isSuccess())
			{
				String productId = purchase.getSku();

				if (mSkus.contains(productId))
				{
					if (mPayListener != null)
					{
						mPayListener.onConsumeFinished(purchase);
					}
				}
				else
				{
					if (mPayListener != null)
					{
						mPayListener.onConsumeFail(purchase, -1);
					}
				}
			}
			else
			{
				if (mPayListener != null)
				{
					mPayListener.onConsumeFail(purchase, -2);
				}
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();
		complain("DeveloperPayload = " + payload);

		// Calling equals on the constant makes a null payload return false.
		return DEVELOPER_PAYLOAD.equals(payload);
	}

	@Override
	public void release()
	{
		if (mHelper != null)
		{
			mHelper.dispose();
		}
		// Cleared even when already null, so later callbacks stop and handleActivityResult returns
		// false.
		mHelper = null;
	}

	public void complain(String message)
	{
		complain(TAG, message);
	}
	
	@Override
	public void complain(String tag, String message)
	{
		// Every message, including normal progress, is logged at error level.
		Log.e(tag, message);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling
		if (mHelper == null) return false;
		
      // Returns the helper's answer on whether it handled this result.
      return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void buyManagedConsumable(String sku) throws IllegalStateException
	{
		// Sends the payload that verifyDeveloperPayload later checks; the outcome arrives in
		// mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(mActivityRef.get(), 
		                           sku, RC_REQUEST,
		                           mPurchaseFinishedListener, DEVELOPER_PAYLOAD);
	}


}
