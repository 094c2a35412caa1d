package com.mivinia.app.gameparts.menupages.items;

import com.mivinia.app.gameparts.DifficultyConstants;

/**
 * @class DifficultyButton
 * 
 * This class will wrap a MenuItem to create a Difficulty Button.
 * A difficulty button needs to have also a difficulty level, that is represented
 * by a specific "enum" object DifficultyConstants.
 * 
 */
public class DifficultyButton extends MenuItem{

	/**
	 * Null until assigned; this class never sets it.
	 */
	public DifficultyConstants mDifficulty;
	
}
