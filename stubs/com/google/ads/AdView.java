// Stand-in for the AdMob SDK (legacy com.google.ads API): the banner view. It shows nothing; a
// load answers at once through the listener with onReceiveAd.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private AdListener mListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Answers at once and never fails, unlike AdMob, which loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		if (mListener != null) {
			mListener.onReceiveAd(this);
		}
	}

	public void destroy() {
	}
}
