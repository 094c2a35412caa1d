/*
 * Tracks whether the player has accepted the Scoreloop terms, counts coins and kills, and sends
 * scores and achievement progress to Scoreloop. init reads the stored consent flag, and
 * askToAcceptToS and openScoreBoard prompt for it and store it through termsAccepted. submitCoin
 * and submitKill build up pending counts and send them when the lifetime total hits a threshold,
 * while submitScores sends the high score, the level and world achievements, and any pending
 * counts. Service calls are posted to AppInfo.mAct's UI thread and exceptions are swallowed.
 * getLifeTimeKillCoin rebuilds the lifetime totals from the top-tier achievements.
 */
package com.mivinia.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.platform.MiviniaActivity;
import com.scoreloop.client.android.core.controller.AchievementController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ScoreManager {
	
	/**
	 * Key for the consent flag, stored in the PersistenceManager.PREFERENCE_NAME preferences file.
	 */
	public static final String PREFERENCE_SCORELOOP_ALLOWED = "scrloopallowed";
	/**
	 * Gates every submit and getLifeTimeKillCoin; while false, coins and kills are not even
	 * counted.
	 */
	public static boolean mAllowed = false;
	/**
	 * Coins collected since the last send; added to mLifeTimeCoins and reset to 0 after each send.
	 */
	private static int mCoins = 0;
	private static int mKills = 0;
	/**
	 * Totals already sent to the service; with the pending counts they give the running lifetime
	 * totals tested against thresholds.
	 */
	static int mLifeTimeCoins = 0;
	static int mLifeTimeKills = 0;
	
	public static void init(MiviniaActivity act) {
		
    	SharedPreferences prefs = AppInfo.mContext.getSharedPreferences(PersistenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// Defaults to false, so a fresh install submits nothing until the terms are accepted.
		mAllowed = prefs.getBoolean(PREFERENCE_SCORELOOP_ALLOWED,false);		
	}
	
	static void termsAccepted() {
		// Writes only on the first acceptance, so repeat calls do no disk I/O; commit() writes
		// synchronously.
		if(mAllowed==false) {
			mAllowed = true;
			SharedPreferences prefs = AppInfo.mContext.getSharedPreferences(PersistenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(PREFERENCE_SCORELOOP_ALLOWED, true);
			editor.commit();
		}
	}
	
	public static void askToAcceptToS() {
		AppInfo.mAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try { 
					ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(AppInfo.mAct, new Continuation<Boolean>() {
	
						@Override
						public void withValue(Boolean value, Exception error) {
							// A null value or false means the terms were not accepted, and the
							// flag stays unchanged.
							if(value != null && value == true) {
								try { 
								termsAccepted();
								}
								catch(Exception exc) {}
							}
						}	
					});
				}
				catch(Exception exc) {}
			}
		});
	}
	
	public static void openScoreBoard() {
		AppInfo.mAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try { 
					ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(AppInfo.mAct, new Continuation<Boolean>() {
	
						@Override
						public void withValue(Boolean value, Exception error) {
							if(value != null && value == true) {
								try { 
									termsAccepted();
									// The scoreboard screen opens only after acceptance, so
									// declining leaves the player where they were.
									AppInfo.mAct.startActivity(new Intent(AppInfo.mAct, EntryScreenActivity.class));
								}
								catch(Exception exc) {}
							}
						}	
					});
				}
				catch(Exception exc) {}
			}
		});
	}
	
	
	public static void submitCoin() {
		
		if(mAllowed == true) {
			mCoins++;
			// The sum must equal a threshold exactly. Example: lifetime 240 and pending 9, one
			// more coin makes 10 pending, 250 matches, and the posted runnable sends 10 to each
			// coin tier, sets lifetime to 250 and pending to 0.
			if((mCoins + mLifeTimeCoins == 250) || (mCoins + mLifeTimeCoins == 1000) || (mCoins + mLifeTimeCoins == 10000)) {
				
				AppInfo.mAct.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try { 

							// Every tier gets the same delta, so each one tracks the same lifetime
							// count against its own achieving value.
							achieveDelta("com.mivinia.coin1", mCoins);
							achieveDelta("com.mivinia.coin2", mCoins);
							achieveDelta("com.mivinia.coin3", mCoins);
							mLifeTimeCoins+=mCoins;
							mCoins = 0;
						}
						catch(Exception exc) {}
					}
					
				});
			}
		}
	}
	
	public static void submitKill() {
		
		if(ScoreManager.mAllowed == true) {
			ScoreManager.mKills++;
			
			// Same exact-equality check as for coins, with thresholds 50, 250, 666 and 1000.
			if((ScoreManager.mKills + ScoreManager.mLifeTimeKills == 50) || (ScoreManager.mKills + ScoreManager.mLifeTimeKills == 250) || (ScoreManager.mKills + ScoreManager.mLifeTimeKills == 666) || (ScoreManager.mKills + ScoreManager.mLifeTimeKills == 1000)) {
				
				AppInfo.mAct.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try { 

							achieveDelta("com.mivinia.kill1", mKills);
							achieveDelta("com.mivinia.kill2", mKills);
							achieveDelta("com.mivinia.kill3", mKills);
							achieveDelta("com.mivinia.kill4", mKills);
							mLifeTimeKills+=mKills;
							mKills = 0;
						}
						catch(Exception exc) {}
					}
					
				});				
			}
		}
	}
	
	public static void submitScores(final GameInfo gameInfo) {
		
		if(mAllowed == true)
		{
			AppInfo.mAct.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						// The high score is sent whether the game ended by winning a level or by
						// dying.
						ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(gameInfo.mHighScore), null);
						
						// isGameOver false takes the level-complete path; true takes the die
						// achievements below.
						if(gameInfo.isGameOver == false) {
							
							// Each call adds one to that counter's progress, so one finished level
							// advances all five levelcount tiers together.
							achieve("com.mivinia.levelcount1");
							achieve("com.mivinia.levelcount2");
							achieve("com.mivinia.levelcount3");
							achieve("com.mivinia.levelcount4");
							achieve("com.mivinia.levelcount5");
							
							// World indexes 0 to 4 map to the world1 to world5 ids; the same
							// mapping is used in the medworld, hardworld and world100 blocks.
							if(checkWorldCompletion(gameInfo,0)==true){
								achieve("com.mivinia.world1");
							}
							if(checkWorldCompletion(gameInfo,1)==true){
								achieve("com.mivinia.world2");
							}
							if(checkWorldCompletion(gameInfo,2)==true){
								achieve("com.mivinia.world3");
							}
							if(checkWorldCompletion(gameInfo,3)==true){
								achieve("com.mivinia.world4");
							}
							if(checkWorldCompletion(gameInfo,4)==true){
								achieve("com.mivinia.world5");
							}
							
							// A diff of 1 is checked for the medworld ids and 2 for the hardworld
							// ids.
							if(checkWorldDiffDone(gameInfo,0,1)==true){
								achieve("com.mivinia.medworld1");
							}
							if(checkWorldDiffDone(gameInfo,1,1)==true){
								achieve("com.mivinia.medworld2");
							}
							if(checkWorldDiffDone(gameInfo,2,1)==true){
								achieve("com.mivinia.medworld3");
							}
							if(checkWorldDiffDone(gameInfo,3,1)==true){
								achieve("com.mivinia.medworld4");
							}
							if(checkWorldDiffDone(gameInfo,4,1)==true){
								achieve("com.mivinia.medworld5");
							}

							if(checkWorldDiffDone(gameInfo,0,2)==true){
								achieve("com.mivinia.hardworld1");
							}
							if(checkWorldDiffDone(gameInfo,1,2)==true){
								achieve("com.mivinia.hardworld2");
							}
							if(checkWorldDiffDone(gameInfo,2,2)==true){
								achieve("com.mivinia.hardworld3");
							}
							if(checkWorldDiffDone(gameInfo,3,2)==true){
								achieve("com.mivinia.hardworld4");
							}
							if(checkWorldDiffDone(gameInfo,4,2)==true){
								achieve("com.mivinia.hardworld5");
							}	

							if(checkWorld100(gameInfo,0)==true){
								achieve("com.mivinia.world1100");
							}
							if(checkWorld100(gameInfo,1)==true){
								achieve("com.mivinia.world2100");
							}
							if(checkWorld100(gameInfo,2)==true){
								achieve("com.mivinia.world3100");
							}
							if(checkWorld100(gameInfo,3)==true){
								achieve("com.mivinia.world4100");
							}
							if(checkWorld100(gameInfo,4)==true){
								achieve("com.mivinia.world5100");
							}
												
						}
						else {
							achieve("com.mivinia.die1");
							achieve("com.mivinia.die2");
							achieve("com.mivinia.die3");
						}
						
						// Pending kills and coins are sent on every submit, whether or not a
						// threshold was reached, and added to the lifetime totals.
						if(ScoreManager.mKills > 0) {

							achieveDelta("com.mivinia.kill1", ScoreManager.mKills);
							achieveDelta("com.mivinia.kill2", ScoreManager.mKills);
							achieveDelta("com.mivinia.kill3", ScoreManager.mKills);
							achieveDelta("com.mivinia.kill4", ScoreManager.mKills);
							
							ScoreManager.mLifeTimeKills += ScoreManager.mKills;
							ScoreManager.mKills = 0;		
						}
						
						if(ScoreManager.mCoins > 0) {
							achieveDelta("com.mivinia.coin1", ScoreManager.mCoins);
							achieveDelta("com.mivinia.coin2", ScoreManager.mCoins);
							achieveDelta("com.mivinia.coin3", ScoreManager.mCoins);
							
							ScoreManager.mLifeTimeCoins += ScoreManager.mCoins;
							ScoreManager.mCoins = 0;
						}
						
					}
					catch(Exception exc) {}
				}				
			});
		}			
	}
	
	/**
	 * A world counts as complete when no level has progress 0; a world with no levels returns
	 * true.
	 */
	private static boolean checkWorldCompletion(GameInfo gameInfo, int worldId) {

		for(int i=0;i<Game.getLevelCount(worldId);i++) {
			if(gameInfo.mLevelProgress[worldId][i]==0)
				return false;
		}
		
		return true;
	}
	
	/**
	 * True when every level's mLevelDiffDone is at least diff; an empty world also returns true.
	 */
	private static boolean checkWorldDiffDone(GameInfo gameInfo, int worldId, int diff) {
		for(int i=0;i<Game.getLevelCount(worldId);i++) {
			if(gameInfo.mLevelDiffDone[worldId][i]<diff)
				return false;
		}
		
		return true;
	}	
	
	private static boolean checkWorld100(GameInfo gameInfo, int worldId) {
		int sum = 0;
		
		for(int i=0;i<Game.getLevelCount(worldId);i++) {
			sum+=gameInfo.mLevelProgress[worldId][i];
		}
		
		// Scales the summed progress to a percentage with four points per level, truncated to int.
		// Example: 5 levels summing to 20 give 20 / 0.2 = 100, while 19 gives 95. With zero levels
		// the division gives NaN, which casts to 0, so the result is false.
		return ((int)((float)sum / ((float)(Game.getLevelCount(worldId) * 4) / 100.0f)) == 100);
	}
	
	private static void achieve(String awardId) {
		achieveDelta(awardId, 1);
	}
	
	/**
	 * Runs after the achievement list has loaded. If the award is already achieved, nothing
	 * happens. If the current value plus delta reaches the achieving value, the award is granted.
	 * Otherwise the value is raised and sent. Example: value 200, delta 10, achieving value 250
	 * stores 210, while value 245 with delta 10 reaches 255 and grants the award.
	 */
	private static void achieveDelta(final String awardId, final int delta) {
		ScoreloopManagerSingleton.get().loadAchievements(null);
	
		ScoreloopManagerSingleton.get().loadAchievements(new Continuation<Boolean>(){
			@Override
			public void withValue(Boolean value, Exception error) {
				if (value != null && value.booleanValue() == true) { 
					Achievement achievement = ScoreloopManagerSingleton.get().getAchievement(awardId);
					if(achievement.isAchieved()==false) {
						if(achievement.getValue()+delta>=achievement.getAward().getAchievingValue()) {
							ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(),true, true);
						}
						else {
							// The min cannot bind here, since this branch runs only when value
							// plus delta is below the achieving value.
							achievement.setValue(Math.min(achievement.getValue()+delta, achievement.getAward().getAchievingValue()));
							
							if (achievement.needsSubmit() == true) {
								// The observer ignores both success and failure, so a failed
								// submit is neither retried nor reported.
								AchievementController aController = new AchievementController(new RequestControllerObserver() {
                                     @Override 
                                     public void requestControllerDidReceiveResponse(RequestController aRequestController) {}
                                     @Override 
                                     public void requestControllerDidFail(RequestController aRequestController, Exception anException) {}
								});
								aController.setAchievement(achievement);
								aController.submitAchievement();
							}
						}
					}			
				}
			}	
		});		

	}

	/**
	 * Restores the lifetime counters, so threshold checks stay correct across sessions; it only
	 * does this when consent is given.
	 */
	public static void getLifeTimeKillCoin() {
		
		if(mAllowed == true)
		{
			AppInfo.mAct.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {

						ScoreloopManagerSingleton.get().loadAchievements(null);						
						ScoreloopManagerSingleton.get().loadAchievements(new Continuation<Boolean>() {
							@Override
							public void withValue(Boolean value, Exception error) {
								if(value != null && value == true) {							
									// Uses the highest coin and kill tiers, since every tier
									// receives the same delta. Because progress is capped at the
									// achieving value, a tier that is already achieved reports its
									// achieving value, and the lifetime total is restored only up
									// to that cap.
									Achievement achievement = ScoreloopManagerSingleton.get().getAchievement("com.mivinia.coin3");
									if(achievement.isAchieved()) 
										mLifeTimeCoins = achievement.getAward().getAchievingValue();
									else
										mLifeTimeCoins = achievement.getValue();
									
									achievement = ScoreloopManagerSingleton.get().getAchievement("com.mivinia.kill4");
									if(achievement.isAchieved()) 
										mLifeTimeKills = achievement.getAward().getAchievingValue();
									else
										mLifeTimeKills = achievement.getValue();
						    			
								}
							}
							
						});
					}
					catch(Exception exc) {}
				}				
			});
		}			
	}
	
	
}
