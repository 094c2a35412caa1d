/*
 * Handles a big star pickup. When the player touches it, either via receive or via the collision
 * component's otherEntity, the star is disabled, the scene's big-star flag is set, the big-star
 * score is added, a score sprite appears, stars burst out and a sound plays. While in play,
 * process plays a jump sound on bottom collisions and sparkles once each time vertical velocity
 * turns negative.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.ScoreSprites;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class BigStarController extends CollisionReceiver {

	private Physics mPhysics;
	private Collision mCollision;
	private Particles mParticles;
	
	/**
	 * Becomes true when velY goes negative and false when it goes positive again; a velY of
	 * exactly 0 changes nothing, so the sparkle fires once per descent.
	 */
	private boolean isFalling;
	
	private Random mRandom;
	
	private Scene mScene;
	private ScoreSprites mScoreSprites;

	public BigStarController(Entity pEntity, Physics physics, Collision collision,
			Particles particles, Scene scene, ScoreSprites scoreSprites) {
		super(pEntity);
		
		mPhysics = physics;
		mCollision = collision;
		isFalling = false;
		mParticles = particles;
		mRandom = new Random();
		mScene = scene;
		mScoreSprites = scoreSprites;
	}
	
	public void receive(Entity e, Collision c) {

		// player flag
		if ((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			c.collisionHandled = true;
			pickedup();
			((PlayerInteractions)e.collisionReceiver).makeHimSmile();
		}

	}
	
	public void process(float timeElapsed) {
    	// Plays on every frame the collision component reports a bottom collision.
    	if (mCollision.onBottomCollision) {
    		SoundManager.playSoundSlow(SoundManager.SOUNDID_JUMP,
    				SoundManager.PRIORITY_LOW,
    				SoundManager.VOLUME_HIGHEST,
    				mEntity.mPosX, mEntity.mPosY);
    	}
	       if (mPhysics.mVelY > 0 && isFalling) {
	    	   isFalling = false;
	       } else if (mPhysics.mVelY < 0 && !isFalling) {
	    	   isFalling = true;
	    	   sparkel();
	       }
	       
	       // A second pickup path that does not depend on receive being called: it fires whenever
	       // the collision component recorded the player as the other entity.
	       if (mCollision.otherEntity != null && (mCollision.otherEntity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
	    	   pickedup();
	       }
	}

	private void pickedup() {
		mEntity.mEnabled = false;
 	   sparkel();
 	   
 	   // Setting the scene-wide flag lets the game info record that this level's big star was
 	   // collected.
 	   mScene.mGameInfo.mGotBigStar = true;
 	   mScene.mGameInfo.incScore(GameInfo.mScoreIncBigStar);
 	   
 	   // this is just an animation
 	   mScoreSprites.newScore(GameInfo.mScoreIncBigStar, mEntity.mPosX, mEntity.mPosY);
 	   
 	   SoundManager.playSound(SoundManager.SOUNDID_BIGSTAR,
				SoundManager.PRIORITY_LOW,
				SoundManager.VOLUME_NORMAL,
				mEntity.mPosX, mEntity.mPosY);
	}
	
	/**
	 * Spawns four star particles, one at each corner. Each moves outward from its corner: the X
	 * speed of ±300 matches the corner's X side, and the Y speed of ±200 matches its Y side. Each
	 * particle gets its own angle (45, -45, 135, -135) and a random value of 2 or 3 from
	 * nextInt(2) + 2.
	 */
	private void sparkel() {
    	mParticles.newSolidParticle(mEntity.mPosX - mEntity.mSizeX/2, mEntity.mPosY + mEntity.mSizeY/2,
    			-300, 200, 0.2f, TextureManager.TEXTID_STAR, mRandom.nextInt(2) + 2,
    			45);
    	mParticles.newSolidParticle(mEntity.mPosX + mEntity.mSizeX/2, mEntity.mPosY + mEntity.mSizeY/2,
    			300, 200, 0.2f, TextureManager.TEXTID_STAR, mRandom.nextInt(2) + 2,
    			-45);
    	mParticles.newSolidParticle(mEntity.mPosX - mEntity.mSizeX/2, mEntity.mPosY - mEntity.mSizeY/2,
    			-300, -200, 0.2f, TextureManager.TEXTID_STAR, mRandom.nextInt(2) + 2,
    			135);
    	mParticles.newSolidParticle(mEntity.mPosX + mEntity.mSizeX/2, mEntity.mPosY - mEntity.mSizeY/2,
    			300, -200, 0.2f, TextureManager.TEXTID_STAR, mRandom.nextInt(2) + 2,
    			-135);   	
	}
    

}
