/*
 * Keeps all game audio in one static class: short effects go through a SoundPool and a single
 * looping background track goes through a MediaPlayer. loadSounds runs once per mLoaded cycle and
 * stores the pool sample ids in mSounds, indexed by the SOUNDID constants. Every playSound variant
 * ends in the six-argument playSound, which drops sounds outside the listener box (mPosX/mPosY ±
 * mRangeX/mRangeY) and skips the same effect repeated within 100 ms. After cleanup, loadSounds
 * only rebuilds the pool if reset has cleared mLoaded first.
 */
package com.mivinia.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import com.mivinia.R;

public class SoundManager {
	
	/**
	 * Passed unchanged as the SoundPool.play priority, which the pool uses to decide which stream
	 * to drop once MAX_CHANNELS streams are busy.
	 */
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;
	public static final int PRIORITY_MUSIC = 3;
	/**
	 * Gains in the 0..1 range that SoundPool and MediaPlayer accept; each is applied equally to
	 * the left and right channel.
	 */
	public static final float VOLUME_LOWEST = 0.1f;
	public static final float VOLUME_LOW = 0.25f;
	public static final float VOLUME_NORMAL = 0.5f;
	public static final float VOLUME_HIGH = 0.75f;
	public static final float VOLUME_HIGHEST = 0.99f;
	
	/**
	 * Length of mSounds, so every SOUNDID value must stay below 50 or loadSound and playSound go
	 * out of bounds.
	 */
	private static final int MAX_SOUNDS = 50;
	/**
	 * maxStreams for the SoundPool: at most this many effects sound at once.
	 */
	private static final int MAX_CHANNELS = 8;

	/**
	 * Set by the first loadSounds call and cleared only by reset.
	 */
	public static boolean mLoaded = false;

	private static MediaPlayer musicPlayer;
	/**
	 * Resource id of the last track that playMusic actually started; stopMusic leaves it as is,
	 * and reset sets it to -1.
	 */
	public static int musicResId;
	public static boolean mSoundEnabled = true;
	public static boolean mMusicEnabled = true;

	/**
	 * Indices into mSounds, not SoundPool sample ids; loadSounds maps each one to its loaded
	 * sample.
	 */
	public static int SOUNDID_DUMMY = 0;
	public static int SOUNDID_JUMP = 1;
	public static int SOUNDID_DAMAGE = 2;
	public static int SOUNDID_HURT = 3;
	public static int SOUNDID_PIPE = 4;
	public static int SOUNDID_TRAMBULIN = 5;
	public static int SOUNDID_OTHERJUMP = 6;
	public static int SOUNDID_DULLIMPACT = 7;
	public static int SOUNDID_PICKUP = 8;
	public static int SOUNDID_BRICKED = 9;
	public static int SOUNDID_EXPLOSION = 10;
	public static int SOUNDID_HAPPY = 11;
	public static int SOUNDID_DYNAMITE = 12;
	public static int SOUNDID_COIN = 13;
	public static int SOUNDID_MENUBTN = 14;
	public static int SOUNDID_FLASK = 15;
	public static int SOUNDID_BAT = 16;
	public static int SOUNDID_BIGSTAR = 17;
	public static int SOUNDID_BOSS_HURT = 18;
	public static int SOUNDID_COLLISION = 19;
	public static int SOUNDID_ELEPHANT = 20;
	public static int SOUNDID_FIREBALL = 21;
	public static int SOUNDID_GAMEOVER = 22;
	public static int SOUNDID_GHOSTBULLET = 23;
	public static int SOUNDID_GHOSTBAT = 24;
	public static int SOUNDID_LEOPARD = 25;
	public static int SOUNDID_MONKEY = 26;
	public static int SOUNDID_OMON = 27;
	public static int SOUNDID_OSTRICH = 28;
	public static int SOUNDID_PENGUIN = 29;
	public static int SOUNDID_SHEEP = 30;
	public static int SOUNDID_SLOWEND = 31;
	public static int SOUNDID_SLOWSTART = 32;
	public static int SOUNDID_THROW = 33;
	public static int SOUNDID_COLLISION_LOW = 34;
	public static int SOUNDID_MAP = 35;
	public static int SOUNDID_GOAT = 36;
	public static int SOUNDID_OWL = 37;
	public static int SOUNDID_SLIDER = 38;
	public static int SOUNDID_GEAR = 39;
	public static int SOUNDID_HEARTBEAT = 40;
	
	/**
	 * Raw resource ids handed straight to MediaPlayer.create by playMusic.
	 */
	public static int MUSICID_FUNKLOOP = R.raw.funkloop;
	public static int MUSICID_MENULOOP = R.raw.menu;
	public static int MUSICID_DUNGEONLOOP = R.raw.dungeon;
	public static int MUSICID_WINTERLOOP = R.raw.winter;
	public static int MUSICID_WINLOOP = R.raw.win;
	public static int MUSICID_DESERTLOOP = R.raw.desert;
	public static int MUSICID_BOSSLOOP = R.raw.boss;
	public static int MUSICID_BIG = R.raw.big;
	
	/**
	 * Holds the sample id returned by SoundPool.load for each SOUNDID slot; a slot whose load
	 * failed keeps its earlier value (0 at first).
	 */
	private static int[] mSounds = new int[MAX_SOUNDS];

	private static SoundPool mSoundPool;
	/**
	 * Index and uptime of the last effect played, used by playSound to suppress rapid repeats of
	 * the same effect.
	 */
	private static int mLastSoundPlayed;
	private static long mLastSoundPlayedTime;
	
	/**
	 * Listener position, set through setPosition and compared with each sound's position in
	 * playSound.
	 */
	public static float mPosX;
	public static float mPosY;
	
	/**
	 * Half-size of the audible box around the listener on each axis; loadSounds starts it at 1.
	 */
	public static float mRangeX;
	public static float mRangeY;
	
	public static void setPosition(float x, float y){
		mPosX = x;
		mPosY = y;
	}
	
	public static void setRange(float x, float y){
		mRangeX = x;
		mRangeY = y;
	}
	
	/**
	 * Resets the listener to (0,0) with range 1, creates the pool and queues every effect clip.
	 * The whole body is skipped while mLoaded is true.
	 */
	public static void loadSounds(Context context) {
		if (!mLoaded) {
			mLoaded = true;
			mPosX = 0;
			mPosY = 0;
			mRangeX = 1;
			mRangeY = 1;
			
			// Arguments are max streams, stream type and sample-rate converter quality; effects
			// share the media volume stream with music.
			mSoundPool = new SoundPool(MAX_CHANNELS, AudioManager.STREAM_MUSIC, 0);
			mLastSoundPlayed = -1;
			mLastSoundPlayedTime = 0;
			musicPlayer = null;

			loadSound(SOUNDID_DUMMY, R.raw.thump, 1, context);
			loadSound(SOUNDID_DAMAGE, R.raw.damage, 1, context);
			loadSound(SOUNDID_HURT, R.raw.hurt, 1, context);
			loadSound(SOUNDID_JUMP, R.raw.jumping, 1, context);
			loadSound(SOUNDID_PIPE, R.raw.pipe, 1, context);
			loadSound(SOUNDID_TRAMBULIN, R.raw.trambulin, 1, context);
			loadSound(SOUNDID_OTHERJUMP, R.raw.otherjump, 1, context);
			loadSound(SOUNDID_BRICKED, R.raw.bricked, 1, context);
			loadSound(SOUNDID_DULLIMPACT, R.raw.dullimpact, 1, context);
			loadSound(SOUNDID_PICKUP, R.raw.pickup, 1, context);
			loadSound(SOUNDID_EXPLOSION, R.raw.explosion, 1, context);
			loadSound(SOUNDID_HAPPY, R.raw.happy, 1, context);
			loadSound(SOUNDID_DYNAMITE, R.raw.dynamite, 1, context);
			loadSound(SOUNDID_COIN, R.raw.coin, 1, context);
			loadSound(SOUNDID_MENUBTN, R.raw.menubtn, 1, context);
			loadSound(SOUNDID_FLASK, R.raw.flask, 1, context);
			loadSound(SOUNDID_BAT, R.raw.bat, 1, context);
			loadSound(SOUNDID_BIGSTAR, R.raw.bigstar, 1, context);
			loadSound(SOUNDID_BOSS_HURT, R.raw.boss_hurt, 1, context);
			loadSound(SOUNDID_COLLISION, R.raw.collision, 1, context);
			loadSound(SOUNDID_ELEPHANT, R.raw.elephant, 1, context);
			loadSound(SOUNDID_FIREBALL, R.raw.fireball, 1, context);
			loadSound(SOUNDID_GAMEOVER, R.raw.gameover, 1, context);
			loadSound(SOUNDID_GHOSTBULLET, R.raw.ghostbullet, 1, context);
			loadSound(SOUNDID_GHOSTBAT, R.raw.ghostrat, 1, context);
			loadSound(SOUNDID_LEOPARD, R.raw.leopard, 1, context);
			loadSound(SOUNDID_MONKEY, R.raw.monkey, 1, context);
			loadSound(SOUNDID_OMON, R.raw.omon, 1, context);
			loadSound(SOUNDID_OSTRICH, R.raw.ostrich, 1, context);
			loadSound(SOUNDID_PENGUIN, R.raw.penguin, 1, context);
			loadSound(SOUNDID_SHEEP, R.raw.sheep, 1, context);
			loadSound(SOUNDID_SLOWEND, R.raw.slowend, 1, context);
			loadSound(SOUNDID_SLOWSTART, R.raw.slowstart, 1, context);
			loadSound(SOUNDID_THROW, R.raw.dobas, 1, context);
			loadSound(SOUNDID_COLLISION_LOW, R.raw.collisionlow, 1, context);	
			
			loadSound(SOUNDID_MAP, R.raw.mapfound, 1, context);
			loadSound(SOUNDID_GOAT, R.raw.goat, 1, context);
			loadSound(SOUNDID_OWL, R.raw.owl, 1, context);
			loadSound(SOUNDID_SLIDER, R.raw.slider, 1, context);
			loadSound(SOUNDID_GEAR, R.raw.gear, 1, context);
			loadSound(SOUNDID_HEARTBEAT, R.raw.heartbeat, 1, context);
		}
	}

	/**
	 * Stores the pool sample id in slot index. Any exception from load is swallowed, so a bad
	 * resource leaves that slot unchanged.
	 */
	private static void loadSound(int index, int resId, int priority, Context context) {

		try {
			mSounds[index] = mSoundPool.load(context, resId, priority);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Stops and releases the music player, then the pool, which leaves mSoundPool null. playSound
	 * calls then fail inside their try block and return -1 until reset and loadSounds run again.
	 */
	public static void cleanup() {
		
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}
			
			mSoundPool.release();
			mSoundPool = null;
		}
		catch (Exception e) {
		}
	}

	/**
	 * Always stops the current track first, so only one MediaPlayer is ever alive. With music
	 * disabled nothing starts and musicResId keeps its old value; if create or start throws, the
	 * exception is swallowed.
	 */
	public static void playMusic(int musicID, float volume) {

		try {
			stopMusic();
			
			if (mMusicEnabled) {
				musicPlayer = MediaPlayer.create(AppInfo.mContext, musicID);
				musicPlayer.setVolume(volume, volume);
				musicPlayer.setLooping(true);
				musicPlayer.start();
				musicResId = musicID;
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Uses the listener position as the sound position, so the range check in playSound passes
	 * whenever both ranges are non-negative.
	 */
	public static int playSoundInCenter(int index, int priority, float volume){
		if (mSoundEnabled) {
			return playSound(index, priority, volume, 1, mPosX, mPosY);
		}
		return -1;
	}

	public static int playSound(int index, int priority, float volume, float posX, float posY) {
		if (mSoundEnabled) {
			return playSound(index, priority, volume, 1, posX, posY);
		}
		return -1;
	}
	
	/**
	 * Rate 2 plays at double speed and raises the pitch; 2 is the top of SoundPool's 0.5–2 rate
	 * range.
	 */
	public static int playSoundFast(int index, int priority, float volume, float posX, float posY) {
		if (mSoundEnabled) {
			return playSound(index, priority, volume, 2, posX, posY);
		}
		return -1;
	}
	
	/**
	 * Rate 0.5 plays at half speed and lowers the pitch; 0.5 is the bottom of SoundPool's 0.5–2
	 * rate range.
	 */
	public static int playSoundSlow(int index, int priority, float volume, float posX, float posY) {
		if (mSoundEnabled) {
			return playSound(index, priority, volume, 0.5f, posX, posY);
		}
		return -1;
	}
	
	/**
	 * Returns the SoundPool stream id, or -1 when the sound is out of range, disabled, debounced
	 * or failed. Example: listener at (100,50) with range (400,240) and a sound at (600,50) gives
	 * |500| > 400, so -1. The same index played again 60 ms later is also skipped, while a
	 * different index always passes the debounce.
	 */
	public static int playSound(int index, int priority, float volume, float rate, float posX, float posY) {
		
		try {
			//rate is the playback rate, 1 for normal speed
			if(Math.abs(posX - mPosX) > mRangeX ||
				Math.abs(posY - mPosY) > mRangeY){
				return -1;
			}
			
			if (mSoundEnabled) {
				// The timestamp is refreshed only when a sound actually plays, so a repeat is
				// measured from the last successful play.
				if (mLastSoundPlayed != index || SystemClock.uptimeMillis() - mLastSoundPlayedTime > 100) {
					mLastSoundPlayedTime = SystemClock.uptimeMillis();
					mLastSoundPlayed = index;
					return mSoundPool.play(mSounds[index], volume, volume, priority, 0, rate);
				}
			}
		}
		catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * Takes a stream id returned by playSound; a -1 from a skipped sound is passed on to the pool
	 * unchanged.
	 */
	public static void stopSound(int streamID){
		try{
			mSoundPool.stop(streamID);
		}catch(Exception e){}
	}

	public static void pauseSound(int streamID){
		try{
			mSoundPool.pause(streamID);
		}catch(Exception e){}
	}
	
	public static void resumeSound(int streamID){
		try{
			mSoundPool.resume(streamID);
		}catch(Exception e){}
	}
	
	public static void pauseMusic() {

		try {
			if (musicPlayer != null) {
				musicPlayer.pause();
			}
		}
		catch (Exception e) {
		}
	}

	public static void resumeMusic() {

		try {
			if (musicPlayer != null) {
				// MediaPlayer.start continues from the paused position.
				musicPlayer.start();
			}
		}
		catch (Exception e) {
		}
	}

	public static void stopMusic() {

		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Releases nothing; it only re-enables both sound and music and re-arms loadSounds, which will
	 * build a new pool on its next call.
	 */
	public static void reset() {

		mLoaded = false;
		mSoundEnabled = true;
		mMusicEnabled = true;
		musicResId = -1;
	}
}
