/*
 * Counts finished levels in shared preferences and shows a rating dialog each time the count wraps
 * round. "Rate" and "No, thanks" both set a done flag that stops all later counting, while "Later"
 * leaves the count running. initDialog must run before levelCompleted, because the dialog and the
 * activity used for preferences both come from it.
 */
package com.mivinia.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating every LEVELS_UNTIL_PROMPT completed levels until the player rates or declines.
 * Keeps its own activity reference, since AppInfo is reset before onDestroy reaches it.
 */
public class AppRater {

	public static final int LEVELS_UNTIL_PROMPT = 5;
	public static final String PREFERENCE_RATER_COUNT = "ratercount";
	public static final String PREFERENCE_RATER_DONE = "raterdone";

	// The page's address; none is known here, so Facebook's front page.
	private static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/";

	/**
	 * Set in initDialog and cleared in onDestroy; openURL checks it for null.
	 */
	private static Activity mAct;
	private static AlertDialog mDialog;

	public static void initDialog(Activity act) {
		mAct = act;
		mDialog = new AlertDialog.Builder(act)
			.setTitle("Rate this game")
			.setMessage("If you enjoy playing, please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDone();
					// Marks the flag done first, so it is saved even when no store app can open
					// the link.
					openURL("market://details?id=" + mAct.getPackageName());
				}
			})
			.setNeutralButton("Later", null)
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDone();
				}
			})
			.create();
	}

	/**
	 * A level finished alive; called on the game thread.
	 */
	public static void levelCompleted() {
		SharedPreferences prefs = mAct.getSharedPreferences(PersistenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREFERENCE_RATER_DONE, false)) return;

		// The count starts over at each prompt, so "Later" asks again after as many levels.
		int count = (prefs.getInt(PREFERENCE_RATER_COUNT, 0) + 1) % LEVELS_UNTIL_PROMPT;
		// Example: a stored 4 becomes (4+1)%5 = 0, which is saved and shows the dialog; a stored 0
		// becomes 1. commit writes at once.
		prefs.edit().putInt(PREFERENCE_RATER_COUNT, count).commit();

		if (count == 0) {
			// Posted because the dialog has to be shown on the UI thread.
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog.show();
				}
			});
		}
	}

	/**
	 * Dismissing here keeps the dialog window from outliving the activity; any later use needs
	 * initDialog to run again.
	 */
	public static void onDestroy() {
		mDialog.dismiss();
		mDialog = null;
		mAct = null;
	}

	public static void openFacebookPage() {
		openURL(FACEBOOK_PAGE_URL);
	}

	private static void setDone() {
		mAct.getSharedPreferences(PersistenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREFERENCE_RATER_DONE, true).commit();
	}

	/**
	 * Starts the view intent only when some activity can handle it, like
	 * MiviniaActivity.openOtherGameURL.
	 */
	private static void openURL(String url) {
		if (mAct != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Avoids ActivityNotFoundException when nothing on the device handles the URI.
			if (mAct.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
				mAct.startActivity(intent);
			}
		}
	}
}
