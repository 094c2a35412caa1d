/*
 * Resolves one entity's movement against solid tiles, nearby entities and the map bounds, and
 * looks for shadow-casting surfaces below it. Each frame, process rewinds the entity to the
 * previous position held in Physics and replays the move in mStepCount equal sub-steps. Each
 * sub-step calls processCollision, which settles the X axis, then the Y axis, then clamps to the
 * bounds. The check method works as a resumable cursor through mIndex. Negative values probe
 * tiles, and values from zero index a candidate list, so each blocking obstacle is reported in
 * turn. Obstacles get receiveCollision and can veto a hit by setting collisionHandled.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;

import java.util.ArrayList;

public class Collision extends Component {
	/**
	 * Called once per obstacle that was not vetoed by its handler and was not already overlapping
	 * at the previous position.
	 */
	public static interface CollisionListener {
		public void onCollision(Entity obstacle, Collision coll);
	}
	
	private boolean mCollided;
	
	public float mBounceConstant;
	private Physics mPhysics;
	private Scene mScene;
	
	public Entity otherEntity;
	
	/**
	 * Number of sub-steps per frame. With 0 the loop body never runs, so the entity stays at its
	 * previous position.
	 */
	public int mStepCount;
	
	/**
	 * Cursor shared by processCollision and check. Values -5 to -1 select tile probes, and 0
	 * upward index the candidate list; the caller increments it after each obstacle so the next
	 * check resumes past it.
	 */
	public int mIndex;
	
	public boolean onRightCollision;
	public boolean onLeftCollision;
	public boolean onTopCollision;
	public boolean onBottomCollision;
	
	public boolean isBouncyRight;
	public boolean isBouncyLeft;
	public boolean isBouncyTop;
	public boolean isBouncyBottom;
	
	public boolean isGhost;
	
	/**
	 * Cleared before each receiveCollision. If the obstacle sets it to true, the side flags are
	 * restored and that obstacle neither blocks nor reaches the listener.
	 */
	public boolean collisionHandled;
	
	public boolean mEnabled;
	public boolean mCheckAllEntities;
	
	public boolean mCheckTilesAsObjects;
	
	public int extIndex;
	
	/**
	 * When set during a check, the remaining checks and sub-steps of this frame are abandoned.
	 */
	public boolean forceCollisionCheckEnd;
	
	private float mDestDX;
	private float mDestDY;
	
	public CollisionListener mCollisionListener;
	
	/**
	 * Static, so it is shared by every instance; it only holds the result of the latest checkTile
	 * call.
	 */
	private static Entity mTile;
	private Entity mObstacle;
	private boolean mSavedFirstSide;
	private boolean mSavedSecondSide;
	private ArrayList<Entity> mCandidates;
	
	public float shadowScale;
	private float sh_check_size;
	
	public Collision(Entity parent, Physics phy, Scene scene) {
		super(parent);
		
		mBounceConstant = 0.5f;
		
		mPhysics = phy;
		mScene = scene;
		
		otherEntity = null;
		
		mEnabled = true;
		mCheckAllEntities = false;
		
		mStepCount = 1;
		
		mCollisionListener = null;
		
		mCheckTilesAsObjects = false;
	}
	
	@Override
	public void process(float deltaTime) {
		// Cleared once per frame rather than per sub-step, so after a side is hit, later sub-steps
		// stop advancing that axis.
		onRightCollision = false;
		onLeftCollision = false;
		onTopCollision = false;
		onBottomCollision = false;
		
		forceCollisionCheckEnd = false;
		
		// Example: previous X 100, current X 130, mStepCount 3 gives mDestDX 10, and the entity
		// moves through 110, 120 and 130 unless it is blocked.
		mDestDX = (mEntity.mPosX - mPhysics.mPrevPosX) / mStepCount;
		mDestDY = (mEntity.mPosY - mPhysics.mPrevPosY) / mStepCount;
		
		mEntity.mPosX = mPhysics.mPrevPosX;
		mEntity.mPosY = mPhysics.mPrevPosY;
		for(int i = 0; i < mStepCount; i++) {
			if(onLeftCollision || onRightCollision) {
			} else mEntity.mPosX += mDestDX;
			if(onTopCollision || onBottomCollision) {
			} else mEntity.mPosY += mDestDY;
			processCollision(deltaTime);
			
			// Breaking here skips the update below, so mPrevPos stays at the last completed
			// sub-step.
			if(forceCollisionCheckEnd) break;
			
			// The next sub-step compares against this resolved position, which decides direction
			// and whether an obstacle was already overlapping.
			mPhysics.mPrevPosX = mEntity.mPosX;
			mPhysics.mPrevPosY = mEntity.mPosY;
		}
	}
	
	public void processCollision(float deltaTime) {
		mObstacle = null;
		otherEntity = null;
		collisionHandled = false;
		
		// A disabled collision also skips the bounds clamp, so the stepped position stands.
		if (!mEnabled) return;
		
		// COLLISION X
		mIndex = -5; 
		mCollided = false;
		// The new X is tested with the old Y so horizontal motion is settled on its own. Equal X
		// counts as moving left.
		while((mObstacle = check(mEntity.mPosX, mPhysics.mPrevPosY)) != null) {
			mSavedFirstSide = onRightCollision;
			mSavedSecondSide = onLeftCollision;
			if (mEntity.mPosX > mPhysics.mPrevPosX) 
				onRightCollision = true;
			else 
				onLeftCollision = true;
			
			collisionHandled = false;
			mObstacle.receiveCollision(mEntity, this);
			if(!collisionHandled) {
				// An obstacle that already overlapped on both axes at the previous position is
				// ignored, so the entity is not trapped inside something it started in.
				if (Math.abs(mPhysics.mPrevPosX - mObstacle.mPosX) < mEntity.mSizeX + mObstacle.mSizeX &&
					Math.abs(mPhysics.mPrevPosY - mObstacle.mPosY) < mEntity.mSizeY + mObstacle.mSizeY) {
				} else {
					otherEntity = mObstacle;
					mCollided = true;
					if(mCollisionListener != null) mCollisionListener.onCollision(otherEntity, Collision.this);
				}
			} else {
				onRightCollision = mSavedFirstSide;
				onLeftCollision = mSavedSecondSide;
			}
			
			if(forceCollisionCheckEnd) return;
			
			mIndex++;
		}
		// A ghost still gets side flags and listener calls but is never pushed back.
		if (mCollided && !isGhost) {
			mEntity.mPosX = mPhysics.mPrevPosX;
			if ((onRightCollision && isBouncyRight) ||
				(onLeftCollision && isBouncyLeft)) {
				// Example: mVelX 200 with mBounceConstant 0.5 becomes -100.
				mPhysics.mVelX = -mPhysics.mVelX * mBounceConstant;
			} else {
				// Without a bounce, only the velocity pointing into the obstacle is zeroed.
				if (onRightCollision &&  mPhysics.mVelX > 0.0f) mPhysics.mVelX = 0.0f;
				if (onLeftCollision && mPhysics.mVelX < 0.0f) mPhysics.mVelX = 0.0f;
			}
		}

		// COLLISION Y
		mIndex = -5; 
		mCollided = false;
		// Uses the X already settled by the pass above together with the new Y.
		while((mObstacle = check(mEntity.mPosX, mEntity.mPosY)) != null) {
			mSavedFirstSide = onTopCollision;
			mSavedSecondSide = onBottomCollision;
			// Y grows upward here: moving to a larger Y is a top hit, and falling is a bottom hit.
			if (mEntity.mPosY > mPhysics.mPrevPosY) 
				onTopCollision = true;
			else 
				onBottomCollision = true;
			
			collisionHandled = false;
			mObstacle.receiveCollision(mEntity, this);
			if(!collisionHandled) {
				if (Math.abs(mPhysics.mPrevPosX - mObstacle.mPosX) < mEntity.mSizeX + mObstacle.mSizeX &&
					Math.abs(mPhysics.mPrevPosY - mObstacle.mPosY) < mEntity.mSizeY + mObstacle.mSizeY) {
				} else {
					otherEntity = mObstacle;
					mCollided = true;
					if(mCollisionListener != null) mCollisionListener.onCollision(otherEntity, Collision.this);
				}
			} else {
				onTopCollision = mSavedFirstSide;
				onBottomCollision = mSavedSecondSide;
			}
			
			if(forceCollisionCheckEnd) return;
			
			mIndex++;
		}
		if (mCollided && !isGhost) {
			mEntity.mPosY = mPhysics.mPrevPosY;
			if ((onTopCollision && isBouncyTop) ||
				(onBottomCollision && isBouncyBottom)) {
				mPhysics.mVelY = -mPhysics.mVelY * mBounceConstant;
			} else {
				if (onTopCollision &&  mPhysics.mVelY > 0.0f) mPhysics.mVelY = 0.0f;
				if (onBottomCollision && mPhysics.mVelY < 0.0f) mPhysics.mVelY = 0.0f;
			}
		}

		// COLLISION WITH BOUNDS
		
		if(!isGhost) {
			// The floor at Y 0 counts as ground, so it sets onBottomCollision like a landing.
			if (mEntity.mPosY < 0) {
				mEntity.mPosY = mPhysics.mPrevPosY;
				mPhysics.mVelY = 0.0f;
				onBottomCollision = true;
			}
			
			// The right edge is mMapWidth times 50, the same factor checkTile divides by for one
			// cell. For example, 40 cells gives 2000.
			if (mEntity.mPosX > mScene.mGameInfo.mMapWidth * 25.0f * 2) {
				mEntity.mPosX = mPhysics.mPrevPosX;
				mPhysics.mVelX = 0.0f;
				onRightCollision = true;
			}
			
			if (mEntity.mPosX < 0) {
				mEntity.mPosX = mPhysics.mPrevPosX;
				mPhysics.mVelX = 0.0f;
				onLeftCollision = true;
			}
		}
	}
	
	private Entity check(float posX, float posY) {
		Entity e;
		
		// Sizes act as half-extents. The five probes are the center, then the corners in the order
		// lower-left, lower-right, upper-right, upper-left.
		if(mIndex == -5) {
			e = checkTile(posX, posY);
			// A miss advances mIndex so the next probe runs in this same call.
			if(e != null) return e; else mIndex++;
		}
		if(mIndex == -4) {
			e = checkTile(posX - mEntity.mSizeX, posY - mEntity.mSizeY);
			if(e != null) return e; else mIndex++;
		}
		if(mIndex == -3) {
			e = checkTile(posX + mEntity.mSizeX, posY - mEntity.mSizeY);
			if(e != null) return e; else mIndex++;
		}
		if(mIndex == -2) {
			e = checkTile(posX + mEntity.mSizeX, posY + mEntity.mSizeY);
			if(e != null) return e; else mIndex++;
		}
		if(mIndex == -1) {
			e = checkTile(posX - mEntity.mSizeX, posY + mEntity.mSizeY);
			if(e != null) return e; else mIndex++;
		}
		
		if(mCheckAllEntities) {
			mCandidates = mScene.mEntities;
		} else {
			if(mCheckTilesAsObjects)mCandidates = mScene.mCloseEntities;
			else mCandidates = mScene.mCloseObjects;
		}
		
		final int lim = mCandidates.size();
		// Starts at mIndex, which is 0 after the tile probes or one past the last returned entity.
		for (; mIndex < lim; mIndex++) {			
			e = mCandidates.get(mIndex);

			// FLAG_SOLID entities always block, and FLAG_UPPERSOLID entities block only while mVelY is negative.
			if (((e != mEntity) && ((e.mFlags & Entity.FLAG_SOLID) == Entity.FLAG_SOLID) && e.mEnabled &&
				(checkPlayerVsEnemy(posX, posY, e) && (Math.abs(posY - e.mPosY) < mEntity.mSizeY + e.mSizeY))) ||
				((e != mEntity) && ((e.mFlags & Entity.FLAG_UPPERSOLID) == Entity.FLAG_UPPERSOLID) && e.mEnabled && (mPhysics.mVelY < 0.0f) && (checkPlayerVsEnemy(posX, posY, e) && (Math.abs(posY - e.mPosY) < mEntity.mSizeY + e.mSizeY)))) {
				// mIndex is left on e, and processCollision advances it after handling.
				return e;
			}
		}
		
		return null; 
	}
	
	// returns null if no collision at coord
	public Entity checkTile(float posX, float posY) {
		// Coordinates are divided by 50 and truncated to give a cell. Example: (120, 75) gives
		// cell (2, 1); values from -49.9 to 49.9 all give 0.
		mTile = mScene.getTile((int)(posX / 50.0f), (int)(posY / 50.0f));
		if(mTile == null) return null;
		if((mTile.mFlags & Entity.FLAG_SOLID) == Entity.FLAG_SOLID) {
			return mTile;
		} else return null;
	}
	
	/**
	 * Tests horizontal overlap only, since the caller checks Y. For the FLAG_PLAYER / FLAG_ENEMY pairing
	 * above the other's top, a circle test with radius mSizeX + mSizeX is used instead, compared
	 * squared to avoid a root.
	 */
	private boolean checkPlayerVsEnemy(float posX, float posY, Entity e) {
		if ((mEntity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER &&
			(e.mFlags & Entity.FLAG_ENEMY) == Entity.FLAG_ENEMY &&
			posY > e.mPosY + e.mSizeY - e.mSizeX) {
			// Example: enemy at (0,0) with sizes 10 and 20, player at (5,25) with X size 10. The
			// circle center is y 10, dx is 5 and dy is 15, so 250 < 400 and they collide.
			return squareSum(Math.abs(posX - e.mPosX), Math.abs(posY - e.mPosY - e.mSizeY + e.mSizeX)) < (e.mSizeX + mEntity.mSizeX) * (e.mSizeX + mEntity.mSizeX);
		} else if ((mEntity.mFlags & Entity.FLAG_ENEMY) == Entity.FLAG_ENEMY &&
				   (e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER &&
				   e.mPosY > posY + mEntity.mSizeY - mEntity.mSizeX) {
			// Mirror case where this entity is the enemy and the other is the player above it.
			return squareSum(Math.abs(posX - e.mPosX), Math.abs(e.mPosY - posY - mEntity.mSizeY + mEntity.mSizeX)) < (mEntity.mSizeX + e.mSizeX) * (mEntity.mSizeX + e.mSizeX);
		} else return Math.abs(posX - e.mPosX) < mEntity.mSizeX + e.mSizeX;
	}
	
	private float squareSum(float posDX, float posDY) {
		return posDX * posDX + posDY * posDY;
	}
	
	// check overlap in range
	public Entity checkInRange(float posX, float posY, float range) {
		Entity e;
		
		// Resumes from extIndex, which this method never resets. A hit leaves extIndex on the
		// returned entity, so calling again without advancing it returns the same entity.
		for (final int lim = mScene.mCloseEntities.size(); extIndex < lim; extIndex++) {			
			e = mScene.mCloseEntities.get(extIndex);

			// Only the other entity's half-size is widened by range; this entity's own size is
			// ignored. Upper-solid entities count only while mVelY is negative.
			if (((e != mEntity) && ((e.mFlags & Entity.FLAG_SOLID) == Entity.FLAG_SOLID) && e.mEnabled) && (
				(Math.abs(posX - e.mPosX) < e.mSizeX + range) && (Math.abs(posY - e.mPosY) < e.mSizeY + range)) ||
				(((e != mEntity) && ((e.mFlags & Entity.FLAG_UPPERSOLID) == Entity.FLAG_UPPERSOLID) &&  e.mEnabled && (mPhysics.mVelY < 0)) &&
				((Math.abs(posX - e.mPosX) < e.mSizeX + range) && (Math.abs(posY - e.mPosY) < e.mSizeY + range)))) {
				return e;
			}
		}
		
		return null;
	}
	
	// check for any surfaces in a range below center
	public float checkForShadowSurface(float range, float size) {
		// Size 25 or less uses one probe under the center; larger sizes need matching surfaces
		// under both edges.
		return (size <= 25.0f ? 
				checkForShadowSurface_InCenter(range, size) :
				checkForShadowSurface_OnEdges(range, size));
	}
	
	public float checkForShadowSurface_InCenter(float range, float size) {
		if(mScene.mShadowSurfaceObjects == null)
			return -1;
		
		// Returns -1 when there is no surface. Otherwise it returns the surface's top Y and sets
		// shadowScale as a side effect.
		Entity result = checkForShadowSurface_loop(range, mEntity.mPosX);
		
		// only full 'blocks' can cast a shadow
		if(result == null ||
		   result.mSizeX != result.drawableComponent.mDrawableSizeX) 
			return -1;

		// Probes just past each side of the found block, at the drawable half-width plus 12.5, to
		// see whether the surface continues there.
		Entity left_result = checkForShadowSurface_loop(range, result.mPosX - result.drawableComponent.mDrawableSizeX - 12.5f);
		Entity right_result = checkForShadowSurface_loop(range, result.mPosX + result.drawableComponent.mDrawableSizeX + 12.5f);
		// Starts at 1 and can only be lowered, by calculateShadowAlpha at an edge where the
		// surface ends.
		shadowScale = 1;
		
		sh_check_size = calculateCheckSize(result, left_result);
		if(left_result == null) calculateShadowAlpha(result, -1);
		sh_check_size = calculateCheckSize(result, right_result);
		if(right_result == null) calculateShadowAlpha(result, 1);
		
		return result.mPosY + result.drawableComponent.mDrawableSizeY;
	}
	
	public float checkForShadowSurface_OnEdges(float range, float size) {
		if(mScene.mShadowSurfaceObjects == null)
			return -1;
		
		Entity left_result = checkForShadowSurface_loop(range, mEntity.mPosX - size);
		if(left_result != null) {
			Entity right_result = checkForShadowSurface_loop(range, mEntity.mPosX + size);
			if(right_result == null) return -1;
			// Both edges must rest on surfaces with the same top Y; otherwise there is no shadow.
			if(left_result.mPosY + left_result.drawableComponent.mDrawableSizeY != 
			   right_result.mPosY + right_result.drawableComponent.mDrawableSizeY)
				return -1;
			
			Entity leftLeft_result = checkForShadowSurface_loop(range, 
					left_result.mPosX - left_result.drawableComponent.mDrawableSizeX - 12.5f);
			Entity rightRight_result = checkForShadowSurface_loop(range,
					right_result.mPosX + right_result.drawableComponent.mDrawableSizeX + 12.5f);
			shadowScale = 1;
			
			sh_check_size = calculateCheckSize(left_result, leftLeft_result);
			if(leftLeft_result == null) calculateShadowAlpha(left_result, -1);
			sh_check_size = calculateCheckSize(right_result, rightRight_result);
			if(rightRight_result == null) calculateShadowAlpha(right_result, 1);
			
			return left_result.mPosY + left_result.drawableComponent.mDrawableSizeY;
		}
		
		return -1;
	}
	
	private float calculateCheckSize(Entity result, Entity adjacent) {
		// no extra offset when both blocks are full
		return (result.mSizeX != result.drawableComponent.mDrawableSizeX ||
				(adjacent != null && adjacent.mSizeX != adjacent.drawableComponent.mDrawableSizeX) ? mEntity.mSizeX : 0.f);
	}
	
	private void calculateShadowAlpha(Entity result, final int dir) {
		// Example: block X 100, drawable 25, dir 1 puts the edge at 125. An entity at 115 with
		// size 10 and check size 0 gives 1; at 120 it gives 0.5, so the shadow shrinks near the
		// edge.
		shadowScale = Math.min(shadowScale,
				Math.abs(result.mPosX + dir * result.drawableComponent.mDrawableSizeX - 
					(mEntity.mPosX + dir * sh_check_size)) / mEntity.mSizeX);
	}
	
	private Entity checkForShadowSurface_loop(float range, float posX) {
		Entity result = null;
		
		mCandidates = mScene.mShadowSurfaceObjects;
		
		// Steps downward in 12.5 increments and returns the first, nearest hit. A range of 12.5 or
		// less runs no step and returns null.
		for(float check_range = 12.5f; check_range < range; check_range += 12.5f) {
			// The extra pass at i == lim probes the tile at this depth, so objects are tried
			// before tiles.
			for(int i=0,lim=mCandidates.size(); i<=lim; i++) {
				Entity e;
				if(i < lim) e = mCandidates.get(i);
				else e = checkTile(posX, mEntity.mPosY - mEntity.mSizeY - check_range);
				
				if(e == null || e == mEntity || e.drawableComponent == null) continue;
				
				if((e.mFlags & Entity.FLAG_SHADOW_SURFACE) == Entity.FLAG_SHADOW_SURFACE &&
				  ((e.mFlags & Entity.FLAG_SOLID) == Entity.FLAG_SOLID ||
				   (e.mFlags & Entity.FLAG_UPPERSOLID) == Entity.FLAG_UPPERSOLID) &&
				   e.mEnabled &&
				   Math.abs(posX - e.mPosX) <= e.drawableComponent.mDrawableSizeX &&
				   Math.abs(mEntity.mPosY - mEntity.mSizeY - check_range - e.mPosY) <= e.drawableComponent.mDrawableSizeY) {
						result = e;
						break;
				}
			}
			if(result != null) return result;
		}
		return result;
	}
	
	public void forceJumpCondition() {
		// Makes the entity look grounded until the flags are cleared at the next process.
		onBottomCollision = true;
		mPhysics.mVelY = 0;
	}
}
