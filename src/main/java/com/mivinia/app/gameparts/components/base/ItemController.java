/*
 * Item component that flags every collision it receives as handled, plays a quiet jump sound while
 * the watched collision reports contact underneath, and on state restore decides whether the item
 * entity is shown again.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.SoundManager;

public class ItemController extends CollisionReceiver
{public boolean isRespawnable;
protected Collision mCollision;



public ItemController(Entity parent, Collision collision)
{	super(parent);
	mCollision = collision;
	
	// Off by default, so a parentless item keeps its current enabled state in popState unless a
	// caller sets this.
	isRespawnable=false;
	}

@Override
public void receive(Entity e, Collision c)
{c.collisionHandled = true;}




@Override
public void process(float timeElapsed)
{//jumping sound effect
	if(mCollision!=null && mCollision.onBottomCollision)
		 SoundManager.playSoundFast(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
	}



@Override
public void popState()
{	super.popState();
	
	//items with a parent are disabled, parentless respawnable items come back
	if(mEntity.mParent != null)
		mEntity.mEnabled = false;
	else
		if(isRespawnable) mEntity.mEnabled = true;
	}
	
}
