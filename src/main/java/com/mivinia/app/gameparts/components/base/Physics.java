package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;

public class Physics extends Component
{	public float mVelX;
	public float mVelY;
	public float mPrevPosX;
	public float mPrevPosY;
	public float mResistanceConstant;
	public float mGravityConstant;
	
	/**
	 * This is static and shared. Each Physics instance decays it in process, so with n entities it
	 * decays n times per frame.
	 */
	public static float mWind = 0f;
	
	public static final float RESISTANCE = 960f;
	public static final float GRAVITY = 480f;
	

public Physics(Entity parent)
{	super(parent);
	mResistanceConstant = 1f;
	mGravityConstant = 1f;}



@Override
public void process(float timeElapsed)
{	mPrevPosX = mEntity.mPosX;
	mPrevPosY = mEntity.mPosY;
	
	float resistanceComponentX;
	// Resistance only pulls toward zero. The clamp stops a long frame from reversing direction: 5
	// - 960/60 = -11, clamped to 0.
	if((mVelX > 0))
	{	//calculate resistance effect on X axis
		resistanceComponentX = -mResistanceConstant * RESISTANCE * timeElapsed;
		mVelX += resistanceComponentX;
				
		if(mVelX < 0)
		mVelX = 0;
		}
	
	if((mVelX < 0))
	{	//calculate resistance effect on X axis
		resistanceComponentX = mResistanceConstant * RESISTANCE * timeElapsed;
		mVelX += resistanceComponentX;
				
		if(mVelX > 0)
		mVelX = 0;
		}
	
	//calculate gravity effect on Y axis
	mVelY -= GRAVITY * mGravityConstant * timeElapsed;
	
	//apply wind!
	if(mWind>0)
	{	mWind -= mResistanceConstant * RESISTANCE * timeElapsed;
		if(mWind < 0) mWind = 0f;}
	
	if(mWind<0)
	{	mWind += mResistanceConstant * RESISTANCE * timeElapsed;
		if(mWind > 0) mWind = 0f;}
	
	//wind affects the speed of every entity without FLAG_WIND_IMMUNE
	if((mEntity.mFlags & Entity.FLAG_WIND_IMMUNE) != Entity.FLAG_WIND_IMMUNE)
		mVelX += mWind * timeElapsed;
	
	//calculate new position, assuming acceleration is 0
	mEntity.mPosX += mVelX * timeElapsed;
	mEntity.mPosY += mVelY * timeElapsed;
	}

//used to revert last step if collision
public void revertLastStep()
{	mEntity.mPosX = mPrevPosX;
	mEntity.mPosY = mPrevPosY;
	}

/**
 * Velocity is cleared only while no wind blows.
 */
@Override
public void popState()
{if(mWind == 0f){mVelX = 0f; mVelY = 0f;}}

@Override
public void pushState()
{mPrevPosX = mEntity.mPosX;
mPrevPosY = mEntity.mPosY;}

/**
 * Repeats the last step's movement: prev 100, now 90 gives 80. Right after pushState this returns
 * the current Y.
 */
public float approxNextPosY(){
	return mEntity.mPosY + (mEntity.mPosY - mPrevPosY);}
}
