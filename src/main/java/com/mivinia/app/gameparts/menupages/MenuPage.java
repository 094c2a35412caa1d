/*
 * Base for menu pages: holds the page's MenuItem list and, each frame, places items in update,
 * tracks the touched item in checkInput and draws items in draw. Subclasses override the
 * onButtonPressed and onClosed hooks, and page changes go through the owning Menu.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TouchManager;

import java.util.ArrayList;

public class MenuPage {
	protected Menu mMenu;
	protected boolean mClosing;

	protected ArrayList<MenuItem> mItems;
	protected MenuItem mSelectedButton;

	public String mBackgroundName = "default";
	public DrawableComponent mBackground;
	public boolean mInputEnabled = false;

	public MenuPage(Menu menu) {
		this.mMenu = menu;
		mItems = new ArrayList<MenuItem>();
	}

	public void onClosed() {}

	public void onButtonPressed(MenuItem button) {}

	public void onMenuFocused() {}

	/**
	 * Starts the closing fade; mClosing stays set until update sees mDarkenColor reach 0.9, then
	 * onClosed runs once.
	 */
	public void close() {
		switchToPage(mMenu.mPageId);
		mClosing = true;
		mMenu.fadeAway();
		mInputEnabled = false;
	}

	public void switchToPage(int id) {
		mMenu.switchToPage(id);
		mInputEnabled = false;
	}

	public void update(float timeElapsed) {
		// The pause page is left to choose its own music. Every other page restarts the menu loop if other
		// music is playing.
		if (mMenu.mPageId != Menu.PAUSE_PAGE) {
			if (SoundManager.musicResId != SoundManager.MUSICID_MENULOOP) SoundManager.playMusic(SoundManager.MUSICID_MENULOOP, SoundManager.VOLUME_NORMAL);
		}
		int itemsSize = mItems.size();
		for (int i = 0; i < itemsSize; i++) {
			MenuItem item = mItems.get(i);
			// Example: starter X 240, scale -1 and menu offset 30 give a position of 210.
			item.mPosX = item.mStarterPosX + item.mOffsetXScale * mMenu.mOffset;
			item.mPosY = item.mStarterPosY + item.mOffsetYScale * mMenu.mOffset;
		}
		if (mClosing && mMenu.mDarkenColor >= 0.9f) {
			mClosing = false;
			onClosed();
		}
		DrawingTools.setZoom(1);
	}

	public void checkInput(float timeElapsed) {
		// A press fires on release: when no touch is active and an item was selected on the
		// previous call. The selection is then rebuilt from the current touch, and among
		// overlapping items the last in list order wins.
		if (!TouchManager.isPressed() && mSelectedButton != null) {
			onButtonPressed(mSelectedButton);
			SoundManager.playSoundInCenter(SoundManager.SOUNDID_MENUBTN, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW);
		}
		mSelectedButton = null;
		int itemsSize = mItems.size();
		for (int i = 0; i < itemsSize; i++) {
			MenuItem item = mItems.get(i);
			if (item.mSelectable && TouchManager.isAreaPressed(item.mPosX, item.mPosY, item.mSizeX, item.mSizeY)) {
				mSelectedButton = item;
			}
		}
	}

	public void drawBackground(float timeElapsed) {
		if (mBackground != null) mBackground.process(timeElapsed);
	}

	public void draw(float timeElapsed) {
		int itemsSize = mItems.size();
		for (int i = 0; i < itemsSize; i++) {
			MenuItem item = mItems.get(i);
			if (!item.mVisible) continue;
			item.draw(timeElapsed);
			// The item under the finger is tinted with its own selection color.
			if (mSelectedButton == item) {
				DrawingTools.setColorOnLastCommand(item.mSelectionColorR, item.mSelectionColorG, item.mSelectionColorB);
			}
			DrawingTools.makeLastCommandZoomImmune();
		}
	}
}
