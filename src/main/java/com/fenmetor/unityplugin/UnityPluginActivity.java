package com.fenmetor.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

/**
 * The activity the Unity player and the plug-ins run in. Its content is a root layout that holds
 * the Unity player; plug-ins add their own views over it.
 */
public class UnityPluginActivity extends Activity {
	private static UnityPluginActivity mCurrentActivity;

	private UnityPlayer mUnityPlayer;
	private RelativeLayout mRootLayout;
	private SparseArray<PreferenceManager.OnActivityResultListener> mResultListeners = new SparseArray<PreferenceManager.OnActivityResultListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivity = this;

		mUnityPlayer = new UnityPlayer(this);
		mRootLayout = new RelativeLayout(this);
		mRootLayout.addView(mUnityPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRootLayout);
	}

	public static UnityPluginActivity getCurrentActivity() {
		return mCurrentActivity;
	}

	public UnityPlayer getUnityPlayer() {
		return mUnityPlayer;
	}

	public RelativeLayout getRootLayout() {
		return mRootLayout;
	}

	/**
	 * Starts the activity and calls the listener when the result for this request code comes back
	 */
	public void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener) {
		mResultListeners.put(requestCode, listener);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PreferenceManager.OnActivityResultListener listener = mResultListeners.get(requestCode);
		if (listener != null) {
			mResultListeners.remove(requestCode);
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
