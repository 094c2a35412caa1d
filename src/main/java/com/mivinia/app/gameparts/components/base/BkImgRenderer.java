/*
 * Draws a game background every frame: an optional rotating sunburst with a sun on it, then either
 * one textured quad or three parallax layers, with three drifting clouds drawn after the first
 * layer. The constructor chooses the layer textures, cloud placement and sunburst from the given
 * texture ID. calculateBkPos writes each layer's position into the owning entity's mPosX and
 * mPosY. For layered backgrounds, process saves layer 1's position in the entity's starter fields,
 * places the clouds from it and restores it after the later layers.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import java.nio.FloatBuffer;

public class BkImgRenderer extends DrawableComponent {
    /* cloud entities drawn over the background */
    private Entity[] mClouds;
    private Integer mSunburstTextureID; // not null if there's a sunburst behind the clouds
    /**
     * Null selects the single-texture background; otherwise entries 0, 1 and 2 are drawn as layers
     * with horizontal scroll factors 0.375, 0.75 and 1.5.
     */
    private int[] mTexturesID;
    private int mTextureID; // ID of the texture
    private Float mOffsetCamY;
    
    /* buffer of vertices and texture coordinates */
    private FloatBuffer mVertexBuffer;
    /**
     * U runs from 0 to 5 across the quad's 5120-pixel width (from -2048 to 3072), one texture unit
     * per mBkImgSize pixels.
     */
    private FloatBuffer mTextureBuffer;
    
    /* size of the background texture */
    public static final int mBkImgSize = 1024;
    
    /**
     * Used as a divisor in calculateBkPos, so the constructor raises it to at least mBkImgSize,
     * which also keeps it above zero.
     */
    public long mMapHeightInPixel;
    
    public static final float CLOUD_SPEED = 10.0f;
    
    public BkImgRenderer(Entity e, Camera c, int textureID, long mapHeightInPixel) {
        super(e, c);
        mCamera = c;
        mOffsetCamY = null;
        mTextureID = textureID;
        mMapHeightInPixel = mapHeightInPixel;
        if (mMapHeightInPixel < mBkImgSize) {
            mMapHeightInPixel = mBkImgSize;
        }

        // position coordinates of the background texture
        mVertexBuffer = DrawingEngine.generateBuffer(new float[] {
                -mBkImgSize * 2, 0.0f,
                -mBkImgSize * 2, mBkImgSize,
                mBkImgSize * 3, 0.0f,
                mBkImgSize * 3, mBkImgSize,
        }, false);
        
        // texture coordinates of the background texture
        mTextureBuffer = DrawingEngine.generateBuffer(new float[] {
                0.0f, 1.0f,
                0.0f, 0.0f,
                5.0f, 1.0f,
                5.0f, 0.0f,
        }, true);

        // Unmatched texture IDs keep all three null: one quad, no clouds, no sunburst.
        mClouds = null;
        mTexturesID = null;
        mSunburstTextureID = null;
        if (textureID == TextureManager.TEXTID_BKCLOUDS) {
            mTexturesID = TextureManager.bkCloudsTextures;
            mClouds = new Entity[3];
            mClouds[0] = makeCloud(215, 871, TextureManager.TEXTID_CLOUD2);
            mClouds[1] = makeCloud(351, 520, TextureManager.TEXTID_CLOUD1);
            mClouds[2] = makeCloud(811, 617, TextureManager.TEXTID_CLOUD3);
            mSunburstTextureID = TextureManager.TEXTID_BK_SUNBURST1;
        } else if (textureID == TextureManager.TEXTID_BKSAND) {
            mTexturesID = TextureManager.bkSandTextures;
            mClouds = new Entity[3];
            mClouds[0] = makeCloud(235, 692, TextureManager.TEXTID_CLOUD2);
            mClouds[1] = makeCloud(350, 521, TextureManager.TEXTID_CLOUD1);
            mClouds[2] = makeCloud(811, 617, TextureManager.TEXTID_CLOUD3);
            mSunburstTextureID = TextureManager.TEXTID_BK_SUNBURST2;
        } else if (textureID == TextureManager.TEXTID_BKSNOW) {
            mTexturesID = TextureManager.bkSnowTextures;
            mClouds = new Entity[3];
            mClouds[0] = makeCloud(212, 873, TextureManager.TEXTID_CLOUD2);
            mClouds[1] = makeCloud(350, 521, TextureManager.TEXTID_CLOUD1);
            mClouds[2] = makeCloud(735, 651, TextureManager.TEXTID_CLOUD3);
            mSunburstTextureID = TextureManager.TEXTID_BK_SUNBURST1;
        } else if (textureID == TextureManager.TEXTID_BKUNDERWORLD) {
            // These two IDs get layers but no clouds or sunburst, so calculateBkPos also caps
            // layer 1 from above.
            mTexturesID = TextureManager.bkUnderworldTextures;
        } else if (textureID == TextureManager.TEXTID_BKCASTLE) {
            mTexturesID = TextureManager.bkCastleTextures;
        }
    }
    
    /**
     * The cloud's starter position becomes its scroll offset in process. Drawable sizes must be
     * set before initBuffers builds the frames, and initBuffers must come before
     * setSpritesIgnoreCamera, which does nothing while the sprites are unbuilt.
     */
    private Entity makeCloud(float x, float y, int textureID) {
        Entity cloud = new Entity();
        cloud.mStarterPosX = x;
        cloud.mStarterPosY = y;
        cloud.mSizeY = 600.0f / 7.0f;
        cloud.mSizeX = 600.0f / 7.0f;
        cloud.drawableComponent = new BouncyBeats(cloud, mCamera, textureID);
        cloud.drawableComponent.mDrawableSizeY = 100.0f;
        cloud.drawableComponent.mDrawableSizeX = 100.0f;
        cloud.drawableComponent.initBuffers();
        ((BouncyBeats)cloud.drawableComponent).setSpritesIgnoreCamera(true);
        return cloud;
    }

    @Override
    public void process(float elapsedTime) {
        int i;

        // the vertical camera offset is computed once, on the first frame
        if (mOffsetCamY == null) {
            // Chosen so that on the first frame camera Y plus offset equals 0.166 of the map
            // height: map 3000 and camera Y 500 give an offset of -2.
            mOffsetCamY = 0.166f * mMapHeightInPixel - mCamera.mPosY;
        }

        if (mSunburstTextureID != null) {
        	/* draw sun radiance*/
            DrawingTools.drawQuad(AppInfo.mScrWidth / 2, 0.0f, null, null, mSunburstTextureID);
            DrawingTools.setScaleOnLastCommand(1024.0f);
            DrawingTools.setTextureRotationOnLastCommand(mCamera.mPosX / 48.0f);
            DrawingTools.duplicateLastCommand(TextureManager.TEXTID_BK_SUN);
            DrawingTools.setScaleOnLastCommand(138.0f);
            DrawingTools.setTextureRotationOnLastCommand(0.0f);
        }

        /* calculating the base position of the background image */
        if (mTexturesID == null) {
        	/* simple background */
            calculateBkPos(1.0f, 1.0f, 1);
            
            /* draw the bg */
            DrawingTools.drawQuad(mEntity.mPosX, -mEntity.mPosY, mVertexBuffer, mTextureBuffer, mTextureID);
        } else {
        	/* 1st layer of composite background */
            calculateBkPos(0.375f, 1.0f, 1);
            /* draw the 1st layer */
            DrawingTools.drawQuad(mEntity.mPosX, -mEntity.mPosY, mVertexBuffer, mTextureBuffer, mTexturesID[0]);
            // Keeps layer 1's position: the clouds are placed from it and layers 2 and 3 restore
            // the entity to it.
            mEntity.mStarterPosX = mEntity.mPosX;
            mEntity.mStarterPosY = mEntity.mPosY;
        }
        
        /* draw clouds */
        if (mClouds != null) {
            for (i = 0; i < mClouds.length; i++) {
            	/* Calculate cloud position from maintained pos and adding the 'starter pos' */
                mClouds[i].mStarterPosX = (mClouds[i].mStarterPosX + (elapsedTime * CLOUD_SPEED)) % mBkImgSize;
                mClouds[i].mPosX = mEntity.mPosX + mClouds[i].mStarterPosX + mBkImgSize;
                mClouds[i].mPosY = -mEntity.mPosY + mClouds[i].mStarterPosY;
                /* the cloud animation advances at half speed */
                mClouds[i].draw(elapsedTime / 2.0f);
                DrawingTools.setAlphaOnLastCommand(0.8f);

            	/* Make sure there are no empty clouds at the left edge of the screen (moving to the right) */
                for (int d = 0; d < 3; d++) {
                    // Together with the copy one tile to the right, each cloud is drawn four
                    // times, at tile offsets +1, 0, -1 and -2.
                    mClouds[i].mPosX = mEntity.mPosX + mClouds[i].mStarterPosX - d * mBkImgSize;
                    mClouds[i].mPosY = -mEntity.mPosY + mClouds[i].mStarterPosY;
                    mClouds[i].draw(0.0f); // zero time, so the animation does not advance again
                    DrawingTools.setAlphaOnLastCommand(0.8f);
                }
            }
        }
        
        if (mTexturesID != null) {
            // 2nd layer of composite background
            calculateBkPos(0.75f, 1.414f, 2);
            DrawingTools.drawQuad(mEntity.mPosX, -mEntity.mPosY, mVertexBuffer, mTextureBuffer, mTexturesID[1]);
            mEntity.mPosX = mEntity.mStarterPosX;
            mEntity.mPosY = mEntity.mStarterPosY;

            // 3rd layer of composite background
            calculateBkPos(1.5f, 2.0f, 3);
            DrawingTools.drawQuad(mEntity.mPosX, -mEntity.mPosY, mVertexBuffer, mTextureBuffer, mTexturesID[2]);
            mEntity.mPosX = mEntity.mStarterPosX;
            mEntity.mPosY = mEntity.mStarterPosY;
        }
    }
    
    private void calculateBkPos(float horizontalFactor, float verticalFactor,
            int layerNumberFromFront) {
        // Maps the camera's height on the map onto the texture height, scaled by the layer factor:
        // camera Y 1000, offset -2, map 3000 and factor 1.414 give about 481.7.
        mEntity.mPosY = (mCamera.mPosY + mOffsetCamY) * verticalFactor / mMapHeightInPixel * mBkImgSize;

        // clamp image if it's too low or too high
        if (mEntity.mPosY < DrawingTools.mZoomDy * DrawingTools.mZoomLevel) {
            mEntity.mPosY = DrawingTools.mZoomDy * DrawingTools.mZoomLevel;
        }
        // The upper cap applies only to layer 1 of backgrounds without a sunburst; at zoom level 1
        // and zoom offset 0 it is 1024 - 480 = 544.
        if (mSunburstTextureID == null && layerNumberFromFront == 1 && mEntity.mPosY > mBkImgSize-DrawingTools.mZoomLevel*480.0f+DrawingTools.mZoomDy*DrawingTools.mZoomLevel) {
            mEntity.mPosY = mBkImgSize - DrawingTools.mZoomLevel * 480.0f + DrawingTools.mZoomDy * DrawingTools.mZoomLevel;
        }

        // The cast and minus bind before %, and Java's remainder keeps the dividend's sign, so for
        // positive camera X the result lies in (-1024, 0]: camera X 6000 with factor 1.5 gives
        // -4500 % 1024 = -404.
        mEntity.mPosX = -(int)(mCamera.mPosX * horizontalFactor / 2.0f) % mBkImgSize;
    }

    @Override
    public void preloadTextures() {
        if (mTexturesID != null) {
	        for (int i = 0; i < mTexturesID.length; i++) {
	            DrawingTools.preloadTexture(mTexturesID[i]);
	        }
        }
        // The sun is preloaded with the sunburst because it is only drawn alongside it.
        if (mSunburstTextureID != null) {
            DrawingTools.preloadTexture(mSunburstTextureID);
            DrawingTools.preloadTexture(TextureManager.TEXTID_BK_SUN);
        }
        if (mClouds != null) {
        	/* Preload cloud textures */
            for (int i = 0; i < mClouds.length; i++) {
                mClouds[i].drawableComponent.preloadTextures();
            }
        }
    }
}
