// Stand-in for the AdMob SDK (legacy com.google.ads API): the full screen ad. A load answers at
// once through the listener with onReceiveAd; show() only marks the ad as shown.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener mListener;
	private boolean mShown;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (mListener != null) {
			mListener.onReceiveAd(this);
		}
	}

	/**
	 * Only sets a flag; AdMob shows a full-screen ad.
	 */
	public void show() {
		mShown = true;
	}

	public boolean isShown() {
		return mShown;
	}
}
