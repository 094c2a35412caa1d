/*
 * Hard settings: two starting hearts, a cap of three, the lowest heartSpawnChance of the three
 * difficulties at 10, and respawn turned off.
 */
package com.mivinia.app.gameparts.menupages.items.parts;

import com.mivinia.app.gameparts.DifficultyConstants;

/**
 * No respawn: a fall ends the game.
 */
public class HardDifficultyConstants extends DifficultyConstants
{
    public int id() { return DIFFICULTY_HARD; }
    public int starterHearts() { return 2; }
    public int maxHearts() { return 3; }
    public int heartSpawnChance() { return 10; }
    public boolean respawn() { return false; }
}
