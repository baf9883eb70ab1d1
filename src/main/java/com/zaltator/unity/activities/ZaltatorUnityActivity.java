/*
 * Hosts the Unity player and passes each Android lifecycle event on to ZaltatorSDK. onCreate
 * restores a notification Bundle from saved state, hands the shared UnityZaltatorListener to the
 * SDK, and then links the listener back to this activity. onResume and onPause turn the listener's
 * Unity messaging on and off, so messages flow only between a resume and the next pause. The
 * static mContext field is shared by all instances.
 */
package com.zaltator.unity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltator.api.ZaltatorSDK;
import com.zaltator.unity.adapter.IZaltatorUnityActivity;
import com.zaltator.unity.adapter.UnityZaltatorListener;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity host activity that forwards each lifecycle callback to ZaltatorSDK and gates Unity messages
 * on foreground state.
 */
public class ZaltatorUnityActivity extends UnityPlayerActivity implements IZaltatorUnityActivity {
	
	@SuppressWarnings("unused")
	private final static String TAG = "ZALTATOR_UNITY_ACTIVITY";
	
	private static final String SAVED_STATE_NOTIFICATION_DATA = "notification_data";
	
	public static Context mContext;
	
	private Bundle mNotificationData = null;
	private UnityZaltatorListener mZaltatorListener = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    // The containsKey check means a first launch leaves the field null. A key saved with a
	    // null value restores as null.
	    if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_NOTIFICATION_DATA)) {
	    	mNotificationData = savedInstanceState.getParcelable(SAVED_STATE_NOTIFICATION_DATA);
	    }
	    // The shared listener must exist before ZaltatorSDK.onCreate receives it.
	    mZaltatorListener = UnityZaltatorListener.instance();
	    ZaltatorSDK.onCreate(this,mZaltatorListener);	    
	    mZaltatorListener.setZaltatorUnityActivity(this);
	    // Static reference to the last created activity; it is replaced on each onCreate and
	    // cleared when that activity is destroyed.
	    mContext = this;
	}

	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The Bundle is saved under its key even when it is null, so onCreate finds the key and
		// restores null.
		savedInstanceState.putParcelable(SAVED_STATE_NOTIFICATION_DATA, mNotificationData);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// ZaltatorSDK gets the first chance at every result. Only results it reports as unhandled
		// (false) reach the Unity player's own handling.
		if (!ZaltatorSDK.handleActivityResult(this,requestCode,resultCode,data)) {
			super.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZaltatorSDK.onResume(this);
		// The flag is set only after both super.onResume and the SDK's onResume have run. onPause
		// clears it in the same order.
		UnityZaltatorListener.instance().setIsAllowedToSendUnityMessages(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZaltatorSDK.onPause(this);
		UnityZaltatorListener.instance().setIsAllowedToSendUnityMessages(false);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZaltatorSDK.onNewIntent(this,intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZaltatorSDK.onDestroy(this);
		// The identity check keeps an older activity, destroyed after a newer one was created,
		// from clearing the newer reference.
		if (mContext == this) {
			mContext = null;
		}
	}
	
	// *** implement the API *** //
	
	@Override
	public Bundle getNotificationData(){
		// Returns null when nothing was restored in onCreate or passed to setNotificationData.
		return mNotificationData;
	}

	@Override
	public void setNotificationData(Bundle data) {
		mNotificationData = data;
	}
}
