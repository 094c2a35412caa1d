/*
 * Normal settings sit between the other two: three starting hearts, a cap of five,
 * heartSpawnChance 25, and respawn with a penalty of 1.
 */
package com.mivinia.app.gameparts.menupages.items.parts;

import com.mivinia.app.gameparts.DifficultyConstants;

/**
 * A fall costs a heart.
 */
public class NormalDifficultyConstants extends DifficultyConstants
{
    public int id() { return DIFFICULTY_NORMAL; }
    public int starterHearts() { return 3; }
    public int maxHearts() { return 5; }
    public int heartSpawnChance() { return 25; }
    public boolean respawn() { return true; }
    public int respawnPenalty() { return 1; }
}
