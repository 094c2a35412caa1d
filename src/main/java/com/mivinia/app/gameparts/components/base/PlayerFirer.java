/*
 * Captures a player entity that touches this one, hides and ghosts it, and switches the HUD to the
 * fire control. receive fills isMounted, mPlayer and mPlayerCollision, and process consumes them,
 * so a launch can only follow a capture. A launch follows a fresh touch or mForceFire and uses the
 * direction given by mRotation. The explosion effect is advanced every frame, mounted or not.
 * Placing and launching the player are left to setupPlayerPos and firePlayer, which do nothing
 * here.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TouchManager;

//holds the player and fires him when the screen is touched
public class PlayerFirer extends CollisionReceiver
{protected boolean mForceFire;
public float mRotation = 0f;
public float mRotationDirection = 1f;
public boolean isMounted = false;
public Entity mExplosionEntity;
public ExplosionController mExplosion;
protected Entity mPlayer;
protected boolean mPrevKeyPressed;
protected boolean mSafePlace;
protected Collision mPlayerCollision;
protected Camera mCamera;
protected Hud mHud;





public PlayerFirer(Entity parent, Camera camera, Hud hud, boolean safe)
{ super(parent);
	mExplosionEntity = new Entity();
	mExplosionEntity.mSizeX = mExplosionEntity.mSizeY = 25f;
	mExplosion = new ExplosionController(mExplosionEntity);
	mCamera = camera;
	mHud = hud;
	mForceFire = false;
	mSafePlace = safe;}


@Override
public void receive(Entity e, Collision c)
{	if((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER && !isMounted)
	{mPlayer = e;
// The player's collision is made a ghost while he is held, and fire undoes this by clearing
// isGhost.
setupPlayerPos();mPlayer.mEnabled = false;mPlayerCollision = c;mPlayerCollision.isGhost = true;
c.collisionHandled = true;c.forceCollisionCheckEnd = true;
// A touch already held at capture time is recorded, so it cannot fire at once; the finger must
// lift first.
isMounted = true;mPrevKeyPressed = TouchManager.isPressed();
mHud.mDisplayedControls = Hud.CONTROLS_FIRE;
mHud.startButtonFlashing();
// An active big-mode timer is cut to 0.01 rather than zeroed, so it runs out almost immediately
// instead of being left running.
if(((PlayerInteractions)mPlayer.collisionReceiver).mBigModeTimer> 0)
	((PlayerInteractions)mPlayer.collisionReceiver).mBigModeTimer = 0.01f;
((PlayerInteractions)mPlayer.collisionReceiver).mFlashingTimer = -1f;
SoundManager.playSound(SoundManager.SOUNDID_DULLIMPACT, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);

// In a safe place, the player's respawn point is moved to this entity's position.
if(mSafePlace)
	((PlayerInteractions)e.collisionReceiver).setRespawnSafePos(mEntity.mPosX, mEntity.mPosY);}}

/**
 * Empty hooks; launching only moves the player if an override of firePlayer does.
 */
public void setupPlayerPos() {}
public void firePlayer(float dirx, float diry) {}




@Override
public void process(float timeElapsed)
{	mExplosion.process(timeElapsed);
	
	if(isMounted)
	{	//if fire pressed, fire!
		// Fires on a new press (now pressed, previously released) or when mForceFire was set; both
		// flags are cleared so one trigger gives one launch.
		if((TouchManager.isPressed() && !mPrevKeyPressed) || mForceFire)
		{	isMounted = false;
		mForceFire = false;
		// mRotation is in degrees, and DEGTORAD is pi/180, so 90 gives a direction of (0, 1).
		float dx = DrawingTools.cos(mRotation * DrawingTools.DEGTORAD);
		float dy = DrawingTools.sin(mRotation * DrawingTools.DEGTORAD);
		
		firePlayer(dx , dy);
		
		mPlayer.mEnabled = true;
		mPlayerCollision.isGhost = false;
		
		mHud.stopButtonFlashing();
		
		// The explosion is placed after firePlayer runs, so it appears wherever firePlayer left
		// the player.
		mExplosionEntity.mPosX = mPlayer.mPosX; mExplosionEntity.mPosY = mPlayer.mPosY;
		mExplosion.start();
		
		SoundManager.playSound(SoundManager.SOUNDID_EXPLOSION, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
		((PlayerInteractions)mPlayer.collisionReceiver).makeHimSmile();
		}
		
		
		
		// The release is recorded here, which lets the next press count as new.
		if(!TouchManager.isPressed())
			mPrevKeyPressed = false;
	}
	
	
	
	
	}}
