/*
 * Game activity that registers itself with IabHelperWrapper on creation and gives the wrapper
 * first claim on every activity result, passing a result to the superclass only when the wrapper
 * declines it.
 */
package com.lanrinor.runaway;

import android.content.Intent;
import android.os.Bundle;

import com.solbebex.IabHelperWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IabHelperWrapper.setActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!IabHelperWrapper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
