package com.mivinia.app.gameparts.menupages.items;

import com.mivinia.app.gameparts.Entity;

/**
 * @class MenuItem
 * 
 * Basic Menu Item that can be clicked on/dragged around.
 */
public class MenuItem extends Entity{
	// Determines whether the object is actually shown or as a placeholder.
	public boolean mVisible;
	// Tells the page whether this item is choosable or not.
	public boolean mSelectable;
	// This factor staggers the item when the page is opening and closing.
	public float mOffsetXScale;
	// This factor staggers the item when the page is opening and closing (y axis).
	public float mOffsetYScale;
	
	// R G B values for the selection color.
	public float mSelectionColorR;
	public float mSelectionColorG;
	public float mSelectionColorB;
	
	/**
	 * New items are visible, selectable and unstaggered, with a selection color of 0.75, 0.5, 0.5.
	 */
	public MenuItem(){
		super();
		mVisible = true;
		mSelectable = true;
		mOffsetXScale = 0;
		mOffsetYScale = 0;
		mSelectionColorR = 0.75f;
		mSelectionColorG = 0.5f;
		mSelectionColorB = 0.5f;
	}
	
}
