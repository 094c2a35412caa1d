/*
 * Defines three difficulty ids and per-difficulty settings methods that here return neutral
 * values: id -1, zero hearts and heart spawn chance, no respawn, no penalty.
 */
package com.mivinia.app.gameparts;

public class DifficultyConstants
{
    //Values:
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_NORMAL = 1;
    public static final int DIFFICULTY_HARD = 2;

    //Default values:
    public int id() { return -1; }
    public int starterHearts() { return 0; }
    public int maxHearts() { return 0; }
    public int heartSpawnChance() { return 0; }
    public boolean respawn() { return false; }
    public int respawnPenalty() { return 0; }

    //Constructor
    public DifficultyConstants() {}
}
