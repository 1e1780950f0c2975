/*
 * Robolectric tests that drive GameActivity's billing path through IabHelperWrapper and the
 * IabHelper stub, which keeps owned SKUs in the "billing" preferences. Before each test, the
 * wrapper's static helper is reset, the recorded reports are cleared and a fresh activity is
 * built. buy() initialises billing and starts a purchase, so a test can feed a chosen result back
 * through the activity and check what the wrapper reports.
 */
package com.lanrinor.runaway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solbebex.IabHelperWrapper;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.NativeGame.class)
public class GameActivityTest {

	static final String COIN = "com.lanrinor.runaway_coin100";
	/**
	 * Static because the shadow method is static, so it must be cleared before each test.
	 */
	static final List<String> reported = new ArrayList<>();

	/**
	 * Replaces IabHelperWrapper.onPurchaseResult so that each report is recorded as "result sku"
	 * instead of running the wrapper's own method.
	 */
	@Implements(IabHelperWrapper.class)
	public static class NativeGame {
		@Implementation
		protected static void onPurchaseResult(Boolean result, String itemSku) {
			reported.add(result + " " + itemSku);
		}
	}

	GameActivity activity;

	@Before
	public void start() {
		// Set by reflection, so renaming that field breaks every test; null means billing has not
		// been initialised.
		ReflectionHelpers.setStaticField(IabHelperWrapper.class, "m_Helper", null);
		reported.clear();
		// setup() runs onCreate, which hands this activity to the wrapper before any test calls
		// into it.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	Intent buy() {
		IabHelperWrapper.initIabHelper("any key");
		IabHelperWrapper.launchPurchaseFlow(COIN);
		// Robolectric captures the startActivityForResult call made by the purchase flow; feeding
		// this intent to receiveResult sends the result back with the same request code.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void resultBeforeInitIsNotHandled() {
		// With no helper created yet, the wrapper has to decline the result so that GameActivity
		// passes it on to the superclass.
		assertFalse(IabHelperWrapper.handleActivityResult(10001, Activity.RESULT_OK, null));
	}

	@Test
	public void initConsumesOwnedCoins() {
		// A coin that is already owned: the test expects init to query it, consume it, report it
		// once as true and remove its entry.
		activity.getSharedPreferences("billing", 0).edit().putBoolean(COIN, true).commit();
		IabHelperWrapper.initIabHelper("any key");
		assertEquals(List.of("true " + COIN), reported);
		assertFalse(activity.getSharedPreferences("billing", 0).contains(COIN));
	}

	@Test
	public void paidPurchaseIsReported() {
		shadowOf(activity).receiveResult(buy(), Activity.RESULT_OK, null);
		assertEquals(List.of("true " + COIN), reported);
	}

	@Test
	public void cancelledPurchaseShowsToast() {
		// The stub answers a cancel with a failure result, and the test expects the wrapper to
		// show a toast and report nothing.
		shadowOf(activity).receiveResult(buy(), Activity.RESULT_CANCELED, null);
		assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
		assertTrue(reported.isEmpty());
	}
}
