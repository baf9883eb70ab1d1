// Stand-in for Facebook Audience Network (not the real SDK): present so that the SDK is detected.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
