/*
 * Holds a level's entities, tile grid and coin animation timer, and picks each frame which
 * entities are updated and drawn. selectVisibleEntities scans a rolling window of mEntities
 * against a wide margin to keep mCloseEntities in layer order. It then filters those into the
 * updateable, drawable and shadow-surface lists with tighter margins. update and draw only walk
 * those lists. reset must run before selectVisibleEntities, because it creates the lists that
 * selectVisibleEntities uses without null checks.
 */
package com.mivinia.app.gameparts;

import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerMovement;
import com.mivinia.app.gameparts.components.objects.BrickController;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.Logger;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.ArrayList;

public class Scene {
	public static final int DEFAULT_SEARCH_COUNT = 100;
	private static final float RELOAD_TRESHOLD = 240.0f;
	/**
	 * Static, so all Scenes share one grid size; initTileMap overwrites it, and reset sizes mTiles
	 * from whatever was last set.
	 */
	public static int	TILEMAP_WIDTH = 1;
	public static int	TILEMAP_HEIGHT = 1;
	private static final float COIN_LOOP_TIME = 2.0f;
	private static final float COIN_FLASH_TIME = 0.05f; // 20fps
	
	public ArrayList<Entity>	mUpdateableEntities;
	public ArrayList<Entity>	mDrawableEntities;
	public ArrayList<Entity>	mShadowSurfaceObjects;
	public ArrayList<Entity>	mEntities;
	public ArrayList<Entity>	mCloseEntities;
	public ArrayList<Entity>	mCloseObjects;
	public Entity				mFocusedEntity;
	public Entity				mStrawberry;
	public Entity				mBackgroundImg;
	public float				mDarkenColor;
	public GameInfo				mGameInfo;
	public Entity[][]			mTiles;
	
	private float				mCoinFlashTimer;
	private int					mBrickCount;
	/**
	 * Persists across calls so each frame's scan resumes in mEntities where the previous one
	 * stopped.
	 */
	private int					mSearchIndex=0;
	
	public Scene(GameInfo gameInfo)
	{
		mGameInfo = gameInfo;
	}
	
	public void reset()
	{
		mEntities = new ArrayList<Entity>();
		mCloseEntities = new ArrayList<Entity>();
		mCoinFlashTimer = 0.0f;
		mDarkenColor = 0.0f;
		mStrawberry = null;
		mCloseObjects = new ArrayList<Entity>();
		
		mTiles = new Entity[TILEMAP_WIDTH][TILEMAP_HEIGHT];
		mUpdateableEntities = new ArrayList<Entity>();
		mDrawableEntities = new ArrayList<Entity>();
		mShadowSurfaceObjects = new ArrayList<Entity>();
	}
	
	public void initTileMap(int width, int height)
	{
		TILEMAP_HEIGHT = height;
		TILEMAP_WIDTH = width;
		mTiles = new Entity[TILEMAP_WIDTH][TILEMAP_HEIGHT];
	}
	
	public int getTilePos(float pos)
	{
		// Flooring rather than truncating maps negative positions to negative tiles: -10 gives -1
		// and 75 gives 1, which getTile then treats as out of range or in range accordingly.
		return (int)DrawingTools.floor(pos / 50.0f); // tilesize=50
	}
	
	public Entity getTile(int posX, int posY)
	{
		if (posX < 0 || posX >= TILEMAP_WIDTH || posY < 0 || posY >= TILEMAP_HEIGHT) return null;
		return mTiles[posX][posY];
	}
	
	public void putTile(int posX, int posY, Entity e)
	{
		if (posX < 0 || posX >= TILEMAP_WIDTH || posY < 0 || posY >= TILEMAP_HEIGHT) return;
		mTiles[posX][posY] = e;
	}

	public int getCoinFrame()
	{
		// The last four flash steps of the loop animate: the threshold is 2.0 - 0.2 = 1.8, so a
		// timer of 1.87 gives (0.07 / 0.05) = 1. Since update keeps the timer below 2.0, frames
		// run 0 to 3.
		if (mCoinFlashTimer < (COIN_LOOP_TIME - COIN_FLASH_TIME * 4)) return 0;
		else return (int)((mCoinFlashTimer - (COIN_LOOP_TIME - COIN_FLASH_TIME * 4)) / COIN_FLASH_TIME);
	}
	
	public void gameOver()
	{
		// The isGameOver check makes repeat calls do nothing, so the sound and the AdManager event
		// fire once.
		if (!mGameInfo.isGameOver)
		{

			// disable player controls on the focused object
            if (mFocusedEntity != null)
            {
                int count = mFocusedEntity.components.size();
                for (int i=0;i<count;++i)
                {
                    Component c = mFocusedEntity.components.get(i);
                    if (c instanceof PlayerMovement)
                    {
                        ((PlayerMovement)c).mControlsOverrided = true;
                        ((PlayerMovement)c).mCanJump = false;
                    }
                }
            }
			// With these cleared, draw no longer draws them, and calculateSearchCount falls back
			// to the default count.
			mFocusedEntity = null;
			mStrawberry = null;
			
			mGameInfo.isGameOver = true;
			SoundManager.playSoundInCenter(SoundManager.SOUNDID_GAMEOVER, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL);
            AdManager.handleEvent(8);
		}
	}
	
	public void update(float timeElapsed)
	{
		mCoinFlashTimer += timeElapsed;
		// The timer is reset rather than subtracted, so it stays in [0, 2) even before reset has
		// created the lists.
		if (mCoinFlashTimer >= COIN_LOOP_TIME) mCoinFlashTimer = 0.0f;
		if (mUpdateableEntities == null) return;
		
		Entity e;
		for (int i=0, count=mUpdateableEntities.size();i<count;i++)
		{
			e = mUpdateableEntities.get(i);
			e.update(timeElapsed);
		}
	}
	
	public void draw(float timeElapsed)
	{
		Entity e;

		// apply scene darkening
		DrawingTools.mDarkenColor += mDarkenColor;
		
		// draw background
		if (mBackgroundImg != null) mBackgroundImg.draw(timeElapsed);
		
		// then, draw entities
		if (mDrawableEntities != null)
		for (int i=0, count=mDrawableEntities.size();i<count;i++)
		{
			e = mDrawableEntities.get(i);
			// The focused entity is skipped here so it is drawn only once, after the darkening is
			// removed.
			if (e != mFocusedEntity && e.drawableComponent != null) e.draw(timeElapsed);
		}
		
		// remove scene darkening
		DrawingTools.mDarkenColor -= mDarkenColor;
		
		if (mFocusedEntity != null) mFocusedEntity.draw(timeElapsed);
		if (mStrawberry != null) mStrawberry.draw(timeElapsed);
	}
	
	public void helpPreloadTextures()
	{
		/// help preload textures: create a batch of draw commands that utilizes every needed resource
		Logger.d("helpPreloadTextures", "creating commands...");
		Entity e;
		
		// normal entity rendering
		for (int i=0, count=mEntities.size();i<count;i++)
		{
			e = mEntities.get(i);
			if (e != null && e.drawableComponent != null) e.drawableComponent.preloadTextures();
		}
		
		// coin, brick, happy and digit textures
		for (int i=0;i<10;i++)
		{
			if (i<4)
			{
				DrawingTools.preloadTexture(TextureManager.coinTextures[i]);
				DrawingTools.preloadTexture(TextureManager.brickTextures[i]);
				DrawingTools.preloadTexture(TextureManager.happyTextures[i]);
			}
			DrawingTools.preloadTexture(TextureManager.digitTextures[i]);
		}
		
		DrawingTools.preloadTexture(TextureManager.TEXTID_SMOKE);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SMALL_BRICK);
		DrawingTools.preloadTexture(TextureManager.TEXTID_WHITESTAR);
		DrawingTools.preloadTexture(TextureManager.TEXTID_STAR);
		DrawingTools.preloadTexture(TextureManager.TEXTID_X);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SLASH);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SCORETEXT);
		DrawingTools.preloadTexture(TextureManager.TEXTID_LEFTBUTTON);
		DrawingTools.preloadTexture(TextureManager.TEXTID_RIGHTBUTTON);
		DrawingTools.preloadTexture(TextureManager.TEXTID_BARBK);
		DrawingTools.preloadTexture(TextureManager.TEXTID_BARFILL);

		// ugly eye piece preloading
		DrawingTools.preloadTexture(TextureManager.TEXTID_PLUM_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_BRONTO_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_COW_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_ELEPHANT_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_GHOSTSHEEP_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_GIRAFFE_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_GOAT_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_HIPPO_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_LEOPARD_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_MONKEY_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_OSTRICH_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_PENGUIN_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_SHEEP_EYES);
		DrawingTools.preloadTexture(TextureManager.TEXTID_PLUM_EYEBALLS);
		// mBackgroundImg must be set before this call; it is dereferenced without a check.
		mBackgroundImg.drawableComponent.preloadTextures();
		DrawingTools.preloadTexture(TextureManager.TEXTID_HAPPY_USED);
	}
	
	public void selectVisibleEntities(float posX, float posY, float timeElapsed)
	{
		Entity e;

		// elements have to be programmatically removed if they go "too" off the screen
		int i = 0;
		int size = mEntities.size();
		// The window is bounded: with 250 entities and the default 100, each frame checks 100 and
		// the whole list is covered every three frames. When the focus strays far from posX/posY,
		// the whole list is checked in one pass.
		int count = Math.min(calculateSearchCount(posX, posY), size);
		while (i<count)
		{
			if (mSearchIndex >= size) mSearchIndex = 0;
			// Leaving the close set uses a wide margin: size plus three quarters of the screen
			// width horizontally, or size plus 720 vertically, times zoom. The visibility test
			// below is narrower, so entities near the edge stay close while turning invisible.
			e = mEntities.get(mSearchIndex);
			
			// FLAG_ALWAYSVISIBLE keeps an entity close regardless of distance. An entity leaves only
			// when both its own size and its drawable size put it out of range.
			if (((e.mFlags & Entity.FLAG_ALWAYSVISIBLE) != Entity.FLAG_ALWAYSVISIBLE) &&
				((Math.abs(posX - e.mPosX) >= (e.mSizeX + AppInfo.mScrWidth/4*3) * DrawingTools.mZoomLevel) ||
				 (Math.abs(posY - e.mPosY) >= (e.mSizeY + 720) * DrawingTools.mZoomLevel)) &&
				 ((e.drawableComponent == null) ||
				  ((Math.abs(posX - e.mPosX) >= (e.drawableComponent.mDrawableSizeX + AppInfo.mScrWidth/4*3) * DrawingTools.mZoomLevel) ||
				   (Math.abs(posY - e.mPosY) >= (e.drawableComponent.mDrawableSizeY + 720) * DrawingTools.mZoomLevel))))
			{
				// outside
				if (e.isClose)
				{
					mCloseEntities.remove(e);
					mCloseObjects.remove(e);
					e.isClose = false;
				}
			}
			else
			{
				// inside
				if (!e.isClose)
				{
					// travel list and add according to layer
					insertIntoCloseEntities(e);
					e.isClose = true;
					
					// Entities with FLAG_TILE join mCloseObjects only when narrower than 25
					// units.
					if (((e.mFlags & Entity.FLAG_TILE) != Entity.FLAG_TILE) ||
						(e.mSizeX < 25.0f)) 
					{
						// mCloseObjects is only added to together with mCloseEntities and removed
						// from with it, so it stays a subset.
						mCloseObjects.add(e);
					}
				}
			}
			i++;
			mSearchIndex++;
		}
		
		// auto-force visibility for focused entity
		if ((mFocusedEntity != null) && !mFocusedEntity.isClose) 
		{
			// The focused entity is appended directly rather than through insertIntoCloseEntities,
			// so it can sit out of layer order; draw handles it separately anyway.
			mCloseEntities.add(mFocusedEntity);
			mCloseObjects.add(mFocusedEntity);
			mFocusedEntity.isClose = true;
		}
		
		// select visible entities for updating/drawing
		mBrickCount = 0;
		// The three per-frame lists are rebuilt from mCloseEntities each call and inherit its
		// layer order.
		mDrawableEntities.clear();
		mUpdateableEntities.clear();
		mShadowSurfaceObjects.clear();
		for (i=0, count=mCloseEntities.size();i<count;i++)
		{
			e = mCloseEntities.get(i);
			
			if (((e.mFlags & Entity.FLAG_ALWAYSVISIBLE) != Entity.FLAG_ALWAYSVISIBLE) &&
				((Math.abs(posX - e.mPosX) >= (e.mSizeX + AppInfo.mScrWidth/2) * DrawingTools.mZoomLevel) ||
				 (Math.abs(posY - e.mPosY) >= (e.mSizeY + 480) * DrawingTools.mZoomLevel)) &&
				 ((e.drawableComponent == null) ||
				  ((Math.abs(posX - e.mPosX) >= (e.drawableComponent.mDrawableSizeX + AppInfo.mScrWidth/2) * DrawingTools.mZoomLevel) ||
				   (Math.abs(posY - e.mPosY) >= (e.drawableComponent.mDrawableSizeY + 480) * DrawingTools.mZoomLevel))))
			{
				e.isVisible = false;
				// pop out & reset state if possible
				if (!e.mPopped)
				{
					// popState is called only once an invisible entity is far from its starting
					// position: more than half the screen width plus twice its size, or 480 plus
					// twice its height, times zoom. mPopped stops repeat calls.
					float powSize = AppInfo.mScrWidth/2 + e.mSizeX * 2.0f;
					float powSizeY = 480.0f + e.mSizeY * 2.0f;
					if ((Math.abs(posX - e.mStarterPosX) > powSize * DrawingTools.mZoomLevel) || 
						(Math.abs(posY - e.mStarterPosY) > powSizeY * DrawingTools.mZoomLevel)) e.popState();
				}
			}
			else
			{
				e.isVisible = true;
				if (e.mEnabled && ((e.mFlags & Entity.FLAG_TILE) != Entity.FLAG_TILE)) mUpdateableEntities.add(e);
				
				if ((e.collisionReceiver instanceof BrickController) && (((BrickController)e.collisionReceiver).timer > 0.0f))
				{
					mBrickCount++;
					// Animating bricks are counted in list order. The first four always update;
					// later ones update only when the frame took under 0.03 s, otherwise their
					// timer is zeroed to end the animation.
					if ((mBrickCount < 5) || (timeElapsed < 0.03f))
					{
						mUpdateableEntities.add(e);
					}
					else
					{ // on slow frames, stop the animation of bricks beyond the fourth
						((BrickController)e.collisionReceiver).timer = 0.0f;
					}
				}
				
				// FLAG_ALWAYSDRAWABLE forces drawing of a visible entity. Otherwise the vertical
				// margin is 240, tighter than the 480 used for visibility.
				if ((e.mEnabled) && (e.drawableComponent != null) &&
					(((e.mFlags & Entity.FLAG_ALWAYSDRAWABLE) == Entity.FLAG_ALWAYSDRAWABLE) || 
					 (Math.abs(posX - e.mPosX) < (e.drawableComponent.mDrawableSizeX + AppInfo.mScrWidth/2) * DrawingTools.mZoomLevel) &&
					 (Math.abs(posY - e.mPosY) < (e.drawableComponent.mDrawableSizeY + 240) * DrawingTools.mZoomLevel)))
				{
					mDrawableEntities.add(e);
				}
				// Shadow surfaces exclude tiles even when FLAG_SHADOW_SURFACE is set.
				if ((e.mEnabled) && ((e.mFlags & Entity.FLAG_TILE) != Entity.FLAG_TILE) &&
					((e.mFlags & Entity.FLAG_SHADOW_SURFACE) == Entity.FLAG_SHADOW_SURFACE))
				{
					mShadowSurfaceObjects.add(e);
				}
			}
		}
	}
	
	private int calculateSearchCount(float posX, float posY)
	{
		// try not to reach end of array
		if (mFocusedEntity != null)
		{
			// A gap of over 240 between the focus and the given position on either axis, such as
			// after a jump in camera position, makes the scan cover every entity at once.
			if ((Math.abs(mFocusedEntity.mPosX - posX) > RELOAD_TRESHOLD) || (Math.abs(mFocusedEntity.mPosY - posY) > RELOAD_TRESHOLD))
			{
				return mEntities.size();
			}
		}
		return DEFAULT_SEARCH_COUNT;
	}
	
	private void insertIntoCloseEntities(Entity e)
	{
		if (e.drawableComponent != null)
		{
			int layer = e.drawableComponent.mLayer;
			Entity o;
			// The new entity goes just before the first drawable entity on a higher layer or
			// sharing its typical texture. This keeps layers ascending and groups same-texture
			// entities together for drawing.
			int textID = e.drawableComponent.getTypicalTextureId();
			
			for (int i=0, count=mCloseEntities.size();i<count;i++)
			{
				o = mCloseEntities.get(i);
				if (o.drawableComponent != null)
				if (o.drawableComponent.mLayer > layer || o.drawableComponent.getTypicalTextureId() == textID)
				{
					mCloseEntities.add(i,e);
					return;
				}
			}
			
			mCloseEntities.add(e);
		}
		else mCloseEntities.add(e);
	}
}
