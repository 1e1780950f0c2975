// Stand-in for the Cocos2d-x engine's activity: an Activity and nothing more.
package org.cocos2dx.lib;

public class Cocos2dxActivity extends android.app.Activity {
}
