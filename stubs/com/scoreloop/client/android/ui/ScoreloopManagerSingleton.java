// Stand-in for the Scoreloop SDK: the score service's manager. The terms question is put to the
// player in a plain dialog; scores and achievements are kept in memory.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Continuation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManagerSingleton {

	private static ScoreloopManagerSingleton mInstance = null;

	private final Map<String, Achievement> mAchievements = new HashMap<String, Achievement>();
	private final List<Double> mScores = new ArrayList<Double>();

	public static ScoreloopManagerSingleton get() {
		if (mInstance == null) {
			mInstance = new ScoreloopManagerSingleton();
		}
		return mInstance;
	}

	public void askUserToAcceptTermsOfService(Activity activity, final Continuation<Boolean> continuation) {
		new AlertDialog.Builder(activity)
			.setMessage("Accept the Scoreloop terms of service?")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					continuation.withValue(true, null);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					continuation.withValue(false, null);
				}
			})
			.show();
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		mScores.add(score);
	}

	/**
	 * Answers at once on the calling thread, unlike Scoreloop, which loads achievements from its
	 * server and answers later.
	 */
	public void loadAchievements(Continuation<Boolean> continuation) {
		if (continuation != null) {
			continuation.withValue(true, null);
		}
	}

	public Achievement getAchievement(String identifier) {
		Achievement achievement = mAchievements.get(identifier);
		if (achievement == null) {
			achievement = new Achievement(new Award(identifier, achievingValue(identifier)));
			mAchievements.put(identifier, achievement);
		}
		return achievement;
	}

	/**
	 * Both flags are ignored, so the award is only marked in memory, unlike Scoreloop, which acts
	 * on them.
	 */
	public void achieveAward(String identifier, boolean showToast, boolean submitNow) {
		getAchievement(identifier).setAchieved();
	}

	/**
	 * The coin and kill awards are won at the totals ScoreManager counts toward; every other award
	 * at its first step.
	 */
	private static int achievingValue(String identifier) {
		String[] ids = { "com.mivinia.coin1", "com.mivinia.coin2", "com.mivinia.coin3",
				"com.mivinia.kill1", "com.mivinia.kill2", "com.mivinia.kill3", "com.mivinia.kill4" };
		int[] values = { 250, 1000, 10000, 50, 250, 666, 1000 };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(identifier)) return values[i];
		}
		return 1;
	}
}
