/*
 * Draws a shadow under the entity on the surface that its collision reports within a fixed 50-unit
 * range. The shadow is sized by the entity width, and its scale and alpha both follow
 * collision.shadowScale.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

public class ShadowComponent extends Component
{public float mCheckSize;
public float mCheckRange;
public float mDrawSize;
public int mShTextureID;
private Collision mCollision;
private Camera mCamera;
public boolean mEnabled;


public ShadowComponent(Entity parent, Collision collision, Camera camera)
{super(parent);
mCollision = collision;
mCamera = camera;
mEnabled = true;
}

@Override
public void process(float timeElapsed)
{if(mEnabled)
{	mCheckSize = mEntity.mSizeX;    mDrawSize = mCheckSize;
	if(mDrawSize < 25f) mShTextureID = TextureManager.TEXTID_SHADOW_SMALL;
	else mShTextureID = TextureManager.TEXTID_SHADOW;
    mCheckRange = 50f;
    
	float sy = mCollision.checkForShadowSurface(mCheckRange, mCheckSize);
		// A negative surface height is rejected, as is a surface above the entity's bottom edge
		// (mPosY - mSizeY).
		if(sy >= 0 && sy <= (mEntity.mPosY - mEntity.mSizeY))
		{	//just double check
			if(mCollision.shadowScale > 0 && mCollision.shadowScale <= 1f)
			{DrawingTools.drawQuad(mCamera.toCameraViewX(mEntity.mPosX), mCamera.toCameraViewY(sy), null, null, mShTextureID);
			//adjust size of the shadow according to its distance from the entity
			DrawingTools.setScaleOnLastCommand(mCollision.shadowScale * Math.min(mDrawSize , (1f - (Math.abs(sy - (mEntity.mPosY - mEntity.mSizeY)) / mCheckRange))* mDrawSize ) );
			DrawingTools.setAlphaOnLastCommand(mCollision.shadowScale);
	}}
	}}

@Override public void popState(){mEnabled = true;}
}
