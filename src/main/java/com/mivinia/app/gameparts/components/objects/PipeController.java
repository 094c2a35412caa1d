/*
 * Pairs pipe ends so that a player who enters one end through its open face comes out of the
 * linked end. receive checks the pipe type against the collision side and how the player lines up
 * with the pipe, then calls teleportEntity. That method finds the exit's type, places the player
 * just outside the exit face and sets its velocity along the exit direction. A pipe whose
 * mOtherEnd is still null takes no action.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class PipeController extends CollisionReceiver {

	/**
	 * The extra gap beyond touching size, so the player does not collide with the exit pipe the
	 * moment it appears.
	 */
	public static final float PIPE_OFFSET = 1.0f;
	public static final int PIPE_TYPE_TOP = 0;
	public static final int PIPE_TYPE_BOTTOM = 1;
	public static final int PIPE_TYPE_LEFT = 2;
	public static final int PIPE_TYPE_RIGHT = 3;
	public static final float PIPE_MINVEL = 320.0f;
	
	/**
	 * Assigned from outside the constructor. Until then, the pipe does not teleport.
	 */
	public Entity mOtherEnd;
	public int mPipeID;
	public int mType;
	
	public PipeController(Entity entity, int pipeID, int type) {
		super(entity);
		mPipeID = pipeID;
		mType = type;
	}
	
	@Override
	public void process(float timeElapsed) {
		
	}
	
	@Override
	public void receive(Entity entity, Collision c) {
		// Only FLAG_PLAYER entities enter. They are cast to PlayerInteractions.
		if ((entity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			float eVelX = 0, eVelY = 0;
			Component p;
			// If there are several Physics components, the last one wins. With none, both speeds
			// stay 0 and the exit later uses the minimum speed.
			int n = entity.components.size();
			for (int i=0; i<n; i++) {
				p = entity.components.get(i);
				if (p instanceof Physics) {
					eVelX = Math.abs(((Physics)p).mVelX);
					eVelY = Math.abs(((Physics)p).mVelY);
				}
			}
			
			// Each type needs the player to hit the matching face and to be centred within its own
			// half-size on the other axis. For example, a player 10 wide (mSizeX 10) standing 8
			// units off the centre of a TOP pipe enters, but one 12 units off does not.
			if (mType == PIPE_TYPE_TOP && c.onBottomCollision && Math.abs(mEntity.mPosX - entity.mPosX) < entity.mSizeX) {
				if (mOtherEnd != null) {
					teleportEntity(entity, eVelY);
					((PlayerInteractions)entity.collisionReceiver).onTeleported();
				}
			} else if (mType == PIPE_TYPE_BOTTOM && c.onTopCollision && Math.abs(mEntity.mPosX - entity.mPosX) < entity.mSizeX) {
				if (mOtherEnd != null) {
					teleportEntity(entity, eVelY);
					((PlayerInteractions)entity.collisionReceiver).onTeleported();
				}
			} else if (mType == PIPE_TYPE_LEFT && c.onRightCollision && Math.abs(mEntity.mPosY - entity.mPosY) < entity.mSizeY) {
				if (mOtherEnd != null) {
					teleportEntity(entity, eVelX);
					((PlayerInteractions)entity.collisionReceiver).onTeleported();
				}
			} else if (mType == PIPE_TYPE_RIGHT && c.onLeftCollision && Math.abs(mEntity.mPosY - entity.mPosY) < entity.mSizeY) {
				if (mOtherEnd != null) {
					teleportEntity(entity, eVelX);
					((PlayerInteractions)entity.collisionReceiver).onTeleported();
				}
			}
		}
	}
	
	private void teleportEntity(Entity entity, float vel) {
		// When the exit entity has no PipeController, the type stays 0, so it is treated as TOP.
		int otherEndType = 0;
		
		Component p;
		int i=0;
		int n = mOtherEnd.components.size();
		for (; i<n; i++) {
			p = mOtherEnd.components.get(i);
			if (p instanceof PipeController)
				otherEndType = ((PipeController)p).mType;
		}
		
		float eVelXScale = 0.0f, eVelYScale = 0.0f;
		switch (otherEndType) {
			case PIPE_TYPE_TOP:
				entity.mPosX = mOtherEnd.mPosX;
				// The player is placed beyond the exit's face, at the exit's half-size plus its
				// own half-size plus PIPE_OFFSET. For example, an exit at y=100 with half-size 20
				// and a player half-size 10 puts the player at y=131.
				entity.mPosY = mOtherEnd.mPosY + mOtherEnd.mSizeY + entity.mSizeY + PIPE_OFFSET;
				eVelXScale = 0.0f;
				eVelYScale = 1.0f;
			break;
			case PIPE_TYPE_BOTTOM:
				entity.mPosX = mOtherEnd.mPosX;
				entity.mPosY = mOtherEnd.mPosY - mOtherEnd.mSizeY - entity.mSizeY - PIPE_OFFSET;
				eVelXScale = 0.0f;
				eVelYScale = -1.0f;
			break;
			case PIPE_TYPE_LEFT:
				entity.mPosX = mOtherEnd.mPosX - mOtherEnd.mSizeX - entity.mSizeX - PIPE_OFFSET;
				entity.mPosY = mOtherEnd.mPosY;
				eVelXScale = -1.0f;
				eVelYScale = 0.0f;
			break;
			case PIPE_TYPE_RIGHT:
				entity.mPosX = mOtherEnd.mPosX + mOtherEnd.mSizeX + entity.mSizeX + PIPE_OFFSET;
				entity.mPosY = mOtherEnd.mPosY;
				eVelXScale = 1.0f;
				eVelYScale = 0.0f;
			break;
		}
			
		// The exit speed is the entry speed along the entry axis, with 320 as its floor. For
		// example, entering at 200 exits at 320, and entering at 500 exits at 500.
		vel = Math.max(vel, PIPE_MINVEL);
		
		i=0;
		n = entity.components.size();
		for (; i<n; i++) {
			// Every Physics component of the player is given the new velocity, which points out of
			// the exit face.
			p = entity.components.get(i);
			if (p instanceof Physics) {
				((Physics)p).mVelX = vel*eVelXScale;
				((Physics)p).mVelY = vel*eVelYScale;
			}
		}
		
		// The sound is positioned at the entry pipe, not at the exit.
		SoundManager.playSound(SoundManager.SOUNDID_PIPE, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
		((PlayerInteractions)(entity.collisionReceiver)).makeHimSmile();
	}
}
