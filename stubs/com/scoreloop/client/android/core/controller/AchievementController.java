// Stand-in for the Scoreloop SDK: submits an achievement's progress. Progress is kept in memory,
// so a submit only marks it submitted and answers the observer.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Achievement;

public class AchievementController extends RequestController {

	private Achievement mAchievement;

	public AchievementController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setAchievement(Achievement achievement) {
		mAchievement = achievement;
	}

	public void submitAchievement() {
		mAchievement.setSubmitted();
		// Answered inside this call; Scoreloop answers after its server replies.
		mObserver.requestControllerDidReceiveResponse(this);
	}
}
