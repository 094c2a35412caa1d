/*
 * Runs a boss area. A collision from a FLAG_PLAYER entity sets isActive, and process clears it at
 * the end of each frame, so the sector stays active only while receive keeps setting it before
 * process. While active, it marks the boss entities always visible and eases the zoom toward
 * BOSS_ZOOM; when inactive, it zooms back out to 1. A small state machine then waits for the
 * boss's controller to report death and drops the star, plus the strawberry if there is one,
 * beside the boss. Once the star entity is disabled, control passes to a FinishController that
 * plays the finish sequence.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.objects.FinishController;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

/**
 * Sector entity. While a FLAG_PLAYER entity is inside, it zooms in and reveals the boss. The boss's
 * death spawns the star, and the strawberry if there is one. Losing the star starts the finish.
 */
public class BossSectorController extends CollisionReceiver {

    /**
     * mState only moves forward, from IDLE to BOSSDEAD to STARPICKEDUP.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BOSSDEAD = 1;
    public static final int STATE_STARPICKEDUP = 2;
    /**
     * zoom level while the player is inside the boss sector
     */
    public static final float BOSS_ZOOM = 1.3f;
    
    public boolean isActive = false;
    public int mState = STATE_IDLE;

    /**
     * This is the sector's own zoom target, kept between 1.0 and BOSS_ZOOM, and it is applied to
     * DrawingTools only when it is larger than the current global zoom.
     */
    private float mZoomLevel = 1.0f;
    private Entity mBoss;
    private Entity mBigStar;
    private Particles mParticles;
    private Scene mScene;
    private Entity mFinishEntity;
    private FinishController mFinishController;
    private Entity mStrawberry;
    private Physics mStrawberryPhysics;
    private float mParticleTimer;
    private Random mRandom;

    public BossSectorController(Entity parent, Camera camera, Entity boss, Entity bigstar,
            Entity strawberry, Particles particles, Scene scene, Hud hud) {
        super(parent);

        mBoss = boss;
        mBigStar = bigstar;
        mParticles = particles;
        mScene = scene;

        mFinishEntity = new Entity();
        mFinishController = new FinishController(mFinishEntity, particles, scene, hud);

        // the star only appears once the boss is dead
        mBigStar.mEnabled = false;
        
        mStrawberry = strawberry;
        if (mStrawberry != null) {
            mStrawberry.mEnabled = false;
            // The casts in this class depend on component order: the strawberry's Physics sits at
            // index 0, the star's Physics at index 1, and the boss's BaseEnemyMovement at index 1.
            mStrawberryPhysics = (Physics) mStrawberry.components.get(0);
            mParticleTimer = 0.0f;
            mRandom = new Random();
        }
    }

    @Override
    public void receive(Entity e, Collision c) {
        // Every colliding entity's collision is marked handled, whatever its flags; only a
        // FLAG_PLAYER entity activates the sector.
        c.collisionHandled = true;

        if ((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
            isActive = true;
        }
    }

    @Override
    public void process(float timeElapsed) {
        if (isActive) {

            // handling boss & all visibility
            if ((mBoss.mFlags & Entity.FLAG_ALWAYSVISIBLE) != Entity.FLAG_ALWAYSVISIBLE) {
                // The scan runs once: it sets FLAG_ALWAYSVISIBLE on every scene entity with
                // FLAG_BOSS. Later frames skip it because the boss already has FLAG_ALWAYSVISIBLE.
                mBoss.mFlags |= Entity.FLAG_ALWAYSVISIBLE;

                int n = mScene.mEntities.size();
                for (int i = 0; i < n; i++) {
                    Entity e = mScene.mEntities.get(i);
                    if (e != null && (e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
                        e.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
                    }
                }
            }
            mBoss.mFlags |= Entity.FLAG_ALWAYSVISIBLE;

            // handling zoomIn
            mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;

            if (mZoomLevel < BOSS_ZOOM) {
                // Zoom-in rises at 0.3 per second, so going from 1.0 to 1.3 takes one second; at
                // 60 frames per second each frame adds 0.005.
                mZoomLevel += (BOSS_ZOOM - 1.0f) * timeElapsed;

                if (mZoomLevel > BOSS_ZOOM) {
                    mZoomLevel = BOSS_ZOOM;
                }
            }

            // handling zoom
            if (DrawingTools.mZoomLevel < mZoomLevel) {
                // This only ever raises the global zoom, so a zoom that is already higher is left
                // alone.
                DrawingTools.setZoom(mZoomLevel);
            }
        } else {

            // handling zoomOut
            if (mZoomLevel > 1.0f) {
                // Zoom-out runs at 2 per second, 1.3 → 1.0 in 0.15 s. FLAG_ALWAYSVISIBLE on the sector
                // is cleared once it reaches 1.0.
                mZoomLevel -= 2.0f * timeElapsed;

                if (mZoomLevel < 1.0f) {
                    mZoomLevel = 1.0f;
                    mEntity.mFlags &= ~Entity.FLAG_ALWAYSVISIBLE;
                }
            }
        }
        // The sector stays active only if receive sets this flag again before the next process
        // call.
        isActive = false;


        // The state machine runs only while the scene has a focused entity, which is treated as
        // the player.
        if (mBigStar != null && mBoss != null && mScene.mFocusedEntity != null) {

            switch (mState) {
                
                case STATE_IDLE:
                    // The boss's collisionReceiver must be a BaseEnemyController for this cast to
                    // work.
                    if (((BaseEnemyController) mBoss.collisionReceiver).isDead) {
                        mState = STATE_BOSSDEAD;
    
                        // With a strawberry present, the strawberry is placed 75 units to the
                        // right of the boss, and the star is placed 75 units to the left and flung
                        // further left at 480.
                        if (mStrawberry != null) {
                            mStrawberry.mPosX = mBoss.mPosX + 75.0f;
                            mStrawberry.mPosY = mBoss.mPosY;
    
                            mStrawberry.mEnabled = true;
                            mBigStar.mPosX = mBoss.mPosX - 75.0f;
                            mBigStar.mPosY = mBoss.mPosY;
                            mBigStar.mEnabled = true;
                            mBigStar.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
                            ((Physics) mBigStar.components.get(1)).mVelX = -480.0f;
                        } else {
                            // Without a strawberry, the star starts at the boss and is thrown at
                            // 480 in the boss's running direction; a direction of -1 gives -480.
                            mBigStar.mPosX = mBoss.mPosX;
                            mBigStar.mPosY = mBoss.mPosY;
    
                            mBigStar.mEnabled = true;
                            mBigStar.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
                            ((Physics) mBigStar.components.get(1)).mVelX = ((BaseEnemyMovement) mBoss.components
                                    .get(1)).mDirection
                                    * 480.0f;
                        }
                    }
                    break;
                case STATE_BOSSDEAD:
                    controllStrawberry(timeElapsed);
                    // A disabled star is taken to mean the player has picked it up.
                    if (!mBigStar.mEnabled) {
                        mState = STATE_STARPICKEDUP;
    
                        Entity player = mScene.mFocusedEntity;
                        Collision col = null;
                        int n = player.components.size();
                        // The loop keeps the last Collision component it finds; if the player has
                        // none, col stays null and is passed on as it is.
                        for (int i = 0; i < n; i++) {
                            Component comp = player.components.get(i);
                            if (comp instanceof Collision) {
                                col = (Collision) comp;
                            }
                        }
    
                        mFinishEntity.mPosX = mBigStar.mPosX;
                        mFinishEntity.mPosY = mBigStar.mPosY;
    
                        // The FinishController is driven by hand here: it is handed the player,
                        // forced into its finished state and started with sparkelBoom. After that,
                        // STARPICKEDUP calls its process every frame.
                        mFinishController.receive(player, col);
                        mFinishController.isBricked = true;
                        mFinishController.mState = FinishController.STATE_FINISHED;
                        mFinishController.sparkelBoom();
    
                        SoundManager.playMusic(SoundManager.MUSICID_WINLOOP, SoundManager.VOLUME_NORMAL);
                    }
                    break;
                case STATE_STARPICKEDUP:
                    controllStrawberry(timeElapsed);
                    mFinishController.process(timeElapsed);
                    break;
            }
        }
    }
    
    /**
     * The strawberry chases the focused entity horizontally, accelerating at 2400 per second up to
     * a speed of 80, so from rest it reaches full speed in 1/30 of a second.
     */
    private void controllStrawberry(float timeElapsed) {
        if (mStrawberry != null && mScene.mFocusedEntity != null) {
            // strawberry chasing player
            if (mStrawberry.mPosX > mScene.mFocusedEntity.mPosX && mStrawberryPhysics.mVelX > -80.0f) {
                // run left
                mStrawberryPhysics.mVelX -= 2400.0f * timeElapsed;

                if (mStrawberryPhysics.mVelX < -80.0f) {
                    // ensure that you have a max. velocity
                    mStrawberryPhysics.mVelX = -80.0f;
                }
            }

            if (mStrawberry.mPosX < mScene.mFocusedEntity.mPosX && mStrawberryPhysics.mVelX < 80.0f) {
                // run right
                mStrawberryPhysics.mVelX += 2400.0f * timeElapsed;

                if (mStrawberryPhysics.mVelX > 80.0f) {
                    // ensure that you have a max. velocity
                    mStrawberryPhysics.mVelX = 80.0f;
                }
            }
            
            mParticleTimer += timeElapsed;
            // A heart particle spawns every 0.3 seconds. nextInt(4) picks one of four offsets in
            // steps of two thirds of the size, from posX - sizeX up to posX + sizeX, and likewise
            // for Y.
            if (mParticleTimer > 0.3f) {
                mParticleTimer = 0.0f;
                
                mParticles.newParticle(
                        mStrawberry.mPosX - mStrawberry.mSizeX + mRandom.nextInt(4) * mStrawberry.mSizeX * 2.0f / 3.0f,
                        mStrawberry.mPosY - mStrawberry.mSizeY + mRandom.nextInt(4) * mStrawberry.mSizeY * 2.0f / 3.0f,
                        0.0f, 0.0f,
                        0.75f,
                        TextureManager.TEXTID_HEART);
            }
        }
    }

    @Override
    public void popState() {
        isActive = false;
        // Starting from at least the current global zoom means the next inactive frames zoom out
        // from wherever the view is, instead of starting at 1.0.
        mZoomLevel = Math.max(1.0f, DrawingTools.mZoomLevel);
    }
}
