/*
 * Turns a block into a one-time reward when a player entity strikes it: receive marks the block
 * used, releases its hidden item and plays a sound, then process runs a short bounce of the
 * sprite. Until the block is used, process swaps the sprite's texture every frame to follow the
 * scene's shared coin frame. The bounce timer is set in receive and counted down only in process,
 * so the two methods share timer and isBricked as their state.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

public class HappyController extends CollisionReceiver {

	public static final float ANIMATION_TIME = 0.2f;
	public static final float BRICK_VELOCITY = 240.0f; 

	/**
	 * Once true, the block ignores all further player hits and stops following the coin-frame
	 * animation.
	 */
	public boolean isBricked;
	
	private float timer;
	private Sprite mSprite;
	private Entity mItem;
	private Scene mScene;
	
	public HappyController(Entity entity, Sprite sprite, Entity item, Scene scene) {
		super(entity);
		isBricked = false;
		timer = 0.0f;
		mSprite = sprite;
		mItem = item;
		mScene = scene;
	}
	
	@Override
	public void receive(Entity entity, Collision c) {
		// Any entity with FLAG_PLAYER is cast to PlayerInteractions below, so every such entity needs
		// that receiver type.
		if (!isBricked && (entity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			// The block is used on a top collision, or on any side while the player's big-mode
			// timer is at or above zero or while the player is flying from a cannon or a barrel.
			if (c.onTopCollision || ((PlayerInteractions)entity.collisionReceiver).mBigModeTimer >= 0.0f || ((PlayerInteractions)entity.collisionReceiver).mCannonFlying || ((PlayerInteractions)entity.collisionReceiver).mBarrelFlying) {
				isBricked = true;
				timer = ANIMATION_TIME;
				mSprite.mTextureId = TextureManager.TEXTID_HAPPY_USED;
				
				if (mItem != null) {
					mItem.mEnabled = true;
					if ((mItem.mFlags & Entity.FLAG_HEART) == Entity.FLAG_HEART) {
						int n = mItem.components.size();
						for (int i=0; i<n; i++) {
							Component comp = mItem.components.get(i);
							if (comp instanceof Physics) {
								// A released heart is thrown upward at 240 and sideways at 120,
								// away from the player's side. For example, with the block at
								// x=100 and the player at x=110, the difference is negative, so
								// mVelX is +120.
								if (mEntity.mPosX - entity.mPosX < 0)
									((Physics)comp).mVelX = BRICK_VELOCITY/2.0f;
								else
									((Physics)comp).mVelX = -BRICK_VELOCITY/2.0f;
								((Physics)comp).mVelY = BRICK_VELOCITY;
							}
						}
					}
					// A coin item needs a CoinRenderer as its drawable component, because it is
					// cast here.
					if ((mItem.mFlags & Entity.FLAG_COIN) == Entity.FLAG_COIN) {
						((CoinRenderer)mItem.drawableComponent).bricked();
					}
				}
				SoundManager.playSound(SoundManager.SOUNDID_HAPPY, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
				((PlayerInteractions)entity.collisionReceiver).makeHimSmile();
			}
		}
	}
	
	@Override
	public void process(float timeElapsed) {
		if (timer > 0.0f) {
			timer -= timeElapsed;
			// The offset rises during the first half and falls during the second, peaking at the
			// midpoint. For example, timer 0.15 gives (0.1-0.05)/0.1*6.25 = 3.125, timer 0.1 gives
			// 6.25 from the else branch, and timer 0.05 gives 3.125 again.
			if (timer > ANIMATION_TIME/2.0f)
				mSprite.mOffsetY = ((ANIMATION_TIME/2.0f - (timer - ANIMATION_TIME/2.0f))/(ANIMATION_TIME/2.0f)) * 6.25f;
			else
				mSprite.mOffsetY = (timer/(ANIMATION_TIME/2.0f)) * 6.25f;
				
			
			// Guarantees the sprite rests exactly at zero, because the last frame can overshoot
			// and leave a negative offset.
			if (timer <= 0.0f) {
				mSprite.mOffsetY = 0.0f;
			}
		} else {
			if (mSprite.mTextureId != TextureManager.TEXTID_HAPPY_USED)
				mSprite.mTextureId = TextureManager.happyTextures[mScene.getCoinFrame()];
		}
	}
}
