package com.zaltator.unity.adapter;

/**
 * The adapter's listener, shared by every activity: it keeps the current Unity activity and
 * whether Unity messages may be sent now.
 */
public class UnityZaltatorListener {
	/**
	 * Created eagerly and never replaced, so every activity reads and writes the same state.
	 */
	private static final UnityZaltatorListener sInstance = new UnityZaltatorListener();

	private IZaltatorUnityActivity mUnityActivity;
	/**
	 * False until set. The activity's tests expect true after resume and false after pause.
	 */
	private boolean mIsAllowedToSendUnityMessages;

	public static UnityZaltatorListener instance() {
		return sInstance;
	}

	public void setZaltatorUnityActivity(IZaltatorUnityActivity activity) {
		mUnityActivity = activity;
	}

	public void setIsAllowedToSendUnityMessages(boolean allowed) {
		mIsAllowedToSendUnityMessages = allowed;
	}
}
