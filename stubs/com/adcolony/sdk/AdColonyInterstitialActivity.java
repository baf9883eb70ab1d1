// Stand-in for the AdColony SDK (not the real SDK): present so that the SDK is detected.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyInterstitialActivity extends Activity {
}
