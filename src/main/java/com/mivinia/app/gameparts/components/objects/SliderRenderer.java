/*
 * Draws the slider as a left cap, a tiled middle and a right cap, using the controller's state to
 * choose what is shown. While the slider lives, each piece is drawn at the entity with the
 * controller's fade-in alpha. During the 1 s death period, a second set of pieces is drawn at the
 * controller's physics bricks. After that, mask textures are drawn at the starting position until
 * the slider respawns. initBuffers must run after the controller has built its bricks, because it
 * binds sprites to them.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.app.gameparts.components.base.Zone;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

public class SliderRenderer extends DrawableComponent {
	private SliderController mController;
	private Sprite mLeftEnd;
	private Zone mMiddle;
	private Sprite mRightEnd;
	private int mSliderWidth;
	
	private Sprite mDeadLeftEnd;
	private Zone mDeadMiddle;
	private Sprite mDeadRightEnd;

	public SliderRenderer(Entity parent, Camera camera, int sliderWidth, SliderController controller) {
		super(parent, camera);
		
		mController = controller;
		mSliderWidth = sliderWidth;
		mLayer = BACKGROUND_LAYER;
	}

	@Override
	public void initBuffers() {
		// The caps are 25-unit squares offset by the entity's size minus 25, matching where
		// SliderController.resetBricks places its end bricks.
		mLeftEnd = new Sprite(mEntity, TextureManager.TEXTID_SLIDER_LEFT, mCamera, 0f);
		mLeftEnd.mDrawableSizeX = mLeftEnd.mDrawableSizeY = 25f;
		mLeftEnd.mOffsetX = -mEntity.mSizeX + 25f;
		mLeftEnd.mLayer = BACKGROUND_LAYER;
		mLeftEnd.initBuffers();
		
		mRightEnd = new Sprite(mEntity, TextureManager.TEXTID_SLIDER_RIGHT, mCamera, 0f);
		mRightEnd.mDrawableSizeX = mRightEnd.mDrawableSizeY = 25f;
		mRightEnd.mOffsetX = mEntity.mSizeX - 25f;
		mRightEnd.initBuffers();
		mRightEnd.mLayer = BACKGROUND_LAYER;
		
		// The middle Zone gets mSliderWidth - 1 as its first count and is drawn 50 units narrower
		// than the entity.
		mMiddle = new Zone(mEntity, TextureManager.TEXTID_SLIDER_MID, mCamera, mSliderWidth + 1 - 2, 1);
		mMiddle.mDrawableSizeX = mEntity.mSizeX - 50f;
		mMiddle.mDrawableSizeY = 25f;
		mMiddle.mLayer = BACKGROUND_LAYER;
		mMiddle.initBuffers();
		
		// The debris sprites are attached to the brick entities, so they move with the physics of
		// the bricks rather than with the slider.
		mDeadLeftEnd = new Sprite(mController.mBricks[0], TextureManager.TEXTID_SLIDER_LEFT, mCamera, 0f);
		mDeadLeftEnd.mLayer = BACKGROUND_LAYER;
		mDeadLeftEnd.initBuffers();
		
		mDeadRightEnd = new Sprite(mController.mBricks[2], TextureManager.TEXTID_SLIDER_RIGHT, mCamera, 0f);
		mDeadRightEnd.mLayer = BACKGROUND_LAYER;
		mDeadRightEnd.initBuffers();
		
		mDeadMiddle = new Zone(mController.mBricks[1], TextureManager.TEXTID_SLIDER_MID, mCamera, mSliderWidth + 1 - 2, 1);
		mDeadMiddle.mLayer = BACKGROUND_LAYER;
		mDeadMiddle.initBuffers();
	}

	@Override
	public void process(float timeElapsed) {
		if(!mController.isDead) {
			mLeftEnd.process(timeElapsed);
			// The alpha applies to the most recently queued draw command, so it must follow each
			// piece's process call directly.
			DrawingTools.setAlphaOnLastCommand(mController.getAlpha());
			
			mRightEnd.process(timeElapsed);
			DrawingTools.setAlphaOnLastCommand(mController.getAlpha());
			
			mMiddle.process(timeElapsed);
			DrawingTools.setAlphaOnLastCommand(mController.getAlpha());
		}
		else {
			// A positive mDeadTimer means the bricks are still flying. Once it reaches 0, only the
			// mask is drawn until respawn.
			if(mController.mDeadTimer > 0f) {
				mDeadLeftEnd.process(timeElapsed);
				mDeadMiddle.process(timeElapsed);
				mDeadRightEnd.process(timeElapsed);
			}
			else {
				// draw the mask at the starting position while waiting to respawn
				mEntity.mPosX = mEntity.mStarterPosX;
				mEntity.mPosY = mEntity.mStarterPosY;
				
				// The textures are swapped just for these draws. The restore below keeps the next
				// living frame from showing the mask.
				mLeftEnd.mTextureId = TextureManager.TEXTID_SLIDER_MASK_LEFT;			
				mMiddle.mTextureId = TextureManager.TEXTID_SLIDER_MASK_MID;			
				mRightEnd.mTextureId = TextureManager.TEXTID_SLIDER_MASK_RIGHT;	
				
				mLeftEnd.process(timeElapsed);
				mRightEnd.process(timeElapsed);
				mMiddle.process(timeElapsed);
				
				mLeftEnd.mTextureId = TextureManager.TEXTID_SLIDER_LEFT;			
				mMiddle.mTextureId = TextureManager.TEXTID_SLIDER_MID;			
				mRightEnd.mTextureId = TextureManager.TEXTID_SLIDER_RIGHT;
			}
		}
	}

	@Override
	public void preloadTextures() {
		// All six textures are preloaded, including the mask set used only while waiting to
		// respawn.
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_LEFT);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_MASK_LEFT);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_MASK_MID);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_MASK_RIGHT);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_MID);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLIDER_RIGHT);
	}

	@Override
	public int getTypicalTextureId() {
		return TextureManager.TEXTID_SLIDER_MID;
	}
}
