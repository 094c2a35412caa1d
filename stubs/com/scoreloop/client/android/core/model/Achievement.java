// Stand-in for the Scoreloop SDK: the player's progress toward one award, kept in memory.
package com.scoreloop.client.android.core.model;

public class Achievement {

	private final Award mAward;
	private int mValue = 0;
	private boolean mAchieved = false;
	private boolean mNeedsSubmit = false;

	public Achievement(Award award) {
		mAward = award;
	}

	public boolean isAchieved() {
		return mAchieved;
	}

	public void setAchieved() {
		mAchieved = true;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
		mNeedsSubmit = true;
	}

	public Award getAward() {
		return mAward;
	}

	public boolean needsSubmit() {
		return mNeedsSubmit;
	}

	public void setSubmitted() {
		mNeedsSubmit = false;
	}
}
