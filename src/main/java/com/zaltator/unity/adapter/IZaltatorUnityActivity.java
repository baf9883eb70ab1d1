package com.zaltator.unity.adapter;

import android.os.Bundle;

/**
 * What the adapter needs of the game's main Unity activity: the notification data it holds.
 */
public interface IZaltatorUnityActivity {
	/**
	 * The activity keeps this across its own recreation, as ZaltatorUnityActivityTest checks.
	 */
	Bundle getNotificationData();

	void setNotificationData(Bundle data);
}
