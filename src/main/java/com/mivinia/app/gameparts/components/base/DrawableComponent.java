/*
 * Base for components that draw. It holds a drawable size, the camera and a layer number, and
 * gives empty hooks that subclasses override.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;

public class DrawableComponent extends Component {
	
	public float mDrawableSizeX;
	public float mDrawableSizeY;
	
	protected Camera mCamera;
	
	public static final int BACKGROUND_LAYER = 1;
	public static final int MIDDLEGROUND_LAYER = 2;
	public static final int FOREGROUND_LAYER = 3;
	/**
	 * DECORATION_LAYER is 0, the lowest value, and MAX_LAYERS counts the values 0 to 4.
	 */
	public static final int DECORATION_LAYER = 0;
	public static final int INYOURFACE_LAYER = 4;
	public static final int MAX_LAYERS = 5;
	
	public int mLayer;

	public DrawableComponent(Entity entity, Camera camera) {
		super(entity);
		
		mCamera = camera;
		
		// Copied once; later changes to the entity's size are not reflected here.
		mDrawableSizeX = mEntity.mSizeX;
		mDrawableSizeY = mEntity.mSizeY;
		
		mLayer = MIDDLEGROUND_LAYER;
	}
	
	public void initBuffers() {
		
	}
	
	public void preloadTextures() {
	}
	
	public int getTypicalTextureId() {
		// -1 means the component has no texture.
		return -1;
	}
}
