/*
 * Reacts to the player's collisions and runs the player's per-frame timers. Both receive() and the
 * collision listener that process() installs on its first call send enemies to handleEnemy() and
 * everything else to handle(). handle() picks exactly one reaction from the other entity's flags:
 * pickups, power-up flasks, spikes or bombs. takeDamage() applies knockback, ends the jump and fly
 * power-ups, and may remove a heart and drop the shared mHeart entity. respawn() applies the
 * difficulty's penalty through takeDamage() and then moves the player to the last safe spot
 * recorded by the listener.
 */
package com.mivinia.app.gameparts.components;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.ScoreSprites;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyController;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyMovement;
import com.mivinia.app.gameparts.components.enemies.BombController;
import com.mivinia.app.gameparts.components.objects.CoinRenderer;
import com.mivinia.app.gameparts.components.objects.HeartController;
import com.mivinia.app.gameparts.components.objects.MapRenderer;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.ScoreManager;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class PlayerInteractions extends CollisionReceiver {

	public Scene mScene;

	/**
	 * The player's physics. Power-ups, flights and damage change its velocities, gravity constant
	 * and resistance constant.
	 */
	private Physics mPhysics;

	/**
	 * The player's own collision. forceJumpCondition() on it allows a jump, and process() attaches
	 * the listener to it.
	 */
	public Collision mCollision;

	/**
	 * when player takes damage, he has 2 seconds to get back on track and not
	 * take damage
	 */
	public float mFlashingTimer;
	/**
	 * mFlashingTimer starts at -1, meaning not flashing. takeDamage removes a heart only while the
	 * timer is below 0, and process counts it down from this value. The dropped heart cannot be
	 * picked up while more than 80% of this time, 1.6 s, remains.
	 */
	public static final float FLASHING_TIME = 2;

	/**
	 * One reusable heart entity. It is moved and enabled when damage or a full combo drops it. It
	 * may be null, and every use checks for that.
	 */
	private Entity mHeart;
	private Random mRandom;

	public ScoreSprites mScoreSprites;

	/**
	 * Set to -1 when off and to BIGMODE_TIME by a big flask. takeDamage does nothing unless this
	 * value is negative.
	 */
	public float mBigModeTimer;
	public static final float BIGMODE_TIME = 15f;

	/**
	 * Counts kills of non-invincible enemies. The fifth kill pays a full-combo bonus and resets it
	 * to 0.
	 */
	protected int mEnemyComboCount;
	protected boolean mEnemyKilled;

	/**
	 * Set to -1 when off. A max-heart upgrade sets it to 0, and it then counts up until it turns
	 * off at 2 * HEARTBEAT_TIME = 0.4 s.
	 */
	public float mHeartbeatTimer;
	public static final float HEARTBEAT_TIME = 0.2f;

	public static final float HIGHJUMP_SCALE = 1.5f; // 50%
	public static final float HIGHJUMP_ZOOM = 1.3f;
	public static final float JUMPTIMER_REGEN = 0.3f;
	/**
	 * Normally 1 and set to HIGHJUMP_SCALE by a high flask. takeDamage resets it, and while it is
	 * above 1, process eases the zoom toward HIGHJUMP_ZOOM.
	 */
	public float mJumpScale;
	/**
	 * Target zoom for the high-jump and flying effects. It is pushed to DrawingTools only when it
	 * exceeds the current zoom, so this class only ever raises the zoom.
	 */
	private float mZoomLevel;

	/**
	 * Cleared by process when the flight ends. A cannon flight ends when horizontal speed falls
	 * below 50, and a barrel flight ends on contact on any side.
	 */
	public boolean mCannonFlying;
	public boolean mBarrelFlying;
	
	/**
	 * Set by a fly flask and cleared by takeDamage. While it is set, process lowers air resistance
	 * and zooms out toward FLYING_ZOOM.
	 */
	public boolean mFlying;
	public static final float FLYING_ZOOM = 2f;
	public static final float FLYRUN_SCALE = 2.0f;
	public static final float FLY_RESITANCECONSTANT = 0.15f;

	public float mRunScale;

	/**
	 * position of last spawn/safespot. Player respawns there, if he gets
	 * damaged and has still hearts, or if he falls to the void.
	 */
	public float mRespawnSafePosX, mRespawnSafePosY;

	public boolean mJumpedInAir;

	private Camera mCamera;

	public Hud mHud;

	/**
	 * Positive while the player smiles. Hits, kills, pickups and damage set it to SMILE_TIME, and
	 * process counts it down.
	 */
	public float mSmileTimer;
	public static final float SMILE_TIME = 0.5f;

	/**
	 * heart may be null. Timers start at -1 or 0, and all power-up scales start at 1, so nothing
	 * is active.
	 */
	public PlayerInteractions(Entity parent, Scene scene, Physics phy,
			Collision col, Entity heart, ScoreSprites scoreSprites, Hud hud,
			Camera camera) {
		super(parent);
		mScene = scene;
		mPhysics = phy;
		mCollision = col;
		mFlashingTimer = -1;
		mHeart = heart;
		mRandom = new Random();
		mScoreSprites = scoreSprites;
		mBigModeTimer = -1;
		mJumpScale = 1f;
		mCannonFlying = false;
		mBarrelFlying = false;
		mHud = hud;
		mJumpedInAir = false;
		mEnemyComboCount = 0;
		mZoomLevel = 1f;
		mFlying = false;
		mRunScale = 1f;
		mHeartbeatTimer = -1f;
		mCamera = camera;
		mSmileTimer = 0f;
	}

	public void makeHimSmile() {
		mSmileTimer = SMILE_TIME;
	}

	/**
	 * dir is +1 when the other entity is left of the player. A spike at x=10 with the player at
	 * x=20 gives dir 1, so takeDamage pushes the player toward +x, away from the spike.
	 */
	@Override
	public void receive(Entity e, Collision c) {
		// check if object is under the player
		if (c.onTopCollision) {
			// Standing on a FLAG_SOLID entity without FLAG_ITEM allows a jump from it.
			if ((e.mFlags & Entity.FLAG_SOLID) == Entity.FLAG_SOLID) {
				if ((e.mFlags & Entity.FLAG_ITEM) != Entity.FLAG_ITEM) {
					mCollision.forceJumpCondition();
				}
			}
		}

		if ((e.mFlags & Entity.FLAG_ENEMY) == Entity.FLAG_ENEMY) {
			handleEnemy(e);
		} else {
			if (e.mPosX < mEntity.mPosX) {
				handle(e, 1, c);
			} else {
				handle(e, -1, c);
			}
		}
	}

	/**
	 * Dead enemies are ignored. Big mode or a cannon flight kills the enemy outright. Otherwise a
	 * stomp damages a non-invincible enemy, and any other contact hurts the player.
	 */
	private void handleEnemy(Entity e) {

		BaseEnemyController enemyController = (BaseEnemyController) e.collisionReceiver;
		// Assumes every FLAG_ENEMY entity has a BaseEnemyController as its receiver and a
		// BaseEnemyMovement at component index 1. Otherwise the casts throw.
		BaseEnemyMovement enemyMovement = (BaseEnemyMovement) e.components
				.get(1);
		if (!enemyController.isDead) {
			mSmileTimer = SMILE_TIME; // enemy collided with player -> he
											// smiles
			if (mBigModeTimer > 0 || mCannonFlying) {
				// enemy was killed!
				enemyController.takeDamage();
				onEnemyKilled(e);
			} else {
				// A stomp counts only when the player is high enough above the enemy and the enemy
				// is not invincible. An invincible enemy hit from above still hurts the player.
				if (playerDidDamage(mEntity, e) && !enemyController.isInvincible) {
					// enemy was hit and took damage
					enemyController.takeDamage();

					// onEnemyKilled sets mVelY to 480 for FLAG_BOSS enemies. The 720 below runs
					// later and wins on this path.
					onEnemyKilled(e);
					mCollision.forceJumpCondition();

					if ((e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
						// player bounces off the enemy
						mPhysics.mVelY = 720f;
					}

				} else {
					// enemy hit player
					if ((e.mFlags & Entity.FLAG_BOSS) != Entity.FLAG_BOSS) {

						// dir is chosen the same way as in receive(), so the player is pushed away
						// from the enemy's side.
						if (e.mPosX < mEntity.mPosX) {
							takeDamage(1);
						} else {
							takeDamage(-1);
						}
						// enemy knocks player back
						enemyMovement.knockBack(mEntity);

					} else {
						// Enemies with FLAG_BOSS hurt only once recoveryTimer is at least 0.5 s
						// below mRecoveryTime. The heart that takeDamage may have spawned is then
						// switched off again.
						if (enemyController.recoveryTimer <= enemyController.mRecoveryTime - 0.5f) {
							if (e.mPosX < mEntity.mPosX) {
								takeDamage(1);
							} else {
								takeDamage(-1);
							}
							// disable any heart dropped
							if (mHeart != null) {
								mHeart.mEnabled = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The threshold is the enemy's mPosY plus its height, minus a third of its width. For an enemy
	 * with mPosY 100, mSizeY 30 and mSizeX 30, the threshold is 100 + 30 - 10 = 120, so a player
	 * at mPosY 121 counts.
	 */
	private boolean playerDidDamage(Entity player, Entity enemy) {
		return player.mPosY > enemy.mPosY + enemy.mSizeY - enemy.mSizeX / 3f;
	}

	/**
	 * Runs once per frame. It counts timers down, ends expired power-ups and flights, adjusts the
	 * zoom, and sets which controls the HUD shows.
	 */
	@Override
	public void process(float timeElapsed) {

		if (mFlashingTimer > 0) {
			mFlashingTimer -= timeElapsed;
		}

		// The listener is created once, on the first call, and stays attached to mCollision.
		// handle() gets mCollision.otherEntity, but the direction, safe-spot and enemy checks use
		// the e argument.
		if (mCollision.mCollisionListener == null) {
			mCollision.mCollisionListener = new Collision.CollisionListener() {

				@Override
				public void onCollision(Entity e, Collision c) {
					if (e.mPosX < mEntity.mPosX) {
						handle(mCollision.otherEntity, 1, mCollision);
					} else {
						handle(mCollision.otherEntity, -1, mCollision);
					}
					if (mCollision.onBottomCollision) {
						// Landing on a FLAG_SAFESPOT entity stores the player's current position
						// as the respawn point.
						if ((e.mFlags & Entity.FLAG_SAFESPOT) == Entity.FLAG_SAFESPOT) {
							setRespawnSafePos(mEntity.mPosX, mEntity.mPosY);
						}
					}
					if ((e.mFlags & Entity.FLAG_ENEMY) == Entity.FLAG_ENEMY) {
						handleEnemy(e);
						if (mCollision.onBottomCollision) {
							// let the player bounce off an enemy hit from
							// above
							mCollision.forceJumpCondition();
						}
					}
				}
			};
		}

		// When the timer runs out, the size is halved to undo the doubling done in handle(), and
		// gravity and level music are restored. mCheckTilesAsObjects stays true on the frame the
		// timer expires.
		if (mBigModeTimer > 0) {
			mBigModeTimer -= timeElapsed;
			if (mBigModeTimer <= 0) {
				// changing back colliding size!
				mEntity.mSizeX /= 2;
				mEntity.mSizeY /= 2;
				mPhysics.mGravityConstant = 1f;
				mScene.mGameInfo.playLevelMusic();
			}
			mCollision.mCheckTilesAsObjects = true;
		} else {
			mCollision.mCheckTilesAsObjects = false;
		}

		if (mHeartbeatTimer >= 0) {
			mHeartbeatTimer += timeElapsed;
			if (mHeartbeatTimer >= HEARTBEAT_TIME * 2) {
				mHeartbeatTimer = -1f;
			}
		}

		// The zoom rises by 0.3 per second, so starting from 1.0 it reaches the 1.3 cap after
		// about one second.
		if (mJumpScale > 1) {

			if (mZoomLevel < HIGHJUMP_ZOOM) {
				mZoomLevel += (HIGHJUMP_ZOOM - 1f) * timeElapsed;
				if (mZoomLevel > HIGHJUMP_ZOOM) {
					mZoomLevel = HIGHJUMP_ZOOM;
				}
			}

			if (DrawingTools.mZoomLevel < mZoomLevel) {
				DrawingTools.setZoom(mZoomLevel);
			}
		}

		// Resistance is full on the ground and FLY_RESITANCECONSTANT in the air. The zoom rises by
		// 1.0 per second toward 2.0. smoothFollow is set here and is not reset in this class.
		if (mFlying) {
			if (mCollision.onBottomCollision) {
				mPhysics.mResistanceConstant = 1f;
			} else {
				if (mPhysics.mResistanceConstant != FLY_RESITANCECONSTANT) {
					mPhysics.mResistanceConstant = FLY_RESITANCECONSTANT;
				}
			}
			if (mZoomLevel < FLYING_ZOOM) {
				mZoomLevel += (FLYING_ZOOM - 1f) * timeElapsed;
				if (mZoomLevel > FLYING_ZOOM) {
					mZoomLevel = FLYING_ZOOM;
				}
			}
			if (DrawingTools.mZoomLevel < mZoomLevel) {
				DrawingTools.setZoom(mZoomLevel);
			}

			mCamera.smoothFollow = true;
		}
		mHud.mPlayerIsFlying = mFlying;

		// For example, a cannon speed of 49 in either direction ends the flight and restores
		// normal resistance and left/right controls.
		if (mCannonFlying) {
			if (Math.abs(mPhysics.mVelX) < 50f) {
				mPhysics.mResistanceConstant = 1f;
				mCannonFlying = false;
				mHud.mDisplayedControls = Hud.CONTROLS_LEFTRIGHT;
			}
		}

		// Any contact side ends a barrel flight, and both resistance and gravity return to 1.
		if (mBarrelFlying) {
			if (mCollision.onBottomCollision || mCollision.onTopCollision
					|| mCollision.onRightCollision || mCollision.onLeftCollision) {
				mPhysics.mResistanceConstant = 1f;
				mPhysics.mGravityConstant = 1f;
				mBarrelFlying = false;
				mHud.mDisplayedControls = Hud.CONTROLS_LEFTRIGHT;
			}
		}

		// Runs after the landing checks, so a flight still in progress overrides their reset to
		// CONTROLS_LEFTRIGHT.
		if (mCannonFlying || mBarrelFlying) {
			mHud.mDisplayedControls = Hud.CONTROLS_NONE;
		}

		// Only swaps between CONTROLS_LEFTRIGHT and CONTROLS_UPDOWN with the wind. A CONTROLS_NONE
		// set during flight is left alone.
		if (Physics.mWind > 0 && mHud.mDisplayedControls == Hud.CONTROLS_LEFTRIGHT) {
			mHud.mDisplayedControls = Hud.CONTROLS_UPDOWN;
		}

		if (Physics.mWind <= 0 && mHud.mDisplayedControls == Hud.CONTROLS_UPDOWN) {
			mHud.mDisplayedControls = Hud.CONTROLS_LEFTRIGHT;
		}

		if (mSmileTimer > 0) {
			mSmileTimer -= timeElapsed;
		}
	}

	/**
	 * The else-if chain picks one reaction, checked in this order: heart, spike, bomb, big flask,
	 * high flask, fly flask, coin, map. Flasks and hearts must be enabled and are disabled on
	 * pickup. Coins and maps use their renderer's isPickedUp flag instead, so repeated contacts
	 * score only once.
	 */
	private void handle(Entity e, int dir, Collision someOnesCollision) {

		if ((e.mFlags & Entity.FLAG_HEART) == Entity.FLAG_HEART
				&& e.mEnabled) {
			// we collected this object

			if (!(e == mHeart && mFlashingTimer > FLASHING_TIME * 0.8f)) {
				// heart shall not be collected if player just got damage

				int n = e.components.size();
				for (int i = 0; i < n; i++) {
					Component c = e.components.get(i);

					if (c instanceof HeartController) {
						// we collected a heart!

						// check for max hearts upgrade
						if ((((HeartController) c).mValue == GameInfo.mBigHeartValue)
								&& mScene.mGameInfo.mMaxHearts < mScene.mGameInfo.mDifficultyMaxHearts) {
							mScene.mGameInfo.mMaxHearts += 1;
							
							mHeartbeatTimer = 0f; // start heartbeat effect
						}

						// With 3 of 3 hearts, mHearts becomes 4 and is clamped back to 3, and the
						// full-heart score is paid instead of the normal heart score.
						mScene.mGameInfo.mHearts += 1;
						if (mScene.mGameInfo.mHearts > mScene.mGameInfo.mMaxHearts) {
							mScene.mGameInfo.mHearts = mScene.mGameInfo.mMaxHearts;

							mScene.mGameInfo.incScore(GameInfo.mScoreIncHeartFull);
							mScoreSprites
									.newScore(GameInfo.mScoreIncHeartFull, mEntity.mPosX, mEntity.mPosY);

						} else {
							mScene.mGameInfo.incScore(GameInfo.mScoreIncHeart);
							mScoreSprites
									.newScore(GameInfo.mScoreIncHeart, mEntity.mPosX, mEntity.mPosY);
						}

						e.mEnabled = false;
						
						if (((HeartController) c).mValue == GameInfo.mBigHeartValue) {
							// special heart!
							SoundManager.playSoundFast(
									SoundManager.SOUNDID_HEARTBEAT, SoundManager.PRIORITY_LOW,
									SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
						} else {
							SoundManager.playSound(
									SoundManager.SOUNDID_PICKUP, SoundManager.PRIORITY_LOW,
									SoundManager.VOLUME_LOWEST, mEntity.mPosX, mEntity.mPosY);
						}

						mSmileTimer = SMILE_TIME;
					}
				}
			}

		} else if ((e.mFlags & Entity.FLAG_SPIKE) == Entity.FLAG_SPIKE) {
			takeDamage(dir);

		} else if ((e.mFlags & Entity.FLAG_BOMB) == Entity.FLAG_BOMB) {

			// Only a bomb that has not detonated hurts the player. detonate() then stops the same
			// bomb from hurting again on later contacts.
			int n = e.components.size();
			for (int i = 0; i < n; i++) {
				Component c = e.components.get(i);
				if (c instanceof BombController
						&& !((BombController) c).isDetonated) {
					takeDamage(dir);
					((BombController) c).detonate();
				}
			}

		} else if ((e.mFlags & Entity.FLAG_BIGFLASK) == Entity.FLAG_BIGFLASK
				&& e.mEnabled) {

			// Entering big mode doubles the size and raises mPosY by the old height. A 20x20
			// player becomes 40x40 with mPosY + 20. A second big flask pays 500 instead, and
			// either way the timer restarts at 15 s.
			if (mBigModeTimer <= 0) {
				mEntity.mPosY += mEntity.mSizeY; // pos is bottom left corner at
												// start
				mEntity.mSizeX *= 2;
				mEntity.mSizeY *= 2;
				mPhysics.mGravityConstant = 1.5f;
			} else {
				mScene.mGameInfo.incScore(500);
				mScoreSprites.newScore(500, mEntity.mPosX, mEntity.mPosY);
			}
			e.mEnabled = false;
			mBigModeTimer = BIGMODE_TIME;
			SoundManager.playSound(SoundManager.SOUNDID_FLASK, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL,
					mEntity.mPosX, mEntity.mPosY);
			SoundManager.playMusic(SoundManager.MUSICID_BIG, SoundManager.VOLUME_NORMAL);
			
			mSmileTimer = SMILE_TIME;
			
		} else if ((e.mFlags & Entity.FLAG_HIGHFLASK) == Entity.FLAG_HIGHFLASK
				&& e.mEnabled) {

			e.mEnabled = false;
			// Only the first high flask raises the jump. Later ones pay a score until takeDamage
			// resets mJumpScale. The zoom starts from the current zoom, but never below 1.
			if (mJumpScale == 1f) {
				mJumpScale = HIGHJUMP_SCALE;
				mZoomLevel = Math.max(1f, DrawingTools.mZoomLevel);
			} else {
				mScene.mGameInfo.incScore(GameInfo.mScoreIncHighFlask);
				mScoreSprites.newScore(GameInfo.mScoreIncHighFlask, mEntity.mPosX, mEntity.mPosY);
			}
			SoundManager.playSound(SoundManager.SOUNDID_FLASK, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL,
					mEntity.mPosX, mEntity.mPosY);

			mSmileTimer = SMILE_TIME;
			
		} else if ((e.mFlags & Entity.FLAG_FLYFLASK) == Entity.FLAG_FLYFLASK
				&& e.mEnabled) {

			e.mEnabled = false;
			// A fly flask taken while already flying pays 500 instead. mFlying stays set until
			// takeDamage clears it.
			if (!mFlying) {
				mFlying = true;
				mRunScale = FLYRUN_SCALE;
				mPhysics.mResistanceConstant = FLY_RESITANCECONSTANT;
				mZoomLevel = Math.max(1f, DrawingTools.mZoomLevel);
			} else {
				mScene.mGameInfo.incScore(500);
				mScoreSprites.newScore(500, mEntity.mPosX, mEntity.mPosY);
			}
			SoundManager.playSound(SoundManager.SOUNDID_FLASK, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL,
					mEntity.mPosX, mEntity.mPosY);

			mSmileTimer = SMILE_TIME;
			
		} else if ((e.mFlags & Entity.FLAG_COIN) == Entity.FLAG_COIN
				&& e.mEnabled) {
			// Assumes FLAG_COIN entities draw with a CoinRenderer. Picking one up also reports the
			// coin to ScoreManager.
			if (!(((CoinRenderer) e.drawableComponent).isPickedUp)) {
				((CoinRenderer) e.drawableComponent).pickedUp();
				mScene.mGameInfo.incScore(GameInfo.mScoreIncCoin);
				mScoreSprites.newScore(GameInfo.mScoreIncCoin, mEntity.mPosX, mEntity.mPosY);
				SoundManager.playSound(SoundManager.SOUNDID_COIN, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL,
						mEntity.mPosX, mEntity.mPosY);
				ScoreManager.submitCoin();

				mSmileTimer = SMILE_TIME;
			}
		} else if (((e.mFlags & Entity.FLAG_MAP) == Entity.FLAG_MAP)
				&& e.mEnabled) {
			// Assumes FLAG_MAP entities draw with a MapRenderer. Picking one up marks the level
			// map as collected in GameInfo.
			if (!((MapRenderer) e.drawableComponent).isPickedUp) {
				((MapRenderer) e.drawableComponent).pickedUp();

				mScene.mGameInfo.mGotLevelMap = true;
				mScene.mGameInfo.incScore(GameInfo.mScoreIncMap);
				mScoreSprites.newScore(GameInfo.mScoreIncMap, mEntity.mPosX, mEntity.mPosY);
				SoundManager.playSound(SoundManager.SOUNDID_MAP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST,
						mEntity.mPosX, mEntity.mPosY);

				mSmileTimer = SMILE_TIME;
			}
		}

	}

	/**
	 * Does nothing unless mBigModeTimer is negative. Knockback is dir * 240 * 3 = ±720 across and
	 * 240 up, and it cancels the jump, run and fly boosts. A heart is removed only outside the
	 * flashing window. At 0 hearts the game ends unless kids mode is on.
	 */
	public void takeDamage(int dir) {
		if (mBigModeTimer < 0) {

			mSmileTimer = SMILE_TIME;

			int reflectionStrength = 3;
			mPhysics.mVelX = dir * 240f
					* reflectionStrength;
			mPhysics.mVelY = 240f;
			mPhysics.mResistanceConstant = 1f;
			mPhysics.mGravityConstant = 1f;

			mJumpScale = 1f;
			mRunScale = 1f;
			mFlying = false;

			if (mFlashingTimer < 0) {

				mFlashingTimer = FLASHING_TIME;

				mScene.mGameInfo.mHearts -= 1;

				if (mScene.mGameInfo.mHearts < 1) {
					mScene.mGameInfo.mHearts = 0;

					if (!mScene.mGameInfo.mKidsMode) {
						mScene.gameOver();
					}

				} else {

					// nextInt(100) gives 0 to 99, so a mSpawnHeartChance of 30 drops the heart in
					// 30% of hits.
					if (mHeart != null
							&& mRandom.nextInt(100) < mScene.mGameInfo.mSpawnHeartChance) {
						mHeart.mEnabled = true;
						mHeart.mPosX = mEntity.mPosX;
						mHeart.mPosY = mEntity.mPosY;

						int n = mHeart.components.size();
						for (int i = 0; i < n; i++) {
							Component c = mHeart.components.get(i);
							if (c instanceof Physics) {
								// The heart is launched with ±120 across and 240 up, opposite to
								// the player's knockback. With dir = 1 the player moves toward +x
								// and the heart toward -x.
								if (dir < 0) {
									((Physics) c).mVelX = 60 * 2.0f;
								} else {
									((Physics) c).mVelX = -60 * 2.0f;
								}
								((Physics) c).mVelY = 60 * 4.0f;
							}
						}
					}
				}
				SoundManager.playSound(SoundManager.SOUNDID_HURT, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW,
						mEntity.mPosX, mEntity.mPosY);
			}
		}
	}

	/**
	 * Clears the contact flags and ends the collision check that is in progress. Previous position
	 * is set equal to the new position, so it no longer lies at the old spot.
	 */
	public void onTeleported() {
		mCollision.collisionHandled = true;
		mCollision.forceCollisionCheckEnd = true;
		mCollision.onBottomCollision = mCollision.onLeftCollision = mCollision.onRightCollision = mCollision.onTopCollision = false;
		mPhysics.mPrevPosX = mEntity.mPosX;
		mPhysics.mPrevPosY = mEntity.mPosY;
	}

	/**
	 * The stored y is 12.5 above the given y.
	 */
	public void setRespawnSafePos(float x, float y) {
		mRespawnSafePosX = x;
		mRespawnSafePosY = y + 12.5f;
	}

	/**
	 * @return true if the player respawned, otherwise false
	 */
	public boolean respawn() {
		// Respawns only when the difficulty allows it. With penalty 2 and 3 hearts, the first
		// takeDamage leaves 2 hearts, the reset flashing lets the second leave 1, and the player
		// then moves to the safe spot with 2 s of flashing. In big mode takeDamage does nothing,
		// so no hearts are lost.
		boolean respawned = false;
		if (mScene.mGameInfo.mDifficulty.respawn()) {
			// Penalty goes through takeDamage, so knockback and power-up reset also apply before
			// the position is overwritten. Each heart after the first ends the flashing that the
			// hit before it started, which would block it.
			if (mScene.mGameInfo.mDifficulty.respawnPenalty() > 0) {
				for (int i = 0; i < mScene.mGameInfo.mDifficulty
						.respawnPenalty(); i++) {
					if (i > 0) mFlashingTimer = -1;
					takeDamage(-1);
				}
			} else {
				SoundManager.playSound(SoundManager.SOUNDID_HURT,
						SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
			}
			if (mScene.mGameInfo.mHearts > 0 || mScene.mGameInfo.mKidsMode) {

				mFlashingTimer = FLASHING_TIME;
				mEntity.mPosX = mRespawnSafePosX;
				mEntity.mPosY = mRespawnSafePosY;
				mPhysics.mVelX = mPhysics.mVelY = 0;
				onTeleported();

				respawned = true;
			}
		}

		return respawned;
	}

	/**
	 * Kills one to four show a combo sprite. The fifth pays the full-combo score, resets the count
	 * and places mHeart at the enemy with zero velocity. Invincible enemies, and receivers that
	 * are not a BaseEnemyController, skip the combo but still get the boss bounce and the
	 * sparkles.
	 */
	public void onEnemyKilled(Entity e) {

		mEnemyKilled = true;

		if (e.collisionReceiver instanceof BaseEnemyController
				&& !((BaseEnemyController) e.collisionReceiver).isInvincible) {
			mEnemyComboCount += 1;
			if (mEnemyComboCount < 5) {
				mScoreSprites.newCombo(mEnemyComboCount,
						mEntity.mPosX, mEntity.mPosY);
			} else {
				mScene.mGameInfo.incScore(GameInfo.mScoreIncFullCombo);
				mScoreSprites.newScore(GameInfo.mScoreIncFullCombo, mEntity.mPosX, mEntity.mPosY);

				mEnemyComboCount = 0;

				if (mHeart != null) {
					mHeart.mEnabled = true;
					mHeart.mPosX = e.mPosX;
					mHeart.mPosY = e.mPosY;

					int n = mHeart.components.size();
					for (int i = 0; i < n; i++) {
						Component c = mHeart.components.get(i);
						if (c instanceof Physics) {
							((Physics) c).mVelX = 0;
							((Physics) c).mVelY = 0;
						}
					}
				}
			}
		}

		if ((e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
			// player went flying
			mPhysics.mVelY = 480f;
		}

		startSparklingEffects();
	}

	/**
	 * Creates three stars above the player. With rnd 0 their horizontal speeds are -150, 0 and
	 * 300. With rnd 1 they are -300, 0 and 150.
	 */
	public void startSparklingEffects() {
		int rnd = mRandom.nextInt(2);
		mHud.mParticles.newSolidParticle(mEntity.mPosX, mEntity.mPosY
				- mEntity.mSizeY, (1 + rnd) * -150f, 200f, 0.2f,
				TextureManager.TEXTID_STAR, 2 + mRandom.nextInt(2), 30f);
		mHud.mParticles
				.newSolidParticle(mEntity.mPosX, mEntity.mPosY
						- mEntity.mSizeY, 0f, 200f, 0.2f,
						TextureManager.TEXTID_STAR, 2 + mRandom.nextInt(2), 0f);
		mHud.mParticles
				.newSolidParticle(mEntity.mPosX, mEntity.mPosY
						- mEntity.mSizeY, (2 - rnd) * 150f, 200f, 0.2f,
						TextureManager.TEXTID_STAR, 2 + mRandom.nextInt(2),
						-30f);
	}

}
