/*
 * Provides a playground page where a plum sprite follows the touch point and three sheep sprites
 * bounce inside the screen. Every item gets a Physics component with no gravity and no resistance
 * as its first component. update advances the sheep physics and clamps them, while checkInput
 * steers the plum and handles the back button. After each move, the item's starter position is
 * overwritten with the clamped position.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.app.gameparts.menupages.items.SimpleBackground;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

import java.util.Random;

public class TestPage extends MenuPage{
	
	public final static int ENEMIES = 3;
	
	private MenuItem[] mEnemies;
	private MenuItem mPlayer;
	
	private float mPrevX;
	private float mPrevY;
	
	public TestPage(Menu parent) {
		super(parent);
		
		mBackground = new SimpleBackground();
		mBackgroundName = "simple";
		
		mPlayer = new MenuItem();
		mPlayer.mStarterPosX = Hud.CLASSIC_LEFTBUTTON_POSX;
		mPlayer.mPosX = Hud.CLASSIC_LEFTBUTTON_POSX;
		mPlayer.mStarterPosY = Hud.CLASSIC_LEFTBUTTON_POSY;
		mPlayer.mPosY = Hud.CLASSIC_LEFTBUTTON_POSY;
		mPlayer.mOffsetXScale = -1;
		mPlayer.mSizeX = 50;
		mPlayer.mSizeY = 50;
		mPlayer.drawableComponent = 
				new Sprite(
						mPlayer,
						TextureManager.TEXTID_PLUM,
						mMenu.mMenuCam,
						0);
		mPlayer.drawableComponent.initBuffers();
		
		Physics playerPhysics = new Physics(mPlayer);
		playerPhysics.mGravityConstant = 0;
		playerPhysics.mResistanceConstant = 0;
		mPlayer.components.add(playerPhysics);
		
		mItems.add(mPlayer);
		
		Random random = new Random();
		
		mEnemies = new MenuItem[ENEMIES];
		for(int i = 0; i < ENEMIES; i++){
			mEnemies[i] = new MenuItem();
			// nextInt(W-100)+50 yields an X from 50 to W-51, so with W=800 the range is 50..749,
			// inside the clamp margins.
			mEnemies[i].mPosX = mEnemies[i].mStarterPosX = random.nextInt(AppInfo.mScrWidth - 100) + 50;
			// Y falls between 50 and 429, which is inside the 50..430 clamp used by correctBtnPos.
			mEnemies[i].mPosY = mEnemies[i].mStarterPosY = random.nextInt(480 - 100) + 50;
			mEnemies[i].mOffsetXScale = 0;
			mEnemies[i].mSizeX = 50;
			mEnemies[i].mSizeY = 50;
			mEnemies[i].drawableComponent =
					new Sprite(mEnemies[i],
							TextureManager.TEXTID_SHEEP,
							mMenu.mMenuCam,
							0);
			mEnemies[i].drawableComponent.initBuffers();
			
			Physics enemyPhysics = new Physics(mEnemies[i]);
			enemyPhysics.mGravityConstant = 0;
			enemyPhysics.mResistanceConstant = 0;
			mEnemies[i].components.add(enemyPhysics);
			
			// Each pass picks -1, 0 or 1 per axis, giving ±W/3 or ±160 (480/3). The loop repeats
			// while either axis is zero, so every sheep leaves moving diagonally.
			while(enemyPhysics.mVelX == 0 || enemyPhysics.mVelY == 0){
				enemyPhysics.mVelX = (random.nextInt(3) - 1)*AppInfo.mScrWidth/3;
				enemyPhysics.mVelY = (random.nextInt(3) - 1)*480/3;
			}
			
			mItems.add(mEnemies[i]);
		}
		
	}
	
	public void update(float timeElapsed){
		super.update(timeElapsed);
		for(int i = 0; i < ENEMIES; i++){
			((Physics)mEnemies[i].components.get(0)).process(timeElapsed);
			correctBtnPos(mEnemies[i]);
			mEnemies[i].mStarterPosX = mEnemies[i].mPosX;
			mEnemies[i].mStarterPosY = mEnemies[i].mPosY;
		}
	}
	
	public void checkInput(float timeElapsed){
		super.checkInput(timeElapsed);
		
		// Check whether the "back" button was pressed.
		if(TouchManager.backBtnPressed()){
			// Back returns to the main page and then persists the classic button positions.
			switchToPage(Menu.MAIN_PAGE);
			PersistenceManager.persistClassicButtonsPos();
		}
		
		if(TouchManager.isPressed()){
			mPrevX = TouchManager.getFirstX();
			mPrevY = TouchManager.getFirstY();
			// Closes a fraction timeElapsed*10 of the gap to the touch point. With a gap of 100
			// and a frame of 0.016, the plum moves 16.
			mPlayer.mPosX+=(mPrevX - mPlayer.mPosX)*timeElapsed*10;
			mPlayer.mPosY+=(mPrevY - mPlayer.mPosY)*timeElapsed*10;
			correctBtnPos(mPlayer);
			mPlayer.mStarterPosX = mPlayer.mPosX;
			mPlayer.mStarterPosY = mPlayer.mPosY;
		}
	}
	
	/**
	 * Clamps X to [50, W-50] and Y to [50, 430], negating the matching velocity of the Physics at
	 * components index 0 at each hit. That is how the sheep bounce, and any item passed in must
	 * hold Physics at index 0.
	 */
	private void correctBtnPos(MenuItem btn){
		if(btn.mPosX < 50){
			btn.mPosX = 50;
			((Physics)btn.components.get(0)).mVelX *= -1;
		}
		if(btn.mPosX > AppInfo.mScrWidth - 50){
			btn.mPosX = AppInfo.mScrWidth - 50;
			((Physics)btn.components.get(0)).mVelX *= -1;
		}
		if(btn.mPosY < 50){
			btn.mPosY = 50;
			((Physics)btn.components.get(0)).mVelY *= -1;
		}
		if(btn.mPosY > 430){
			btn.mPosY = 430;
			((Physics)btn.components.get(0)).mVelY *= -1;
		}
	}
}
