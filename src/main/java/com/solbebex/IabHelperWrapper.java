/*
 * Bridges a Cocos2d-x game's native side to Google Play in-app billing through a static IabHelper
 * and activity that every method and listener shares. setActivity must run before initIabHelper,
 * which builds the helper once, starts setup and, on success, queries the inventory so that any
 * owned SKU from the table is consumed. launchPurchaseFlow starts a purchase on the UI thread, and
 * a finished purchase is consumed before its outcome goes to native code through onPurchaseResult.
 * The hosting activity must forward its results to handleActivityResult so the helper can complete
 * a purchase.
 */
package com.solbebex;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IabHelperWrapper {

	static final String TAG = "IabHelperWrapper";

	/**
	 * Request code given to every purchase flow launched here.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Shared by all callbacks: while m_Helper is null the listeners return early, and
	 * initIabHelper builds a new helper.
	 */
	private static IabHelper m_Helper = null;
	private static Cocos2dxActivity m_Activity = null;

	// SKUs of the consumable products
	static final String[] sku_tabel = {
		"com.lanrinor.runaway_coin100"
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				return;
			}
			// Owned table SKUs are consumed at startup, so a purchase left unconsumed earlier
			// still reaches the same consume listener and is reported.
			for(int i = 0; i<sku_tabel.length; i++)
			{
				Purchase pur = inventory.getPurchase(sku_tabel[i]);
				if(pur != null)
				{
					Log.d(TAG, "we have quickPurchase. Consuming it.");
					m_Helper.consumeAsync(inventory.getPurchase(sku_tabel[i]), mConsumeFinishedListener);
				}
			}
		}
	};

	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (m_Helper == null) return;
			if (result.isSuccess()) {
				for(int i = 0; i<sku_tabel.length; i++)
				{
					// On success only an SKU found in sku_tabel is reported, so a consumed SKU
					// outside the table produces no callback; on failure the SKU is reported with
					// false whatever it is.
					if(purchase.getSku().equals(sku_tabel[i]))
					{
						onPurchaseResult(true, sku_tabel[i]);
						break;
					}
				}
			}
			else {
				// handle error
				onPurchaseResult(false, purchase.getSku());
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (m_Helper == null) return;

			// A failure shows a toast and reports false only when a Purchase came back; a success
			// is reported only after consumption finishes.
			if (result.isFailure()) {
				complain(result);
				if(purchase != null)
				{
					onPurchaseResult(false, purchase.getSku());
				}
			}
			else if(purchase != null)
			{
				m_Helper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	/**
	 * Implemented in native code; gets true with the SKU after a successful consume, false
	 * otherwise.
	 */
	private static native void onPurchaseResult(Boolean result, String itemSku);

	// Sets Activity on init
	public static void setActivity(Cocos2dxActivity act)
	{
		m_Activity = act;
	}

	// Create and init IabHelper
	public static void initIabHelper(String key) {

		// Does nothing when a helper already exists or setActivity has not been called yet.
		if(m_Helper == null && m_Activity != null)
		{
			m_Helper = new IabHelper(m_Activity, key);
			
			// enable debug logging (for a production application, you should set this to false).
			m_Helper.enableDebugLogging(true);
			
			// start setup.
			m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh no, there was a problem.
						complain(result);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (m_Helper == null) 
					{
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					m_Helper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	public static void launchPurchaseFlow(final String sku)
	{
		// Neither m_Activity nor m_Helper is checked here, so both setActivity and initIabHelper
		// must have run first.
		m_Activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Log.d(TAG, "launchPurchaseFlow launchPurchaseFlow launchPurchaseFlow.");
				{
					m_Helper.launchPurchaseFlow(m_Activity, sku, RC_REQUEST, 
							mPurchaseFinishedListener, "abcd");
				}
			}
		});
	}

	/**
	 * Returns false when no helper exists, so the caller handles the result itself.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// pass on the activity result to the helper for handling
		if (m_Helper != null) return m_Helper.handleActivityResult(requestCode, resultCode, data);
		else return false;
	}
	
	// Handle Errors
	static void complain(IabResult message) {
		// Response 1 shows "Canceled", 0 shows "Success", and any other code shows "Failed".
		if (message.getResponse() == 1) //canceled
		{
			alert("Canceled");
		}
		else if (message.getResponse() == 0) //OK
		{
			alert("Success");
		}
		else
		{
			alert("Failed");
		}
	}

	// Show message to user
	static void alert(String message) {
		Toast.makeText(m_Activity, message, Toast.LENGTH_SHORT).show();
	}

}
