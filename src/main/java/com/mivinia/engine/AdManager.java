/*
 * Puts a banner ad over the game's GL view and drives the ads from game events. The banner hides
 * during play, interstitials are loaded from the main page and from level ends, and an app-wall
 * activity can be started. The views live in static fields, so createLayout must run before
 * handleEvent or destroyAdView touch the banner.
 */
package com.mivinia.engine;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.mivinia.platform.MiviniaActivity;

/**
 * Calls come from the game thread as well as the UI thread, so view and ad work is posted to the
 * UI thread.
 */
public class AdManager {

	// The publisher's ad unit; none is known here.
	private static final String ADMOB_UNIT_ID = "";

	/**
	 * The single banner; set by createLayout and used by every later call.
	 */
	private static AdView mAdView;
	/**
	 * Each load replaces it with a new instance; public and static so the activity can reach the
	 * latest one.
	 */
	public static InterstitialAd mAdmobInterstitial;

	/**
	 * The GL view fills the screen; the banner sits over its top edge. The activity listens to both
	 * ads, and its onReceiveAd shows the interstitial.
	 */
	public static View createLayout(GLSurfaceView glView, MiviniaActivity act) {
		RelativeLayout layout = new RelativeLayout(act);
		// Added first, so the banner added after it draws on top.
		layout.addView(glView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mAdView = new AdView(act, AdSize.BANNER, ADMOB_UNIT_ID);
		mAdView.setAdListener(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(mAdView, params);
		mAdView.loadAd(new AdRequest());

		return layout;
	}

	/**
	 * Needs createLayout to have run; mAdView is null before that.
	 */
	public static void destroyAdView() {
		mAdView.destroy();
	}

	/**
	 * Events: 0 loading screen, 2 a menu page focused, 4 play starts or resumes, 6 results shown, 8
	 * game over or finish reached. The banner is off the screen only while a level is played.
	 */
	public static void handleEvent(int event) {
		// Computed outside the runnable and final so the inner class can capture it; any event
		// other than 4, even an unlisted one, makes the banner visible.
		final int visibility = (event == 4) ? View.GONE : View.VISIBLE;
		AppInfo.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdView.setVisibility(visibility);
			}
		});
	}

	/**
	 * Back on the main page.
	 */
	public static void maybeShowInterstitial() {
		loadInterstitial();
	}

	/**
	 * A level left straight to the menu.
	 */
	public static void levelFinished() {
		loadInterstitial();
	}

	private static void loadInterstitial() {
		AppInfo.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Assigned before the load, so onReceiveAd knows it as the interstitial.
				mAdmobInterstitial = new InterstitialAd(AppInfo.mAct, ADMOB_UNIT_ID);
				mAdmobInterstitial.setAdListener((MiviniaActivity) AppInfo.mAct);
				mAdmobInterstitial.loadAd(new AdRequest());
			}
		});
	}

	public static boolean appWallEnabled() {
		return true;
	}

	public static void showAppBrainInterstitial() {
		AppInfo.mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppInfo.mAct.startActivity(new Intent(AppInfo.mAct, AppBrainActivity.class));
			}
		});
	}
}
