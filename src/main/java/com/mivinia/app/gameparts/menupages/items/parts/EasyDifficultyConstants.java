/*
 * Easy settings: five starting hearts, a cap of ten, heartSpawnChance 50, and respawn with a
 * penalty of 0, so a fall costs no hearts.
 */
package com.mivinia.app.gameparts.menupages.items.parts;

import com.mivinia.app.gameparts.DifficultyConstants;

/**
 * Also used by kids mode, which relies on the respawn to have no game over.
 */
public class EasyDifficultyConstants extends DifficultyConstants
{
    public int id() { return DIFFICULTY_EASY; }
    public int starterHearts() { return 5; }
    public int maxHearts() { return 10; }
    public int heartSpawnChance() { return 50; }
    public boolean respawn() { return true; }
    public int respawnPenalty() { return 0; }
}
