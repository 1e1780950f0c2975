// Stand-in for Google Play's in-app billing helper: no store is reached and the key is not used.
// What this device owns and has not consumed is the SharedPreferences "billing", one entry per SKU.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }

	private final SharedPreferences owned;
	private int requestCode;
	private String sku;
	private OnIabPurchaseFinishedListener listener;

	public IabHelper(Context context, String key) {
		owned = context.getSharedPreferences("billing", Context.MODE_PRIVATE);
	}

	public void enableDebugLogging(boolean enable) {}

	/**
	 * Calls the listener at once with success on the calling thread, while the real helper answers
	 * only after it binds to the billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : owned.getAll().keySet()) inventory.purchases.put(sku, new Purchase(sku));
		listener.onQueryInventoryFinished(new IabResult(0), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean had = owned.contains(purchase.getSku());
		owned.edit().remove(purchase.getSku()).commit();
		listener.onConsumeFinished(purchase, new IabResult(had ? 0 : 8));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.listener = listener;
		act.startActivityForResult(new Intent().putExtra("sku", sku), requestCode);
	}

	/**
	 * Ignores the data intent, from which the real helper reads the response code and the purchase
	 * JSON.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode) return false;
		if (resultCode == Activity.RESULT_OK) {
			owned.edit().putBoolean(sku, true).commit();
			listener.onIabPurchaseFinished(new IabResult(0), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(1), null);
		}
		return true;
	}
}
