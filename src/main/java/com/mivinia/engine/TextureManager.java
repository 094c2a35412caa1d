/*
 * Keeps a table of up to 512 texture slots indexed by integer ids, and uploads each texture's PNG
 * to OpenGL ES only when it is first needed. loadTextures fills the table with TextureRecord
 * entries that name an asset file and its wrap mode, without any GL or asset work. bindTexture
 * calls loadTexture, which finds the file in the density folders through openDrawable and
 * getDpiTag, uploads it and marks the record loaded. A missing or undecodable file sets a 120-call
 * back-off on the record, while a GL error after upload marks it bugged so it is never tried
 * again. deleteTextures releases the uploaded GL names and clears the loaded flags so later binds
 * upload again, and reset lets the next loadTextures rebuild every record. All state is static,
 * and every GL call must run on the thread where the passed GL10 context is current.
 */
package com.mivinia.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.mivinia.platform.MiviniaActivity;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static holder only: every member is static, so one table serves the whole process and all
 * callers share it.
 */
public class TextureManager {
	
	/**
	 * Guards loadTextures so the record table is built once per load cycle; it is set at the end
	 * of loadTextures and cleared only by reset.
	 */
	public static boolean mLoaded = false;
	
	/**
	 * Power-of-two factor computed by calculateTextureScale from the view tile size; it ranges
	 * from 1 to 32.
	 */
	public static int mTextureScale;
	
	/**
	 * Size of the textures array and the exclusive upper bound that loadTexture checks.
	 * bindTexture indexes the array without that check, so an id outside 0..511 throws
	 * ArrayIndexOutOfBoundsException there.
	 */
	public static final int MAX_TEXTURES = 512;
	/**
	 * Base size for the thresholds in calculateTextureScale, which compares the doubled tile size
	 * with 16, 32, 64, 128 and 256.
	 */
	public static final int SCALABLE_TEXTURESIZE = 32;
	
	/**
	 * Slot 0 is filled by loadLoadingTexture rather than loadTextures, so this record can exist
	 * before the full table is built.
	 */
	public static int TEXTID_LOADING = 0;
	
	/**
	 * Tile id, not an object id: the tile section of loadTextures registers slot 11 as "tile_11",
	 * and brickTextures reuses this slot as its first frame.
	 */
	public static int TEXTID_BRICK = 11;
	public static int TEXTID_ONEBRICK = 12;
	/**
	 * Also a tile id; slot 14 is registered as "tile_14" and is the first entry of happyTextures.
	 */
	public static int TEXTID_HAPPY = 14;
	public static int TEXTID_HAPPY_USED = 15;
	
	/**
	 * Equal to OBJECTTEXTID_BASE, so object texture ids start here, above the tile ids that end at
	 * 234 in loadTextures. These ids are public and non-final, and loadTextures and bindTexture
	 * read them at call time, so changing one moves where its record is stored.
	 */
	public static int TEXTID_DUMMY = 257;
	public static int TEXTID_BKCLOUDS = 258;
	public static int TEXTID_PLUM = 259;
	public static int TEXTID_SHEEP = 260;
	public static int TEXTID_PIPE = 262;
	public static int TEXTID_TRAMBULIN = 263;
	public static int TEXTID_SLIDER_LEFT = 264;
	public static int TEXTID_SLIDER_MID = 265;
	public static int TEXTID_SLIDER_RIGHT = 266;
	public static int TEXTID_HEART = 267;
	public static int TEXTID_GHOSTSHEEP = 268;
	public static int TEXTID_PENGUIN = 269;
	public static int TEXTID_COW = 270;
	public static int TEXTID_HIPPO = 271;
	public static int TEXTID_GIRAFFE = 272;
	public static int TEXTID_MONKEY = 273;
	public static int TEXTID_BRONTO = 274;
	public static int TEXTID_KAWAII = 275;
	public static int TEXTID_SPIKE = 276;
	public static int TEXTID_GHOSTBULLET = 277;
	public static int TEXTID_ACORN = 278;
	public static int TEXTID_SQUIRREL1 = 279;
	public static int TEXTID_LEOPARD = 280;
	public static int TEXTID_GOAT = 281;
	public static int TEXTID_ORMON =282;
	public static int TEXTID_ELEPHANT = 283;
	public static int TEXTID_BAT1 = 284;
	public static int TEXTID_BAT2 = 285;
	public static int TEXTID_GHOSTBAT1 = 286;
	public static int TEXTID_GHOSTBAT2 = 287;
	public static int TEXTID_OWL1 = 288;
	public static int TEXTID_OWL2 = 289;
	public static int TEXTID_DYNAMITE = 290;
	public static int TEXTID_METALGREY = 291;
	public static int TEXTID_METALGREYBRICK = 292;
	public static int TEXTID_EXPLOSION = 293;
	public static int TEXTID_BOMB = 294;
	public static int TEXTID_OSTRICH = 295;
	public static int TEXTID_MINE = 296;
	public static int TEXTID_FIREBALL = 297;
	public static int TEXTID_TRICERATOPS1 = 298;
	public static int TEXTID_TRICERATOPS2 = 299;
	public static int TEXTID_SQUIRREL2 = 300;
	public static int TEXTID_EGG = 301;
	public static int TEXTID_BUNNY1 = 302;
	public static int TEXTID_BUNNY2 = 303;
	public static int TEXTID_LEFTBUTTON = 304;
	public static int TEXTID_RIGHTBUTTON = 305;
	public static int TEXTID_STAR = 306;
	public static int TEXTID_SMOKE = 307;
	public static int TEXTID_BIGFLASK = 308;
	public static int TEXTID_HIGHFLASK = 309;
	public static int TEXTID_CANNON = 310;
	public static int TEXTID_CANNONPLATFORM = 311;
	public static int TEXTID_GOLDENCANNON = 312;
	public static int TEXTID_GOLDENCANNONPLATFORM = 313;
	public static int TEXTID_STARBIG = 314;
	public static int TEXTID_FIREBUTTON = 315;
	
	/**
	 * Index i holds the slot for the file "digit" + i, so a digit value can be turned into a
	 * texture id with digitTextures[d] for d in 0..9.
	 */
	public static int[] digitTextures = new int[] { 316, 317, 318, 319, 320, 321, 322, 323, 324, 325 };
	
	
	public static int TEXTID_WIND = 326;

	/**
	 * Four frames registered as "coin1" to "coin4", in array order.
	 */
	public static int[] coinTextures = new int[] { 327, 328, 329, 330 };
	
	public static int TEXTID_FINISH1 = 331;
	public static int TEXTID_FINISH2 = 332;
	public static int TEXTID_WHITESTAR = 333;
	public static int TEXTID_X = 334;
	public static int TEXTID_SLASH = 335;
	public static int TEXTID_SCORETEXT = 336;
	public static int TEXTID_MAP = 337;
	public static int TEXTID_TOKEN = 338;
	
	/**
	 * The first element is slot 11, registered by the tile section as "tile_11"; elements 1 to 3
	 * are slots 339 to 341, registered as "tile_11_2" to "tile_11_4".
	 */
	public static int[] brickTextures = new int[] { TEXTID_BRICK, 339, 340, 341 };
	/**
	 * Same layout as brickTextures: element 0 is tile slot 14, and elements 1 to 3 are slots 342
	 * to 344 with files "tile_14_2" to "tile_14_4".
	 */
	public static int[] happyTextures = new int[] { TEXTID_HAPPY, 342, 343, 344};
	
	public static int TEXTID_MENUPLAYBTN = 345;
	public static int TEXTID_MENUOPTBTN = 346;
	public static int TEXTID_MENUBK = 347;
	public static int TEXTID_MENUTITLE = 348;
	
	
	public static int TEXTID_MENULEFTBTN = 350;
	public static int TEXTID_MENURIGHTBTN = 351;
	public static int TEXTID_MENULEVELBOX = 352;
	public static int TEXTID_MENULOCKEDBOX = 353;
	public static int TEXTID_PERCENT = 354;
	public static int TEXTID_WORLDTEXT = 355;
	public static int TEXTID_MENUEASYBTN = 356;
	public static int TEXTID_MENUNORMALBTN = 357;
	public static int TEXTID_MENUHARDBTN = 358;
	public static int TEXTID_MENUEXITBTN = 359;
	public static int TEXTID_MENURESUMEBTN = 360;
	
	public static int TEXTID_BKSAND = 361;
	public static int TEXTID_BKSNOW = 362;
	public static int TEXTID_BKUNDERWORLD = 363;
	
	public static int TEXTID_DOWNBUTTON = 364;
	public static int TEXTID_UPBUTTON = 365;
	
	public static int TEXTID_BARREL = 366;
	public static int TEXTID_BKCASTLE = 367;
	
	public static int TEXTID_BARBK = 368;
	public static int TEXTID_BARFILL = 369;
	
	public static int TEXTID_MENUJMPANALOGBTN = 370;
	public static int TEXTID_MENUJMPDIGITALBTN = 371;
	public static int TEXTID_MENUHELPBTN = 372;
	
	public static int TEXTID_GEARBODY = 373;
	public static int TEXTID_GEARBK1 = 374;
	public static int TEXTID_GEARBK2 = 375;	
	
	public static int TEXTID_MENULEVELBOXNORMAL = 376;
	public static int TEXTID_MENULEVELBOXHARD = 377;
	
	public static int TEXTID_BARRELAUTO = 378;
	
	public static int TEXTID_FLYFLASK = 379;
	
	public static int TEXTID_BOSS_SHEEP = 380;
	public static int TEXTID_BOSS_GIRAFFE = 381;
	public static int TEXTID_BOSS_OSTRICH = 382;
	public static int TEXTID_BOSS_TRICERATOPS1 = 383;
	public static int TEXTID_BOSS_TRICERATOPS2 = 384;
	
	public static int TEXTID_STRAWBERRY = 385;
	
	public static int TEXTID_MENUMUSICONBTN = 386; 
	public static int TEXTID_MENUMUSICOFFBTN = 387;
	public static int TEXTID_MENUSOUNDONBTN = 388;
	public static int TEXTID_MENUSOUNDOFFBTN = 389;
	
	public static int TEXTID_FACEBOOKBTN = 390;
	public static int TEXTID_FREEAPPSBTN = 391;
	public static int TEXTID_SCORELOOPBTN = 392;
	
	public static int TEXTID_SELECTCTRLSCREEN= 393;
	public static int TEXTID_MENUJMPCLASSICBTN = 394;
	
	public static int TEXTID_CLOUD1 = 395;
	public static int TEXTID_CLOUD2 = 396;
	public static int TEXTID_CLOUD3 = 397;
	
	/**
	 * Each background set has three files, and loadTextures registers all of them with clampWidth
	 * false, so they repeat horizontally and are clamped vertically.
	 */
	public static int[] bkCloudsTextures = new int[] { 398, 399, 400 };
	public static int[] bkSandTextures = new int[] { 401, 402, 403 };
	public static int[] bkSnowTextures = new int[] { 404, 405, 406 };
	public static int[] bkUnderworldTextures = new int[] { 407, 408, 409 };
	public static int[] bkCastleTextures = new int[] { 410, 411, 412 };
	
	public static int TEXTID_MENUKIDSBTN = 413;
	
	public static int TEXTID_PLUM_EYES = 414;
	public static int TEXTID_BRONTO_EYES = 415;
	public static int TEXTID_COW_EYES = 416;
	public static int TEXTID_ELEPHANT_EYES = 417;
	public static int TEXTID_GHOSTSHEEP_EYES = 418;
	public static int TEXTID_GIRAFFE_EYES = 419;
	public static int TEXTID_GOAT_EYES = 420;
	public static int TEXTID_HIPPO_EYES = 421;
	public static int TEXTID_LEOPARD_EYES = 422;
	public static int TEXTID_MONKEY_EYES = 423;
	public static int TEXTID_OSTRICH_EYES = 424;
	public static int TEXTID_PENGUIN_EYES = 425;
	public static int TEXTID_SHEEP_EYES = 426;
	
	public static int TEXTID_PLUM_EYEBALLS = 427;
	
	public static int TEXTID_SLIDER_MASK_LEFT = 428;
	public static int TEXTID_SLIDER_MASK_MID = 429;
	public static int TEXTID_SLIDER_MASK_RIGHT = 430;
	
	public static int TEXTID_ORMON_ATTACK = 431;
	public static int TEXTID_STRAWBERRY_THX = 432;
	public static int TEXTID_BK_SUNBURST1 = 433;
	public static int TEXTID_BK_SUNBURST2 = 434;
	
	public static int TEXTID_TOKEN_SMALL = 435;
	
	public static int TEXTID_BRONTO_BODY = 436;
	public static int TEXTID_BRONTO_HEAD = 437;
	
	public static int TEXTID_SHADOW = 438;
	public static int TEXTID_SHADOW_SMALL = 439;
	
	public static int TEXTID_BK_SUN = 440;
	
	public static int TEXTID_MENUSETUPBTN = 441;
	public static int TEXTID_MENURESETBTN = 442;
	
	public static int TEXTID_SMALL_BRICK = 443;
	
	public static int TEXTID_PLUM_OPENMOUTH = 444;
	
	public static int TEXTID_OTHERGAME = 445;
	
	/**
	 * In this class it is used only in loadTexture's log, to print an object-relative number: slot
	 * 300 is logged as objid 43.
	 */
	public static final int OBJECTTEXTID_BASE = 257;
	
	
	/**
	 * Indexed directly by texture id; a slot stays null until loadTextures or loadLoadingTexture
	 * fills it, and slots they never assign stay null for good.
	 */
	public static TextureRecord[] textures = new TextureRecord[MAX_TEXTURES];

	// Asset subfolders, from lowest to highest density
	private static String[] mDpiTags = {"ldpi", "mdpi", "hdpi", "xhdpi"};
	
	/**
	 * Clears only the flag: the records, their loaded states and any uploaded GL names stay as
	 * they are. The next loadTextures then replaces every record it registers with a fresh one
	 * whose loaded flag is false, so those textures are uploaded again on their next bind.
	 */
	public static void reset() {
		mLoaded = false;
	}
	
	/**
	 * Registers only the slot-0 record; the GL upload happens later, when bindTexture or
	 * loadTexture is called with TEXTID_LOADING.
	 */
	public static void loadLoadingTexture(GL10 gl, Context context) {
		textures[TEXTID_LOADING] = new TextureRecord("loading", true, true);
	}	
	
	/**
	 * Builds the record table in one pass, doing no file or GL work, so it is cheap; each record
	 * starts unloaded and is uploaded lazily by loadTexture. The two booleans of each record
	 * choose clamp-to-edge (true) or repeat (false) for the horizontal and vertical wrap. The
	 * whole body runs only while mLoaded is false, so repeated calls keep the existing records and
	 * their loaded states.
	 */
	public static void loadTextures(GL10 gl, Context context) {
		if (!mLoaded) {
			// Runs first, so mTextureScale is refreshed once for each table build from the current
			// AppInfo.mViewTileSize.
			calculateTextureScale();
			textures[digitTextures[0]] = new TextureRecord("digit0", true, true);
			textures[digitTextures[1]] = new TextureRecord("digit1", true, true);
			textures[digitTextures[2]] = new TextureRecord("digit2", true, true);
			textures[digitTextures[3]] = new TextureRecord("digit3", true, true);
			textures[digitTextures[4]] = new TextureRecord("digit4", true, true);
			textures[digitTextures[5]] = new TextureRecord("digit5", true, true);
			textures[digitTextures[6]] = new TextureRecord("digit6", true, true);
			textures[digitTextures[7]] = new TextureRecord("digit7", true, true);
			textures[digitTextures[8]] = new TextureRecord("digit8", true, true);
			textures[digitTextures[9]] = new TextureRecord("digit9", true, true);
			
			// Slots 327 to 330 from coinTextures; the frame number in the file name is one more
			// than the array index.
			textures[coinTextures[0]] = new TextureRecord("coin1", true, true);
			textures[coinTextures[1]] = new TextureRecord("coin2", true, true);
			textures[coinTextures[2]] = new TextureRecord("coin3", true, true);
			textures[coinTextures[3]] = new TextureRecord("coin4", true, true);
		
			// brickTextures[0] is left out here because slot 11 is assigned in the tile section
			// below.
			textures[brickTextures[1]] = new TextureRecord("tile_11_2", true, true);
			textures[brickTextures[2]] = new TextureRecord("tile_11_3", true, true);
			textures[brickTextures[3]] = new TextureRecord("tile_11_4", true, true);
		
			textures[happyTextures[1]] = new TextureRecord("tile_14_2", true, true);
			textures[happyTextures[2]] = new TextureRecord("tile_14_3", true, true);
			textures[happyTextures[3]] = new TextureRecord("tile_14_4", true, true);
			
			// The only object record besides the menu background and the two sunbursts with both
			// flags false, so it repeats in both directions.
			textures[TEXTID_DUMMY] = new TextureRecord("dempu", false, false);
			textures[TEXTID_PLUM] = new TextureRecord("plum", true, true);
			textures[TEXTID_SHEEP] = new TextureRecord("sheep", true, true);
			textures[TEXTID_PIPE] = new TextureRecord("pipe", true, true);
			textures[TEXTID_TRAMBULIN] = new TextureRecord("trambulin", true, true);
			textures[TEXTID_SLIDER_LEFT] = new TextureRecord("slider_left", true, true);
			// The middle piece is registered with clampWidth false so it repeats horizontally,
			// while the left and right ends clamp on both axes.
			textures[TEXTID_SLIDER_MID] = new TextureRecord("slider_middle", false, true);
			textures[TEXTID_SLIDER_RIGHT] = new TextureRecord("slider_right", true, true);
			textures[TEXTID_HEART] = new TextureRecord("heart", true, true);
			textures[TEXTID_GHOSTSHEEP] = new TextureRecord("ghostsheep", true, true);			
			textures[TEXTID_PENGUIN] = new TextureRecord("penguin", true, true);
			textures[TEXTID_COW] = new TextureRecord("cow", true, true);
			textures[TEXTID_HIPPO] = new TextureRecord("hippo", true, true);
			textures[TEXTID_GIRAFFE] = new TextureRecord("giraffe", true, true);
			textures[TEXTID_MONKEY] = new TextureRecord("monkey", true, true);
			textures[TEXTID_BRONTO] = new TextureRecord("bronto", true, true);
			textures[TEXTID_KAWAII] = new TextureRecord("kawaii", true, true);
			textures[TEXTID_SPIKE] = new TextureRecord("spike", true, true);
			textures[TEXTID_GHOSTBULLET] = new TextureRecord("ghostbullet", true, true);
			textures[TEXTID_ACORN] = new TextureRecord("acorn", true, true);			
			textures[TEXTID_SQUIRREL1] = new TextureRecord("squirrel1", true, true);
			textures[TEXTID_SQUIRREL2] = new TextureRecord("squirrel2", true, true);
			textures[TEXTID_LEOPARD] = new TextureRecord("leopard", true, true);
			textures[TEXTID_GOAT] = new TextureRecord("goat", true, true);
			textures[TEXTID_ORMON] = new TextureRecord("ormon", true, true);
			textures[TEXTID_ELEPHANT] = new TextureRecord("elephant", true, true);
			textures[TEXTID_BAT1] = new TextureRecord("bat1", true, true);
			textures[TEXTID_BAT2] = new TextureRecord("bat2", true, true);
			textures[TEXTID_GHOSTBAT1] = new TextureRecord("ghostbat1", true, true);
			textures[TEXTID_GHOSTBAT2] = new TextureRecord("ghostbat2", true, true);	
			textures[TEXTID_OWL1] = new TextureRecord("owl1", true, true);
			textures[TEXTID_OWL2] = new TextureRecord("owl2", true, true);
			textures[TEXTID_DYNAMITE] = new TextureRecord("dynamite", true, true);
			textures[TEXTID_METALGREY] = new TextureRecord("metalgrey", true, true);			
			textures[TEXTID_METALGREYBRICK] = new TextureRecord("metalgreybrick", true, true);			
			textures[TEXTID_EXPLOSION] = new TextureRecord("explosion", true, true);		
			textures[TEXTID_BOMB] = new TextureRecord("bomb", true, true);		
			textures[TEXTID_OSTRICH] = new TextureRecord("ostrich", true, true);		
			textures[TEXTID_MINE] = new TextureRecord("mine", true, true);
			textures[TEXTID_FIREBALL] = new TextureRecord("fireball", true, true);
			textures[TEXTID_TRICERATOPS1] = new TextureRecord("triceratops1", true, true);
			textures[TEXTID_TRICERATOPS2] = new TextureRecord("triceratops2", true, true);
			textures[TEXTID_EGG] = new TextureRecord("egg", true, true);			
			textures[TEXTID_BUNNY1] = new TextureRecord("bunny1", true, true);
			textures[TEXTID_BUNNY2] = new TextureRecord("bunny2", true, true);
			textures[TEXTID_LEFTBUTTON] = new TextureRecord("buttonleft", true, true);
			textures[TEXTID_RIGHTBUTTON] = new TextureRecord("buttonright", true, true);
			textures[TEXTID_STAR] = new TextureRecord("star", true, true);			
			textures[TEXTID_SMOKE] = new TextureRecord("smoke", true, true);			
			textures[TEXTID_BIGFLASK] = new TextureRecord("bigflask", true, true);			
			textures[TEXTID_HIGHFLASK] = new TextureRecord("highflask", true, true);			
			textures[TEXTID_CANNON] = new TextureRecord("cannon", true, true);			
			textures[TEXTID_CANNONPLATFORM] = new TextureRecord("cannonplatform", true, true);			
			textures[TEXTID_GOLDENCANNON] = new TextureRecord("gcannon", true, true);			
			textures[TEXTID_GOLDENCANNONPLATFORM] = new TextureRecord("gcannonplatform", true, true);			
			textures[TEXTID_STARBIG] = new TextureRecord("starbig", true, true);			
			textures[TEXTID_FIREBUTTON] = new TextureRecord("buttonfire", true, true);				
			// Repeats horizontally and clamps vertically, the same wrap as the middle slider
			// pieces.
			textures[TEXTID_WIND] = new TextureRecord("wind", false, true);			
			textures[TEXTID_FINISH1] = new TextureRecord("finish1", true, true);
			textures[TEXTID_FINISH2] = new TextureRecord("finish2", true, true);
			textures[TEXTID_WHITESTAR] = new TextureRecord("whitestar", true, true);	
			textures[TEXTID_X] = new TextureRecord("x", true, true);	
			textures[TEXTID_SLASH] = new TextureRecord("slash", true, true);
			textures[TEXTID_SCORETEXT] = new TextureRecord("score", true, true);	
			textures[TEXTID_MAP] = new TextureRecord("map", true, true);	
			textures[TEXTID_TOKEN] = new TextureRecord("token", true, true);
			// Both flags false, so the menu background repeats on both axes.
			textures[TEXTID_MENUBK] = new TextureRecord("menubk", false, false);
			textures[TEXTID_MENUPLAYBTN] = new TextureRecord("menuplaybtn", true, true);
			textures[TEXTID_MENUOPTBTN] = new TextureRecord("menuoptionsbtn", true, true);
			textures[TEXTID_MENUTITLE] = new TextureRecord("menutitle", true, true);
			
			textures[TEXTID_MENULEFTBTN] = new TextureRecord("menuleftbtn", true, true);
			textures[TEXTID_MENURIGHTBTN] = new TextureRecord("menurightbtn", true, true);
			textures[TEXTID_MENULEVELBOX] = new TextureRecord("menulevelbox", true, true);
			textures[TEXTID_MENULOCKEDBOX] = new TextureRecord("menulockedbox", true, true);
			textures[TEXTID_PERCENT] = new TextureRecord("percent", true, true);
			textures[TEXTID_WORLDTEXT] = new TextureRecord("world", true, true);
			textures[TEXTID_MENUEASYBTN] = new TextureRecord("menueasybtn", true, true);
			textures[TEXTID_MENUNORMALBTN] = new TextureRecord("menunormalbtn", true, true);
			textures[TEXTID_MENUHARDBTN] = new TextureRecord("menuhardbtn", true, true);
			textures[TEXTID_MENUEXITBTN] = new TextureRecord("menuexitbtn", true, true);
			textures[TEXTID_MENURESUMEBTN] = new TextureRecord("menuresumebtn", true, true);
			
			textures[TEXTID_DOWNBUTTON] = new TextureRecord("buttondown", true, true);
			textures[TEXTID_UPBUTTON] = new TextureRecord("buttonup", true, true);
			
			textures[TEXTID_BARREL] = new TextureRecord("barrel", true, true);
			
			textures[TEXTID_BARBK] = new TextureRecord("barbk", true, true);
			textures[TEXTID_BARFILL] = new TextureRecord("barfill", true, true);
			
			textures[TEXTID_MENUJMPANALOGBTN] = new TextureRecord("menujmpanalogbtn", true, true);
			textures[TEXTID_MENUJMPDIGITALBTN] = new TextureRecord("menujmpdigitalbtn", true, true);
			textures[TEXTID_MENUHELPBTN] = new TextureRecord("menuhelpbtn", true, true);
			
			textures[TEXTID_GEARBODY] = new TextureRecord("gearbody", true, true);
			textures[TEXTID_GEARBK1] = new TextureRecord("gearbk1", true, true);
			textures[TEXTID_GEARBK2] = new TextureRecord("gearbk2", true, true);
			
			textures[TEXTID_MENULEVELBOXNORMAL] = new TextureRecord("menulevelboxnormal", true, true);
			textures[TEXTID_MENULEVELBOXHARD] = new TextureRecord("menulevelboxhard", true, true);
			
			textures[TEXTID_BARRELAUTO] = new TextureRecord("barrelauto", true, true);
			
			textures[TEXTID_FLYFLASK] = new TextureRecord("flyflask", true, true);
			
			textures[TEXTID_BOSS_SHEEP] = new TextureRecord("boss_sheep", true, true);
			textures[TEXTID_BOSS_GIRAFFE] = new TextureRecord("boss_giraffe", true, true);
			textures[TEXTID_BOSS_OSTRICH] = new TextureRecord("boss_ostrich", true, true);
			textures[TEXTID_BOSS_TRICERATOPS1] = new TextureRecord("boss_triceratops1", true, true);
			textures[TEXTID_BOSS_TRICERATOPS2] = new TextureRecord("boss_triceratops2", true, true);
			
			textures[TEXTID_STRAWBERRY] = new TextureRecord("strawberry", true, true);
			
			textures[TEXTID_MENUMUSICONBTN] = new TextureRecord("menumusiconbtn", true, true);
			textures[TEXTID_MENUMUSICOFFBTN] = new TextureRecord("menumusicoffbtn", true, true);
			textures[TEXTID_MENUSOUNDONBTN] = new TextureRecord("menusoundonbtn", true, true);
			textures[TEXTID_MENUSOUNDOFFBTN] = new TextureRecord("menusoundoffbtn", true, true);
			
			textures[TEXTID_FACEBOOKBTN] = new TextureRecord("facebook", true, true);
			textures[TEXTID_FREEAPPSBTN] = new TextureRecord("freeapps", true, true);
			textures[TEXTID_SCORELOOPBTN] = new TextureRecord("scoreloop", true, true);
			
			textures[TEXTID_SELECTCTRLSCREEN] = new TextureRecord("menuchcontrol", true, true);
			textures[TEXTID_MENUJMPCLASSICBTN] = new TextureRecord("menujmpclassicbtn", true, true);
			
			textures[TEXTID_CLOUD1] = new TextureRecord("cloud1", true, true);
			textures[TEXTID_CLOUD2] = new TextureRecord("cloud2", true, true);
			textures[TEXTID_CLOUD3] = new TextureRecord("cloud3", true, true);
			
			// Files "bk_clouds1" to "bk_clouds3" go into slots 398 to 400, in array order; the
			// four sets below follow the same pattern.
			textures[bkCloudsTextures[0]] = new TextureRecord("bk_clouds1", false, true);
			textures[bkCloudsTextures[1]] = new TextureRecord("bk_clouds2", false, true);
			textures[bkCloudsTextures[2]] = new TextureRecord("bk_clouds3", false, true);
			
			textures[bkSandTextures[0]] = new TextureRecord("bk_sand1", false, true);
			textures[bkSandTextures[1]] = new TextureRecord("bk_sand2", false, true);
			textures[bkSandTextures[2]] = new TextureRecord("bk_sand3", false, true);
			
			textures[bkSnowTextures[0]] = new TextureRecord("bk_snow1", false, true);
			textures[bkSnowTextures[1]] = new TextureRecord("bk_snow2", false, true);
			textures[bkSnowTextures[2]] = new TextureRecord("bk_snow3", false, true);
			
			textures[bkUnderworldTextures[0]] = new TextureRecord("bk_underworld1", false, true);
			textures[bkUnderworldTextures[1]] = new TextureRecord("bk_underworld2", false, true);
			textures[bkUnderworldTextures[2]] = new TextureRecord("bk_underworld3", false, true);
			
			textures[bkCastleTextures[0]] = new TextureRecord("bk_castle1", false, true);
			textures[bkCastleTextures[1]] = new TextureRecord("bk_castle2", false, true);
			textures[bkCastleTextures[2]] = new TextureRecord("bk_castle3", false, true);			
		
			textures[TEXTID_MENUKIDSBTN] = new TextureRecord("menukidsbtn", true, true);
			
			textures[TEXTID_PLUM_EYES] = new TextureRecord("plum_eyes", true, true);
			textures[TEXTID_BRONTO_EYES] = new TextureRecord("bronto_eyes", true, true);
			textures[TEXTID_COW_EYES] = new TextureRecord("cow_eyes", true, true);
			textures[TEXTID_ELEPHANT_EYES] = new TextureRecord("elephant_eyes", true, true);
			textures[TEXTID_GHOSTSHEEP_EYES] = new TextureRecord("ghostsheep_eyes", true, true);
			textures[TEXTID_GIRAFFE_EYES] = new TextureRecord("giraffe_eyes", true, true);
			textures[TEXTID_GOAT_EYES] = new TextureRecord("goat_eyes", true, true);
			textures[TEXTID_HIPPO_EYES] = new TextureRecord("hippo_eyes", true, true);
			textures[TEXTID_LEOPARD_EYES] = new TextureRecord("leopard_eyes", true, true);
			textures[TEXTID_MONKEY_EYES] = new TextureRecord("monkey_eyes", true, true);
			textures[TEXTID_OSTRICH_EYES] = new TextureRecord("ostrich_eyes", true, true);
			textures[TEXTID_PENGUIN_EYES] = new TextureRecord("penguin_eyes", true, true);
			textures[TEXTID_SHEEP_EYES] = new TextureRecord("sheep_eyes", true, true);
			
			textures[TEXTID_PLUM_EYEBALLS] = new TextureRecord("plum_eyeballs", true, true);
			
			textures[TEXTID_SLIDER_MASK_LEFT] = new TextureRecord("sliderm_left", true, true);
			// Mirrors the slider registration above: the middle mask piece repeats horizontally,
			// the ends clamp.
			textures[TEXTID_SLIDER_MASK_MID] = new TextureRecord("sliderm_middle", false, true);
			textures[TEXTID_SLIDER_MASK_RIGHT] = new TextureRecord("sliderm_right", true, true);
			
			textures[TEXTID_ORMON_ATTACK] = new TextureRecord("ormon2", true, true);
			
			textures[TEXTID_STRAWBERRY_THX] = new TextureRecord("strawberry_thx", true, true);
			
			// Both sunburst layers repeat on both axes; bindTexture preloads them with the menu
			// textures.
			textures[TEXTID_BK_SUNBURST1] = new TextureRecord("bk_sunburst1", false, false);
			textures[TEXTID_BK_SUNBURST2] = new TextureRecord("bk_sunburst2", false, false);
			
			textures[TEXTID_TOKEN_SMALL] = new TextureRecord("token_small", true, true);
			
			// The file names differ from the constant names: body is "bronto1" and head is
			// "bronto2".
			textures[TEXTID_BRONTO_BODY] = new TextureRecord("bronto1", true, true);
			textures[TEXTID_BRONTO_HEAD] = new TextureRecord("bronto2", true, true);
			
			textures[TEXTID_SHADOW] = new TextureRecord("shadow", true, true);
			textures[TEXTID_SHADOW_SMALL] = new TextureRecord("shadow_small", true, true);
			
			textures[TEXTID_BK_SUN] = new TextureRecord("bk_sun", true, true);
			
			textures[TEXTID_MENUSETUPBTN] = new TextureRecord("menusetupbtn", true, true);
			textures[TEXTID_MENURESETBTN] = new TextureRecord("menuresetbtn", true, true);
			
			textures[TEXTID_SMALL_BRICK] = new TextureRecord("small_brick", true, true);
			
			textures[TEXTID_PLUM_OPENMOUTH] = new TextureRecord("plum_op", true, true);
			
			textures[TEXTID_OTHERGAME] = new TextureRecord("other", true, true);
			
			// Tile textures: the slot number equals the number in the file name, so tile id n is
			// bound with bindTexture(n). Only these listed ids get a record; gaps such as 27 to 32
			// or 43 to 48 stay null. The wrap flags differ per tile, for example tile_16 clamps
			// horizontally and repeats vertically, tile_19 the other way round.
			textures[1] = new TextureRecord("tile_1", true, true);
			textures[2] = new TextureRecord("tile_2", true, true);
			textures[3] = new TextureRecord("tile_3", false, false);
			textures[4] = new TextureRecord("tile_4", true, true);
			textures[5] = new TextureRecord("tile_5", true, true);
			textures[6] = new TextureRecord("tile_6", true, true);
			textures[7] = new TextureRecord("tile_7", true, true);
			textures[8] = new TextureRecord("tile_8", false, false);
			textures[9] = new TextureRecord("tile_9", true, true);
			textures[10] = new TextureRecord("tile_10", true, true);
			textures[11] = new TextureRecord("tile_11", true, true);
			textures[12] = new TextureRecord("tile_12", false, false);
			textures[13] = new TextureRecord("tile_13", false, false);
			textures[14] = new TextureRecord("tile_14", true, true);
			textures[15] = new TextureRecord("tile_15", true, true);
			textures[16] = new TextureRecord("tile_16", true, false);
			textures[17] = new TextureRecord("tile_17", true, false);
			textures[18] = new TextureRecord("tile_18", true, true);
			textures[19] = new TextureRecord("tile_19", false, true);
			textures[20] = new TextureRecord("tile_20", true, true);
			textures[21] = new TextureRecord("tile_21", true, false);
			textures[22] = new TextureRecord("tile_22", true, false);
			textures[23] = new TextureRecord("tile_23", true, true);
			textures[24] = new TextureRecord("tile_24", false, true);
			textures[25] = new TextureRecord("tile_25", true, true);
			textures[26] = new TextureRecord("tile_26", true, false);
			textures[33] = new TextureRecord("tile_33", true, true);
			textures[34] = new TextureRecord("tile_34", true, true);
			textures[35] = new TextureRecord("tile_35", false, true);
			textures[36] = new TextureRecord("tile_36", true, true);
			textures[37] = new TextureRecord("tile_37", true, true);
			textures[38] = new TextureRecord("tile_38", true, true);
			textures[40] = new TextureRecord("tile_40", false, true);
			textures[42] = new TextureRecord("tile_42", true, true);
			textures[49] = new TextureRecord("tile_49", true, true);
			textures[50] = new TextureRecord("tile_50", true, true);
			textures[51] = new TextureRecord("tile_51", true, true);
			textures[52] = new TextureRecord("tile_52", true, true);
			textures[53] = new TextureRecord("tile_53", true, true);
			textures[54] = new TextureRecord("tile_54", true, true);
			textures[55] = new TextureRecord("tile_55", true, true);
			textures[56] = new TextureRecord("tile_56", false, false);
			textures[57] = new TextureRecord("tile_57", true, true);
			textures[58] = new TextureRecord("tile_58", true, true);
			textures[65] = new TextureRecord("tile_65", true, false);
			textures[66] = new TextureRecord("tile_66", true, true);
			textures[67] = new TextureRecord("tile_67", false, true);
			textures[68] = new TextureRecord("tile_68", true, true);
			textures[69] = new TextureRecord("tile_69", true, false);
			textures[70] = new TextureRecord("tile_70", true, false);
			textures[71] = new TextureRecord("tile_71", true, true);
			textures[72] = new TextureRecord("tile_72", false, true);
			textures[73] = new TextureRecord("tile_73", true, true);
			textures[74] = new TextureRecord("tile_74", true, false);
			textures[81] = new TextureRecord("tile_81", true, true);
			textures[82] = new TextureRecord("tile_82", true, true);
			textures[83] = new TextureRecord("tile_83", false, true);
			textures[84] = new TextureRecord("tile_84", true, true);
			textures[85] = new TextureRecord("tile_85", true, true);
			textures[86] = new TextureRecord("tile_86", true, true);
			textures[88] = new TextureRecord("tile_88", false, true);
			textures[90] = new TextureRecord("tile_90", true, true);
			textures[97] = new TextureRecord("tile_97", true, true);
			textures[98] = new TextureRecord("tile_98", true, true);
			textures[99] = new TextureRecord("tile_99", true, true);
			textures[100] = new TextureRecord("tile_100", true, true);
			textures[101] = new TextureRecord("tile_101", true, true);
			textures[102] = new TextureRecord("tile_102", true, true);
			textures[103] = new TextureRecord("tile_103", true, true);
			textures[104] = new TextureRecord("tile_104", false, false);
			textures[105] = new TextureRecord("tile_105", true, true);
			textures[106] = new TextureRecord("tile_106", true, true);
			textures[113] = new TextureRecord("tile_113", true, false);
			textures[114] = new TextureRecord("tile_114", true, true);
			textures[115] = new TextureRecord("tile_115", false, true);
			textures[116] = new TextureRecord("tile_116", true, true);
			textures[117] = new TextureRecord("tile_117", true, false);
			textures[118] = new TextureRecord("tile_118", true, false);
			textures[119] = new TextureRecord("tile_119", true, true);
			textures[120] = new TextureRecord("tile_120", false, true);
			textures[121] = new TextureRecord("tile_121", true, true);
			textures[122] = new TextureRecord("tile_122", true, false);
			textures[129] = new TextureRecord("tile_129", true, true);
			textures[130] = new TextureRecord("tile_130", true, true);
			textures[131] = new TextureRecord("tile_131", false, true);
			textures[132] = new TextureRecord("tile_132", true, true);
			textures[133] = new TextureRecord("tile_133", true, true);
			textures[134] = new TextureRecord("tile_134", true, true);
			textures[136] = new TextureRecord("tile_136", false, true);
			textures[138] = new TextureRecord("tile_138", true, true);
			textures[145] = new TextureRecord("tile_145", true, true);
			textures[146] = new TextureRecord("tile_146", true, true);
			textures[147] = new TextureRecord("tile_147", true, true);
			textures[148] = new TextureRecord("tile_148", true, true);
			textures[149] = new TextureRecord("tile_149", true, true);
			textures[150] = new TextureRecord("tile_150", true, true);
			textures[151] = new TextureRecord("tile_151", true, true);
			textures[152] = new TextureRecord("tile_152", false, false);
			textures[153] = new TextureRecord("tile_153", true, true);
			textures[154] = new TextureRecord("tile_154", true, true);
			textures[161] = new TextureRecord("tile_161", true, false);
			textures[162] = new TextureRecord("tile_162", true, true);
			textures[163] = new TextureRecord("tile_163", false, true);
			textures[164] = new TextureRecord("tile_164", true, true);
			textures[165] = new TextureRecord("tile_165", true, false);
			textures[166] = new TextureRecord("tile_166", true, false);
			textures[167] = new TextureRecord("tile_167", true, true);
			textures[168] = new TextureRecord("tile_168", false, true);
			textures[169] = new TextureRecord("tile_169", true, true);
			textures[170] = new TextureRecord("tile_170", true, false);
			textures[177] = new TextureRecord("tile_177", true, true);
			textures[178] = new TextureRecord("tile_178", true, true);
			textures[179] = new TextureRecord("tile_179", false, true);
			textures[180] = new TextureRecord("tile_180", true, true);
			textures[181] = new TextureRecord("tile_181", true, true);
			textures[182] = new TextureRecord("tile_182", true, true);
			textures[184] = new TextureRecord("tile_184", false, true);
			textures[186] = new TextureRecord("tile_186", true, true);
			textures[193] = new TextureRecord("tile_193", true, true);
			textures[194] = new TextureRecord("tile_194", true, true);
			textures[195] = new TextureRecord("tile_195", true, true);
			textures[196] = new TextureRecord("tile_196", true, true);
			textures[197] = new TextureRecord("tile_197", true, true);
			textures[198] = new TextureRecord("tile_198", true, true);
			textures[199] = new TextureRecord("tile_199", true, true);
			textures[200] = new TextureRecord("tile_200", false, false);
			textures[201] = new TextureRecord("tile_201", true, true);
			textures[202] = new TextureRecord("tile_202", true, true);
			textures[209] = new TextureRecord("tile_209", true, false);
			textures[210] = new TextureRecord("tile_210", true, true);
			textures[211] = new TextureRecord("tile_211", false, true);
			textures[212] = new TextureRecord("tile_212", true, true);
			textures[213] = new TextureRecord("tile_213", true, false);
			textures[214] = new TextureRecord("tile_214", true, false);
			textures[215] = new TextureRecord("tile_215", true, true);
			textures[216] = new TextureRecord("tile_216", false, true);
			textures[217] = new TextureRecord("tile_217", true, true);
			textures[218] = new TextureRecord("tile_218", true, false);
			textures[225] = new TextureRecord("tile_225", true, true);
			textures[226] = new TextureRecord("tile_226", true, true);
			textures[227] = new TextureRecord("tile_227", false, true);
			textures[228] = new TextureRecord("tile_228", true, true);
			textures[229] = new TextureRecord("tile_229", true, true);
			textures[230] = new TextureRecord("tile_230", true, true);
			textures[232] = new TextureRecord("tile_232", false, true);
			textures[234] = new TextureRecord("tile_234", true, true);
			
			// Set only after every slot is assigned, so an exception part way through would leave
			// it false and the next call would rebuild from the start.
			mLoaded = true;
		}
	}
	
	/**
	 * Returns true for exactly 40 tile ids: the eight ids 1, 5, 6, 10, 18, 20, 23 and 25 and the
	 * same eight shifted by 48, 96, 144 and 192 (for example 49, 97, 145 and 193 for id 1). Every
	 * other value, including object ids from 257 up and negative numbers, gives false.
	 */
	public static boolean isCornerTexture(int texture) {
		if (texture == 1 ||
			texture == 5 ||
			texture == 6 ||
			texture == 10 ||
			texture == 18 ||
			texture == 20 ||
			texture == 23 ||
			texture == 25 ||
			texture == 49 ||
			texture == 53 ||
			texture == 54 ||
			texture == 58 ||
			texture == 66 ||
			texture == 68 ||
			texture == 71 ||
			texture == 73 ||
			texture == 97 ||
			texture == 101 ||
			texture == 102 ||
			texture == 106 ||
			texture == 114 ||
			texture == 116 ||
			texture == 119 ||
			texture == 121 ||
			texture == 145 ||
			texture == 149 ||
			texture == 150 ||
			texture == 154 ||
			texture == 162 ||
			texture == 164 ||
			texture == 167 ||
			texture == 169 ||
			texture == 193 ||
			texture == 197 ||
			texture == 198 ||
			texture == 202 ||
			texture == 210 ||
			texture == 212 ||
			texture == 215 ||
			texture == 217)
			return true;
		else
			return false;
	}
	/**
	 * Walks all 512 slots and deletes the GL name of each record whose loaded flag is set, then
	 * clears that flag so the next bindTexture uploads the file again. Null slots and unloaded
	 * records are skipped, so bugged records keep their bugged flag and are still never retried.
	 * The records themselves and mLoaded are left unchanged.
	 */
	public static void deleteTextures(GL10 gl) {
		  // Counts only the names actually deleted, for the debug log line.
		  int cnt = 0;
	      for (int i = 0; i<textures.length; i++) {
	    	  if (textures[i]!=null) {
	    		  if (textures[i].loaded) {
	    			  // The record's one-element textGLid array holds the name that glGenTextures
	    			  // wrote during the upload.
	    			  gl.glDeleteTextures(1, textures[i].textGLid, 0);
	    			  textures[i].loaded = false;
	    			  cnt++;
	    		  }
			  }
	      }	      	      
	      Logger.d("deleteTextures", "Deleted " + cnt + " textures. ");
	}
	
	/**
	 * Uploads one texture if its record exists, is not loaded, is not bugged and has no pending
	 * back-off; any other case returns silently. A call during back-off only decrements
	 * delayCount, so a failed texture is retried on the 121st call after the failure. On success
	 * the texture is left bound to GL_TEXTURE_2D and the record is marked loaded; a GL error after
	 * upload marks it bugged for good.
	 */
	public static void loadTexture(int textureid, GL10 gl, Context context) { 
  	  // The checks run in this order so that the array index is in range before the slot is read
  	  // and the slot is non-null before its fields are read.
  	  if ((textures != null) && (textureid >= 0) && textureid < MAX_TEXTURES) if(textures[textureid] != null) if (textures[textureid].loaded == false && textures[textureid].bugged==false) {
  		  // A positive delayCount is the back-off set by a failed load below; each call spends one
  		  // unit of it and does nothing else.
  		  if (textures[textureid].delayCount>0) {
  			  // do nothing, but chew the clock
  			  textures[textureid].delayCount--;
  		  }
  		  else {
  			  // The GL name is generated and bound before the bitmap is read, so a failed load
  			  // deletes it again.
  			  gl.glGenTextures(1, textures[textureid].textGLid, 0);
  		      // The filter and wrap parameters below apply to whichever texture is bound, so this
  		      // bind must come before them.
  		      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureid].textGLid[0]);
  		      
  		      // Set all the parameters for our texture      
  		      gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  		                         GL10.GL_TEXTURE_MIN_FILTER, 
  		                         GL10.GL_LINEAR);    
  		      gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  		                         GL10.GL_TEXTURE_MAG_FILTER, 
  		                         GL10.GL_LINEAR);
  		      // clampWidth chooses the horizontal wrap: clamp-to-edge keeps the edge pixels from
  		      // bleeding across, repeat tiles the image along S.
  		      if (textures[textureid].clampWidth)
  		    		 gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
	    			 			GL10.GL_TEXTURE_WRAP_S, 
	    			 			GL10.GL_CLAMP_TO_EDGE ); 
  		      else
  		    		 gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  		    			 			GL10.GL_TEXTURE_WRAP_S, 
  		    			 			GL10.GL_REPEAT ); 
  		      // clampHeight does the same for the vertical T axis, so a record with (false, true)
  		      // tiles horizontally but not vertically.
  		      if (textures[textureid].clampHeight)
  		    		 gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
	    			 			GL10.GL_TEXTURE_WRAP_T, 
	    			 			GL10.GL_CLAMP_TO_EDGE ); 
  		      else
  		    		 gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  		    			 			GL10.GL_TEXTURE_WRAP_T, 
  		    			 			GL10.GL_REPEAT );  		    		 
  		      
  		      // Get the texture from the assets directory        
        	  InputStream is = null;
        	  // Stays null if openDrawable finds no file or if decoding fails, and the null check
        	  // after the try handles both.
        	  Bitmap bitmap = null;
        	  // openDrawable returns null instead of throwing when the file is in no density
        	  // folder or no context is available; IOExceptions stay inside it.
        	  try {
        		  	is = openDrawable(textures[textureid].fileName, context);
        		  	// With no stream there is nothing to decode, so bitmap stays null and the
        		  	// missing-texture branch below runs.
        		  	if (is!=null) {
        		  		// BitmapFactory.decodeStream returns null when the data cannot be decoded,
        		  		// which is also handled by the null branch below.
        		  		bitmap = BitmapFactory.decodeStream(is); 
        		  		// Close the input stream
      		   			try { is.close();} catch(IOException e) {}
        		  	}
        	  }
        	  catch (Error e) {
        		  // Only Errors are caught here, such as OutOfMemoryError from decoding a large
        		  // image; the stream is closed because the normal close above was skipped.
        		  if (is != null) try { is.close();} catch(IOException ex) {}
        		  // Frees the GL name generated above, so a failed attempt leaves no texture
        		  // object behind and the next retry generates a new one.
        		  gl.glDeleteTextures(1, textures[textureid].textGLid, 0);
        		  // Asks the VM to collect garbage, so memory may be freed before the retry that
        		  // follows after the back-off.
        		  System.gc();
        		  Logger.d("loadTexture", "error while loading texture: " + textureid + " err: " + e.getLocalizedMessage());
        		  e.printStackTrace();
        		  // Starts the back-off: the next 120 calls for this id only decrement the
        		  // counter, and the 121st attempts the load again.
        		  textures[textureid].delayCount = 120;
        		  // Returns early so the bitmap null branch below does not also run and log a
        		  // second time.
        		  return;
        	  }
        	  
        	  // Reached when the file was not found, the context was missing or decoding returned
        	  // null; the texture gets the same 120-call back-off as an Error, but is not marked
        	  // bugged.
        	  if (bitmap==null) { 
        		  Logger.d("loadTexture", "cannot find texture: " + textureid);
        		  gl.glDeleteTextures(1, textures[textureid].textGLid, 0);
        		  textures[textureid].delayCount = 120;
        	  }
        	  else {
        		  // Bind the texture to the GL_TEXTURE_2D handle
        		  GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        		  // glGetError reports any pending GL error flag, so a nonzero value here marks
        		  // the texture bugged even when the flag was set by an earlier GL call.
        		  int err = gl.glGetError();
        		  // Zero is GL_NO_ERROR; any other value is treated as a failed upload.
        		  if (err!=0) {
        			  gl.glDeleteTextures(1, textures[textureid].textGLid, 0);
        			  // Unlike the back-off, bugged is never cleared in this class, so the guard
        			  // in loadTexture skips this record from now on, even after deleteTextures.
        			  textures[textureid].bugged = true;
        			  // Logs the slot, the object-relative number and the bitmap size; for a tile
        			  // id the objid is negative, for example slot 5 gives -252.
        			  Logger.d("loadTexture", "texture bugged: " + textureid + " objid: " + (textureid-OBJECTTEXTID_BASE) + " :"+
        					"  err: " + err + " w: " + bitmap.getWidth()+ " h: " + bitmap.getHeight());
        		  }
        		  else textures[textureid].loaded = true;
        		  
        		  // We are done bitmapping, so clean up!
	    		  if (bitmap != null) bitmap.recycle();
        	  }
  		  }
  	  }
    }
	
	/**
	 * Makes textureid the current GL_TEXTURE_2D, uploading it first if needed. If the record is
	 * null it returns at once; if the upload fails or is backing off, no bind happens and the
	 * previously bound texture stays current. Binding the play or left menu button also starts a
	 * preload of all menu and background textures.
	 */
	public static void bindTexture(int textureid, GL10 gl, Context context) {
		// Slots that loadTextures never assigned, or all slots before it runs, return here without
		// any GL call.
		if (textures[textureid]==null) return;
		// loadTexture leaves its texture bound on success, and the bind below repeats that with
		// the same name.
		if (!textures[textureid].loaded)
			loadTexture(textureid, gl, context);
		// Checked again because loadTexture may have failed, backed off or marked the record
		// bugged.
		if (textures[textureid].loaded)	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureid].textGLid[0]);
		
		// Runs on every bind of either id, not only the first; loadTexture returns at once for
		// records already loaded, bugged or backing off, so after the first pass only the missing
		// textures cost anything.
		if (textureid==TEXTID_MENUPLAYBTN || textureid==TEXTID_MENULEFTBTN) {
			// we're in the main menu -> preload other menu textures
			loadTexture(TextureManager.TEXTID_MENUPLAYBTN, gl, context);
			// Each of these uploads happens inside this single bind call, so the first menu frame
			// pays for every menu and background texture that is not loaded yet.
			loadTexture(TextureManager.TEXTID_MENUBK, gl, context);
			// Every call here may leave a different texture bound to GL_TEXTURE_2D, because a
			// successful loadTexture binds its own name.
			loadTexture(TextureManager.TEXTID_MENUEASYBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUEXITBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUHARDBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUJMPANALOGBTN, gl, context);		
			loadTexture(TextureManager.TEXTID_MENUJMPCLASSICBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUJMPDIGITALBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUKIDSBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENULEFTBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENULEVELBOX, gl, context);
			loadTexture(TextureManager.TEXTID_MENULEVELBOXHARD, gl, context);
			loadTexture(TextureManager.TEXTID_MENULEVELBOXNORMAL, gl, context);
			loadTexture(TextureManager.TEXTID_MENULOCKEDBOX, gl, context);
			loadTexture(TextureManager.TEXTID_MENUMUSICOFFBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUMUSICONBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUNORMALBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUOPTBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENURESUMEBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENURIGHTBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUSOUNDOFFBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUSOUNDONBTN, gl, context);
			loadTexture(TextureManager.TEXTID_MENUTITLE, gl, context);
			loadTexture(TextureManager.TEXTID_FACEBOOKBTN, gl, context);
			loadTexture(TextureManager.TEXTID_TOKEN_SMALL, gl, context);
			
			// The sun and both sunburst layers join the menu preload, so they are ready on the
			// same first pass.
			loadTexture(TextureManager.TEXTID_BK_SUN, gl, context);
			loadTexture(TextureManager.TEXTID_BK_SUNBURST1, gl, context);
			loadTexture(TextureManager.TEXTID_BK_SUNBURST2, gl, context);
			
			// The three cloud sprites are preloaded along with the background sets below.
			loadTexture(TextureManager.TEXTID_CLOUD1, gl, context);
			loadTexture(TextureManager.TEXTID_CLOUD2, gl, context);
			loadTexture(TextureManager.TEXTID_CLOUD3, gl, context);
			
			// All fifteen background textures, three per set, are uploaded here as well, which
			// makes this the largest preload in the class.
			loadTexture(TextureManager.bkCloudsTextures[0], gl, context);
			loadTexture(TextureManager.bkCloudsTextures[1], gl, context);
			loadTexture(TextureManager.bkCloudsTextures[2], gl, context);
			
			loadTexture(TextureManager.bkSandTextures[0], gl, context);
			loadTexture(TextureManager.bkSandTextures[1], gl, context);
			loadTexture(TextureManager.bkSandTextures[2], gl, context);
			
			loadTexture(TextureManager.bkSnowTextures[0], gl, context);
			loadTexture(TextureManager.bkSnowTextures[1], gl, context);
			loadTexture(TextureManager.bkSnowTextures[2], gl, context);
			
			loadTexture(TextureManager.bkUnderworldTextures[0], gl, context);
			loadTexture(TextureManager.bkUnderworldTextures[1], gl, context);
			loadTexture(TextureManager.bkUnderworldTextures[2], gl, context);
			
			loadTexture(TextureManager.bkCastleTextures[0], gl, context);
			loadTexture(TextureManager.bkCastleTextures[1], gl, context);
			loadTexture(TextureManager.bkCastleTextures[2], gl, context);
			
		}
	}
	
	/**
	 * Opens "<density folder>/<filename>.png" from the app assets, choosing the folder by the
	 * device density through getDpiTag. It returns the first stream that opens, or null when no
	 * folder has the file or no context is available; the caller must close the stream.
	 */
	private static InputStream openDrawable(String filename, Context context) {
		// Without a context or its AssetManager no lookup is possible. The flag is raised on
		// MiviniaActivity, and the null result makes loadTexture treat the texture as not found and
		// wait 120 calls.
		if (context==null || context.getAssets()==null)
		{
			// The flag is a static field of MiviniaActivity that this method sets and never
			// clears.
			MiviniaActivity.needContextSharing = true;
			return null;
		}
		// dpi is an index into mDpiTags, from 0 for "ldpi" to 3 for "xhdpi", not a density value.
		int dpi;
		AssetManager assetManager;
		InputStream is;		
		// Try the device density and lower ones first, then the higher ones
		for (dpi = getDpiTag(DeviceInfo.mStandardQuantizedDpi); dpi > -1; dpi--) {
			is = null;
			// Any IOException, such as a missing file, is swallowed and leaves is null, so the
			// search goes on to the next folder. Trace for a 240 dpi device and "plum": the first
			// loop tries "hdpi/plum.png", "mdpi/plum.png" and "ldpi/plum.png" in that order.
			try {assetManager = context.getAssets(); is = assetManager.open(mDpiTags[dpi]+"/"+filename+".png"); }catch(IOException e){};			
			// The first folder that has the file wins, so a lower density image is used before any
			// higher one is looked at.
			if (is!=null) return is;
		}
		// Runs only when every folder from the device density down failed; it starts again at the
		// device density's folder and goes up, so for the 240 dpi example it tries "hdpi/plum.png"
		// and then "xhdpi/plum.png".
		for (dpi = getDpiTag(DeviceInfo.mStandardQuantizedDpi); dpi < mDpiTags.length; dpi++) {
			is = null;
			try {assetManager = context.getAssets(); is = assetManager.open(mDpiTags[dpi]+"/"+filename+".png");}catch(IOException e){};
			
			if (is!=null) return is;
		}
		// Null here makes loadTexture log the texture as not found and apply its 120-call
		// back-off.
		return null;
	}

	/**
	 * Maps a density value to an index into mDpiTags: 120 gives 0 (ldpi), 160 gives 1 (mdpi), 240
	 * gives 2 (hdpi) and 320 gives 3 (xhdpi). Any other value, for example 480 or 0, falls back to
	 * 1, so lookups start in the mdpi folder.
	 */
	private static int getDpiTag(int dpiVal) {
		// The default also covers unknown densities, since the switch has no default branch.
		int dpiTag = 1;
		switch (dpiVal) {
		case 120:
			dpiTag = 0;
			break;
		case 160:
			dpiTag = 1;
			break;
		case 240:
			dpiTag = 2;
			break;
		case 320:
			dpiTag = 3;
			break;
		}
		return dpiTag;
	}

	/**
	 * Sets mTextureScale from AppInfo.mViewTileSize, starting at 1 and doubling once for each
	 * threshold passed, so the result is 1, 2, 4, 8, 16 or 32. Trace with a tile size of 20:
	 * doubled to 40, it passes 16 and 32 but not 64, giving 4. A tile size of 0 or less passes
	 * nothing and keeps 1.
	 */
	public static void calculateTextureScale() {
			// doubles the scale for each size threshold the doubled tile size passes
			
			mTextureScale = 1;
			
			// Passed when the tile size is above 8 (doubled above 16).
			if (AppInfo.mViewTileSize*2 > SCALABLE_TEXTURESIZE/2) mTextureScale *= 2;
			// Passed when the tile size is above 16 (doubled above 32).
			if (AppInfo.mViewTileSize*2 > SCALABLE_TEXTURESIZE) mTextureScale *= 2;
			// Passed when the tile size is above 32 (doubled above 64).
			if (AppInfo.mViewTileSize*2 > SCALABLE_TEXTURESIZE*2) mTextureScale *= 2;
			// Passed when the tile size is above 64 (doubled above 128).
			if (AppInfo.mViewTileSize*2 > SCALABLE_TEXTURESIZE*4) mTextureScale *= 2;	
			// This last test uses >= rather than >, so a tile size of exactly 128 (doubled to 256)
			// already reaches the maximum scale of 32.
			if (AppInfo.mViewTileSize*2 >= SCALABLE_TEXTURESIZE*8) mTextureScale *= 2;
		
	}
	
	/**
	 * One slot's state: the asset name and wrap mode fixed at registration, plus the GL name and
	 * upload state that loadTexture and deleteTextures change.
	 */
	public static class TextureRecord {
		/**
		 * Base name only; openDrawable adds the density folder in front and ".png" after it.
		 */
		public String fileName;
		/**
		 * One-element array because glGenTextures and glDeleteTextures take an int array plus
		 * offset; element 0 holds the current GL name.
		 */
		public int[] textGLid;
		/**
		 * True selects GL_CLAMP_TO_EDGE for the horizontal S wrap, false selects GL_REPEAT.
		 */
		public boolean clampWidth;
		/**
		 * Same choice for the vertical T wrap.
		 */
		public boolean clampHeight;
		/**
		 * True only between a successful upload and the next deleteTextures; bindTexture binds
		 * only while it is true.
		 */
		public boolean loaded;
		/**
		 * Calls left before loadTexture retries; set to 120 after a failed load and counted down
		 * by one per call.
		 */
		public int delayCount;
		/**
		 * Once true, loadTexture skips this record for good, since nothing in this class clears
		 * it.
		 */
		public boolean bugged;
		/**
		 * Note the parameter order: width clamp first, then height clamp, although the fields are
		 * assigned the other way round below.
		 */
		public TextureRecord(String res, boolean clampw, boolean clamph) {
			textGLid = new int[1];
			fileName = res;
			clampHeight = clamph;
			clampWidth = clampw;
			loaded = false;
			delayCount = 0;
			bugged = false;
		}
	}
}
