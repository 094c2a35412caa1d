/*
 * Builds every kind of level entity from tile coordinates and registers it with the game's scene.
 * Each make method creates an Entity and converts its tile rectangle to world position and size
 * through AppInfo. It then sets flags, wires a controller, a movement component, Physics and
 * Collision together, attaches a drawable and often a shadow, appends the entity to
 * mScene.mEntities and calls pushState. Solid wall, brick and happy tiles are also entered in the
 * scene's tile grid. Pipe, ghost-bat and boss-sector creation search entities made earlier, so the
 * caller's creation order decides what gets linked. Throwers make their projectile first and then
 * swap the two list slots so the thrower comes first.
 */
package com.mivinia.app.gameparts;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.PlayerMovement;
import com.mivinia.app.gameparts.components.PlayerRenderer;
import com.mivinia.app.gameparts.components.base.BkImgRenderer;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.BouncySoundComponent;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.ItemController;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.ShadowComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.app.gameparts.components.base.WallZone;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyController;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyMovement;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyRenderer;
import com.mivinia.app.gameparts.components.enemies.BombController;
import com.mivinia.app.gameparts.components.enemies.BombRenderer;
import com.mivinia.app.gameparts.components.enemies.BossSectorController;
import com.mivinia.app.gameparts.components.enemies.BrontoController;
import com.mivinia.app.gameparts.components.enemies.BrontoRenderer;
import com.mivinia.app.gameparts.components.enemies.BulletController;
import com.mivinia.app.gameparts.components.enemies.BulletRenderer;
import com.mivinia.app.gameparts.components.enemies.FlyingMovement;
import com.mivinia.app.gameparts.components.enemies.FlyingRenderer;
import com.mivinia.app.gameparts.components.enemies.GhostSheepRenderer;
import com.mivinia.app.gameparts.components.enemies.OstrichController;
import com.mivinia.app.gameparts.components.enemies.RushDownMovement;
import com.mivinia.app.gameparts.components.enemies.RushDownRenderer;
import com.mivinia.app.gameparts.components.enemies.SquirrelController;
import com.mivinia.app.gameparts.components.enemies.SquirrelRenderer;
import com.mivinia.app.gameparts.components.objects.BarrelController;
import com.mivinia.app.gameparts.components.objects.BarrelRenderer;
import com.mivinia.app.gameparts.components.objects.BigStarController;
import com.mivinia.app.gameparts.components.objects.BrickController;
import com.mivinia.app.gameparts.components.objects.BrickRenderer;
import com.mivinia.app.gameparts.components.objects.CannonController;
import com.mivinia.app.gameparts.components.objects.CannonRenderer;
import com.mivinia.app.gameparts.components.objects.CoinRenderer;
import com.mivinia.app.gameparts.components.objects.DynamiteController;
import com.mivinia.app.gameparts.components.objects.DynamiteRenderer;
import com.mivinia.app.gameparts.components.objects.FinishController;
import com.mivinia.app.gameparts.components.objects.FinishRenderer;
import com.mivinia.app.gameparts.components.objects.GearRenderer;
import com.mivinia.app.gameparts.components.objects.HappyController;
import com.mivinia.app.gameparts.components.objects.HeartController;
import com.mivinia.app.gameparts.components.objects.HeartRenderer;
import com.mivinia.app.gameparts.components.objects.MapRenderer;
import com.mivinia.app.gameparts.components.objects.MetalgreyController;
import com.mivinia.app.gameparts.components.objects.MetalgreyRenderer;
import com.mivinia.app.gameparts.components.objects.PipeController;
import com.mivinia.app.gameparts.components.objects.PipeRenderer;
import com.mivinia.app.gameparts.components.objects.SectorController;
import com.mivinia.app.gameparts.components.objects.SliderController;
import com.mivinia.app.gameparts.components.objects.SliderRenderer;
import com.mivinia.app.gameparts.components.objects.SpikeController;
import com.mivinia.app.gameparts.components.objects.SpikeRenderer;
import com.mivinia.app.gameparts.components.objects.StrawberryRenderer;
import com.mivinia.app.gameparts.components.objects.TrambulinController;
import com.mivinia.app.gameparts.components.objects.TrambulinRenderer;
import com.mivinia.app.gameparts.components.objects.WindController;
import com.mivinia.app.gameparts.components.objects.WindRenderer;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

/**
 * Builders that assemble an entity themselves add its collision receiver as component 0, then any
 * movement, then Physics, then Collision, in that order. Later code fetches components by index:
 * makeMonkey reads 1 and 2, the bat makers read 1, makeGhostbat reads 3, and makeBomb and makeMine
 * read 2. Changing the order of the add calls in a builder breaks those casts.
 */
public class EntityFactory {
	/**
	 * Holds the game whose particles, HUD, score sprites and game info are passed into the
	 * components built here; makeCoin also increments a counter on its game info.
	 */
	public Game mGame;
	/**
	 * Copied from the game in the constructor and not read from mGame again, so entities go into
	 * whichever scene the game held when this factory was created.
	 */
	public Scene mScene;
	/**
	 * Copied from the game in the constructor; every renderer, shadow and camera-aware controller
	 * built here receives this same camera.
	 */
	public Camera mCamera;
	/**
	 * A single generator made per factory; it decides what item a heart-type brick or happy block
	 * hides.
	 */
	public Random mRandom;

	public EntityFactory(Game game) {
		mGame = game;
		// These two are captured once. If the game later switches to another scene or camera, this
		// factory keeps building into the old ones, so a new factory is needed after such a
		// switch.
		mScene = mGame.mScene;
		mCamera = mGame.mCamera;
		mRandom = new Random();
	}

	public void makeBackgroundImg(int textId, int mapHeight) {
		Entity bk = new Entity();
		// The background's height in world units is the tile size times the map height in tiles.
		// For example, a tile size of 20 and a 30-row map gives 600.
		bk.drawableComponent =
				new BkImgRenderer(bk, mCamera, textId, mScene.mGameInfo.mMapTileSize * mapHeight);
		bk.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		// The background is stored in its own scene field and is never added to mEntities, so a
		// second call replaces the first background instead of stacking another one.
		mScene.mBackgroundImg = bk;
		bk.pushState();
        // The texture id is recorded in the game info as well as being handed to the renderer.
        mScene.mGameInfo.mBkTexture = textId;
	}

	/**
	 * Builds the player at one tile, wires its movement, interactions and rendering together, and
	 * makes it the scene's focused entity.
	 */
	public void makePlayer(int x, int y) {
		Entity player = new Entity();
		// Passing the same tile as both corners places the entity on that single tile; most
		// single-tile builders below do the same.
		player.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		player.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		// The collision box is 16.666666 square, which is smaller than the 21.428572 drawable size
		// set further down, so the sprite overhangs its hit area.
		player.mSizeY = 16.666666F;
		player.mSizeX = 16.666666F;
		player.mFlags |= Entity.FLAG_SOLID;
		player.mFlags |= Entity.FLAG_PLAYER;
		player.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		Physics physics = new Physics(player);
		Collision collision = new Collision(player, physics, mScene);
		// Only the top side is marked bouncy for the player. The step count of 3 is passed to
		// Collision as set here.
		collision.isBouncyTop = true;
		collision.mStepCount = 3;
		// makeHeart also adds this heart to mEntities as an entity of its own. It is disabled and
		// parented to the player, then handed to PlayerInteractions, which can reach it later.
		Entity heart = makeHeart(x, y, "small");
		heart.mEnabled = false;
		heart.mParent = player;
		// PlayerInteractions is stored as the collision receiver first, so the casts of
		// collisionReceiver in the two constructors below succeed.
		player.collisionReceiver = new PlayerInteractions(player, mScene,
				physics, collision, heart, mGame.mScoreSprites,
				mGame.mHud, mCamera);
		// The player's order is interactions, movement, physics, collision. The movement component
		// receives the interactions object and the particles.
		player.components.add(player.collisionReceiver);
		player.components.add(new PlayerMovement(player, physics, collision,
				(PlayerInteractions) player.collisionReceiver,
				mGame.mParticles));
		player.components.add(physics);
		player.components.add(collision);
		player.drawableComponent = new PlayerRenderer(player, mCamera,
				physics,
				(PlayerInteractions) player.collisionReceiver);
        // The drawable size must be set before initBuffers is called a few lines down.
        player.drawableComponent.mDrawableSizeX = 21.428572F;
        player.drawableComponent.mDrawableSizeY = 21.428572F;
		player.drawableComponent.initBuffers();
		player.shadowComponent = new ShadowComponent(player, collision,
				mCamera);
		mScene.mEntities.add(player);
		// Each call replaces the focused entity, so if a level makes two players, the scene
		// focuses on the one made last.
		mScene.mFocusedEntity = player;
		player.pushState();
	}

	/**
	 * The casts below hold because makeSheepLike always builds a BaseEnemyRenderer and a
	 * BaseEnemyController. A sheep takes one tile and gets low-volume sheep sounds.
	 */
	public void makeSheep(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x, y, type, TextureManager.TEXTID_SHEEP);
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_SHEEP_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_SHEEP;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundVolume = SoundManager.VOLUME_LOW;
	}

	/**
	 * Shared builder for walking enemies. It takes a tile rectangle and a body texture and returns
	 * the entity so the caller can set eyes, sounds and tuning. Passing the same tile twice makes
	 * a one-tile enemy, and passing x+1 and y+1 as the far corner makes a 2x2 enemy.
	 */
	public Entity makeSheepLike(int left, int bottom, int right, int top, String type, int textureID) {
		Entity sheep = new Entity();
		sheep.mPosX = AppInfo.getWorldPosX(left, bottom, right, top);
		sheep.mPosY = AppInfo.getWorldPosY(left, bottom, right, top);
		sheep.mSizeX = AppInfo.getWorldSizeX(left, bottom, right, top);
		sheep.mSizeY = AppInfo.getWorldSizeY(left, bottom, right, top);
		sheep.mFlags |= Entity.FLAG_SOLID;
		sheep.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(sheep);
		Collision collision = new Collision(sheep, physics, mScene);
		sheep.collisionReceiver = new BaseEnemyController(sheep, physics,
				collision);
		BaseEnemyMovement movement = new BaseEnemyMovement(sheep, physics,
				collision, (BaseEnemyController) sheep.collisionReceiver);
		// Only the exact string "left" makes the enemy face -1. Every other string, including a
		// misspelling, faces +1.
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		// This order puts the movement at index 1 and physics at index 2, which makeMonkey depends
		// on.
		sheep.components.add(sheep.collisionReceiver);
		sheep.components.add(movement);
		sheep.components.add(physics);
		sheep.components.add(collision);
		// The renderer reads the controller, the movement and the collision it is given here, and
		// the texture id chooses the body image.
		sheep.drawableComponent = new BaseEnemyRenderer(sheep, mCamera,
				textureID, collision, movement,
				(BaseEnemyController) sheep.collisionReceiver);
		sheep.drawableComponent.initBuffers();
		sheep.shadowComponent = new ShadowComponent(sheep, collision, mCamera);
		mScene.mEntities.add(sheep);
		sheep.pushState();
		return sheep;
	}

	/**
	 * Builds a wall over an inclusive tile rectangle, then applies the corner and non-solid
	 * variants to that one entity.
	 */
	public void makeWall(int bottomLeftX, int bottomLeftY, int topRightX,
			int topRightY, int textureId, boolean isCorner, boolean isSolid) {
		Entity wall = new Entity();
		wall.mPosX = AppInfo.getWorldPosX(bottomLeftX, bottomLeftY,
				topRightX, topRightY);
		wall.mPosY = AppInfo.getWorldPosY(bottomLeftX, bottomLeftY,
				topRightX, topRightY);
		wall.mSizeX = AppInfo.getWorldSizeX(bottomLeftX, bottomLeftY,
				topRightX, topRightY);
		wall.mSizeY = AppInfo.getWorldSizeY(bottomLeftX, bottomLeftY,
				topRightX, topRightY);
		wall.mFlags |= Entity.FLAG_SOLID;
		// Walls are the only builder here marked as safe spots together with happy blocks. They
		// are also shadow surfaces and tiles.
		wall.mFlags |= Entity.FLAG_SAFESPOT;
		wall.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		wall.mFlags |= Entity.FLAG_TILE;
        // The width and height passed to WallZone are inclusive tile counts. For example, columns
        // 2 to 4 give 4 - 2 + 1 = 3 tiles wide.
        wall.drawableComponent = new WallZone(wall, textureId, mCamera,
				bottomLeftX, bottomLeftY, topRightX - bottomLeftX + 1,
				topRightY - bottomLeftY + 1);
		wall.drawableComponent.initBuffers();
		// The layer is set after initBuffers. For a non-solid wall it is overwritten with the
		// decoration layer further down.
		wall.drawableComponent.mLayer = DrawableComponent.BACKGROUND_LAYER;
		mScene.mEntities.add(wall);
		wall.pushState();
		// A corner keeps its position but shrinks its box to a quarter of the width and half of
		// the height. For example, a 40 by 20 area becomes 10 by 10.
		if (isCorner) {
			wall.mSizeX = wall.mSizeX / 4f;
			wall.mSizeY = wall.mSizeY / 2f;
		}
		if (!isSolid) {
			// Clearing FLAG_SOLID and moving to the decoration layer is what makes the wall
			// non-solid; the same flag is set on every other entity here.
			wall.mFlags &= ~Entity.FLAG_SOLID;
            wall.drawableComponent.mLayer = DrawableComponent.DECORATION_LAYER;
        }
		// A corner or non-solid wall returns here, so the tile grid never refers to it.
		if (isCorner || !isSolid)
			return;
		// only solid full walls occupy the tile grid
		for (int x = bottomLeftX; x <= topRightX; x++) {
			for (int y = bottomLeftY; y <= topRightY; y++) {
				mScene.putTile(x, y, wall);
			}
		}

	}

	/**
	 * Builds a one-tile breakable brick that may hide a heart or a flask inside.
	 */
	public void makeBrick(int x, int y, String type) {
		Entity brick = new Entity();
		brick.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		brick.mPosY = AppInfo.getWorldPosY(x, y, x, y);
        // The brick is square, and both sides take the tile width.
        brick.mSizeX = brick.mSizeY = AppInfo.getWorldSizeX(x, y, x, y);
		brick.mFlags |= Entity.FLAG_SOLID;
		brick.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		brick.mFlags |= Entity.FLAG_TILE;
		Entity item = null;
		if (type.equals("heart")) {
			// nextInt(10) returns 0 to 9, so values 0, 1 and 2 pass r < 3. A heart brick therefore
			// holds a small heart about 30% of the time and nothing otherwise.
			int r = mRandom.nextInt(10);
			if (r < 3)
				item = makeHeart(x, y, "small");
		} else if (type.equals("bigflask")) {
			// A flask is placed one tile above the brick (y + 1), while a heart is placed on the
			// brick's own tile.
			item = makeFlask(x, y + 1, 0);
		} else if (type.equals("highflask")) {
			item = makeFlask(x, y + 1, 1);
		} else if (type.equals("flyflask")) {
			item = makeFlask(x, y + 1, 2);
		}
		// The hidden item already exists in mEntities but stays disabled with the brick as its
		// parent, so it is inactive until something enables it.
		if (item != null) {
			item.mEnabled = false;
			item.mParent = brick;
		}
		// The controller receives null when the type is unknown or the 30% heart roll fails.
		brick.collisionReceiver = new BrickController(brick, mScene, item);
		brick.components.add(brick.collisionReceiver);
		brick.drawableComponent = new BrickRenderer(brick,
				(BrickController) brick.collisionReceiver, mCamera, mScene);
		brick.drawableComponent.initBuffers();
		// Bricks are drawn in the middle-ground layer, while walls are drawn in the background
		// layer.
		brick.drawableComponent.mLayer = DrawableComponent.MIDDLEGROUND_LAYER;
		mScene.mEntities.add(brick);
		brick.pushState();
		// Registering the brick lets tile lookups at (x, y) find it. Unlike walls, a brick is
		// always one tile.
		mScene.putTile(x, y, brick);
	}

	/**
	 * Builds a one-tile solid "happy" block that holds a hidden coin, heart or flask. Unlike a
	 * brick, it is also a safe spot.
	 */
	public void makeHappy(int x, int y, String type) {
		Entity brick = new Entity();
		brick.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		brick.mPosY = AppInfo.getWorldPosY(x, y, x, y);
        brick.mSizeX = brick.mSizeY = AppInfo.getWorldSizeX(x, y, x, y);
		brick.mFlags |= Entity.FLAG_SOLID;
		brick.mFlags |= Entity.FLAG_SAFESPOT;
		brick.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		brick.mFlags |= Entity.FLAG_TILE;
		brick.drawableComponent = new Sprite(brick, TextureManager.TEXTID_HAPPY, mCamera,
				0f);
		brick.drawableComponent.initBuffers();
		Entity item = null;
		if (type.equals("heart")) {
			// nextInt(2) splits evenly between a coin and a big heart, and both are placed at y +
			// 1. Because makeCoin counts every coin it makes, a coin hidden here raises
			// mCoinsCount too.
			if (mRandom.nextInt(2) == 0)
				item = makeCoin(x, y + 1);
			else
				item = makeHeart(x, y + 1, "big");
		} else if (type.equals("bigflask")) {
			item = makeFlask(x, y + 1, 0);
		} else if (type.equals("highflask")) {
			item = makeFlask(x, y + 1, 1);
		} else if (type.equals("flyflask")) {
			item = makeFlask(x, y + 1, 2);
		}
		if (item != null) {
			item.mEnabled = false;
			item.mParent = brick;
		}
		// The cast of the drawable to Sprite holds because it was set to a Sprite above. The
		// controller receives the item, which may be null for unknown types.
		brick.collisionReceiver = new HappyController(brick,
				(Sprite) brick.drawableComponent, item, mScene);
		brick.components.add(brick.collisionReceiver);
		mScene.mEntities.add(brick);
		brick.pushState();
		// Registers the block in the tile grid at its own tile.
		mScene.putTile(x, y, brick);
	}

	public void makePipe(int x, int y, int id, String typeString) {
		// Unknown strings, including anything other than bottom, left or right, keep PIPE_TYPE_TOP.
		// The separate left check gives the same result as an else-if because the strings are
		// distinct.
		int type = PipeController.PIPE_TYPE_TOP;
		if (typeString.equals("bottom"))
			type = PipeController.PIPE_TYPE_BOTTOM;
		else if (typeString.equals("right"))
			type = PipeController.PIPE_TYPE_RIGHT;
		if (typeString.equals("left"))
			type = PipeController.PIPE_TYPE_LEFT;
		Entity pipe = new Entity();
		pipe.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		pipe.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		pipe.mSizeX = pipe.mSizeY = AppInfo.getWorldSizeX(x, y, x, y);
		pipe.mFlags |= Entity.FLAG_SOLID;
		pipe.mFlags |= Entity.FLAG_PIPE;
		// The controller carries the id used to pair pipes and the direction constant chosen
		// above.
		pipe.collisionReceiver = new PipeController(pipe, id, type);
		pipe.components.add(pipe.collisionReceiver);
		pipe.drawableComponent = new PipeRenderer(pipe,
				(PipeController) pipe.collisionReceiver, mCamera, x, y);
		pipe.drawableComponent.initBuffers();
		mScene.mEntities.add(pipe);
		pipe.pushState();
		// link both ends of pipes sharing the same id
		int n = mScene.mEntities.size();
		for (int i = 0; i < n; i++) {
			Entity e = mScene.mEntities.get(i);
			// When three or more pipes share an id, each earlier match is pointed at the new pipe.
			// The new pipe's mOtherEnd ends up as the last match in list order.
			if (e==pipe || e.collisionReceiver == null
					|| !(e.collisionReceiver instanceof PipeController)
					|| ((PipeController) e.collisionReceiver).mPipeID != id)
				continue;
			((PipeController) e.collisionReceiver).mOtherEnd = pipe;
			((PipeController) pipe.collisionReceiver).mOtherEnd = e;
		}
	}

	/**
	 * Builds a one-tile trampoline with a 21.428572 collision box and a larger 25-unit drawable.
	 */
	public void makeTrambulin(int x, int y, int type) {
		Entity trambulin = new Entity();
		trambulin.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		trambulin.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		trambulin.mSizeY = 21.428572F;
		trambulin.mSizeX = 21.428572F;
		trambulin.mFlags |= Entity.FLAG_SOLID;
		trambulin.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		trambulin.drawableComponent = new TrambulinRenderer(trambulin, mCamera);
		trambulin.drawableComponent.mDrawableSizeX = 25f;
		trambulin.drawableComponent.mDrawableSizeY = 25f;
		trambulin.drawableComponent.initBuffers();
		// The strength is 1 + type / 10 computed as a float. Type 0 gives 1.0, type 5 gives 1.5,
		// and a negative type gives less than 1.
		trambulin.collisionReceiver = new TrambulinController(trambulin, 1f + type
				/ 10f);
		trambulin.components.add(trambulin.collisionReceiver);
		mScene.mEntities.add(trambulin);
		trambulin.pushState();
	}

	/**
	 * Builds a platform at least two tiles wide that is solid only from above, and gives its
	 * motion parameters to a SliderController.
	 */
	public void makeSlider(int x, int y, int w, int duration, int dx, int dy,
			int t) {
		// Widths below 2 are raised to 2, so w = 0 or 1 builds the same platform as w = 2.
		if (w < 2)
			w = 2;
		Entity slider = new Entity();
		// The rectangle spans columns x to x + w on the single row y.
		slider.mPosX = AppInfo.getWorldPosX(x, y, x + w, y);
		slider.mPosY = AppInfo.getWorldPosY(x, y, x + w, y);
		slider.mSizeX = AppInfo.getWorldSizeX(x, y, x + w, y);
		slider.mSizeY = AppInfo.getWorldSizeY(x, y, x + w, y);
		slider.mFlags |= Entity.FLAG_UPPERSOLID;
		slider.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		// FLAG_ALWAYSVISIBLE is set only for a slider with duration -1 that actually moves.
		if (duration == -1 && (dx != 0 || dy != 0))
			slider.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		// The controller receives the clamped width, and the renderer receives the same w, so both
		// agree on the platform's length.
		slider.collisionReceiver = new SliderController(slider, w, duration, dx,
				dy, t, mScene);
		slider.components.add(slider.collisionReceiver);
		slider.drawableComponent = new SliderRenderer(slider, mCamera, w,
				(SliderController) slider.collisionReceiver);
		slider.drawableComponent.initBuffers();
		mScene.mEntities.add(slider);
		slider.pushState();
	}

	/**
	 * Builds a bouncing heart pickup and returns it, so bricks, happy blocks and the player can
	 * hide or hold it.
	 */
	public Entity makeHeart(int x, int y, String type) {
		// Only the exact string "big" gives the big value. Every other string, including "small",
		// gives the small value.
		int value = GameInfo.mSmallHeartValue;
		if (type.equals("big"))
			value = GameInfo.mBigHeartValue;
		Entity heart = new Entity();
		heart.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		heart.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		heart.mFlags |= Entity.FLAG_SOLID;
		heart.mFlags |= Entity.FLAG_HEART;
		heart.mFlags |= Entity.FLAG_ITEM;
		Physics physics = new Physics(heart);
		Collision collision = new Collision(heart, physics, mScene);
		// The heart bounces off walls at the sides and off ceilings but not off the floor. A
		// bounce constant of 1 and zero resistance keep its speed from decaying through those two
		// settings.
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
		physics.mResistanceConstant = 0;
		// The same value goes to both the controller and the renderer.
		heart.collisionReceiver = new HeartController(heart, value, physics,
				collision, mGame.mParticles, mGame.mHud);
		heart.components.add(heart.collisionReceiver);
		heart.components.add(physics);
		heart.components.add(collision);
		heart.drawableComponent = new HeartRenderer(heart, mCamera, physics,
				value);
		heart.drawableComponent.initBuffers();
		heart.shadowComponent = new ShadowComponent(heart, collision, mCamera);
		mScene.mEntities.add(heart);
		heart.pushState();
		return heart;
	}

	/**
	 * Builds a walking ghost enemy that never jumps and is drawn by its own renderer with no
	 * texture parameter.
	 */
	public void makeGhostSheep(int x, int y, String type) {
		Entity sheep = new Entity();
		sheep.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		sheep.mPosY = AppInfo.getWorldPosY(x, y, x, y);
        // The size is fixed at 25 in both directions instead of being derived from the tile.
        sheep.mSizeX = sheep.mSizeY = 25f;
		sheep.mFlags |= Entity.FLAG_SOLID;
		sheep.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(sheep);
		Collision collision = new Collision(sheep, physics, mScene);
		sheep.collisionReceiver = new BaseEnemyController(sheep, physics,
				collision);
		((BaseEnemyController)sheep.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_COLLISION_LOW;
		BaseEnemyMovement movement = new BaseEnemyMovement(sheep, physics,
				collision, (BaseEnemyController) sheep.collisionReceiver);
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		// A jump constant of 0 keeps it from jumping, while its direction still comes from type.
		movement.mJumpConstant = 0f;
		sheep.components.add(sheep.collisionReceiver);
		sheep.components.add(movement);
		sheep.components.add(physics);
		sheep.components.add(collision);
		sheep.drawableComponent = new GhostSheepRenderer(sheep, mCamera,
				collision, movement,
				(BaseEnemyController) sheep.collisionReceiver);
		sheep.drawableComponent.initBuffers();
		sheep.shadowComponent = new ShadowComponent(sheep, collision, mCamera);
		mScene.mEntities.add(sheep);
		sheep.pushState();
	}

	/**
	 * A one-tile walker with penguin textures and sound. Its volume is left at whatever
	 * BaseEnemyController sets.
	 */
	public void makePenguin(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x, y, type, TextureManager.TEXTID_PENGUIN);
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_PENGUIN_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_PENGUIN;
	}

	/**
	 * The cow takes a 2x2 area (x..x+1, y..y+1).
	 */
	public void makeCow(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x + 1, y + 1, type, TextureManager.TEXTID_COW);
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_COW_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_COLLISION_LOW;
	}

	/**
	 * The hippo is a 2x2 walker like the cow, with its own body and eye textures.
	 */
	public void makeHippo(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x + 1, y + 1, type, TextureManager.TEXTID_HIPPO);
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_HIPPO_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_COLLISION_LOW;
	}

	/**
	 * The giraffe takes a 2x2 area.
	 */
	public void makeGiraffe(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x + 1, y + 1, type, TextureManager.TEXTID_GIRAFFE);
        // The width is narrowed to 25 after the entity is built, and the height keeps its two-tile
        // value.
        e.mSizeX = 25f;
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_GIRAFFE_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_COLLISION;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundVolume = SoundManager.VOLUME_NORMAL;
	}

	/**
	 * A one-tile walker tuned after creation through component indices.
	 */
	public void makeMonkey(int x, int y, String type) {
		Entity e = makeSheepLike(x, y, x, y, type, TextureManager.TEXTID_MONKEY);
        ((BaseEnemyMovement)e.components.get(1)).mJumpConstant = 6f;
        ((Physics)e.components.get(2)).mGravityConstant = 3f;
        ((BaseEnemyRenderer)e.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_MONKEY_EYES;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_MONKEY;
        ((BaseEnemyController)e.collisionReceiver).mCollisionSoundVolume = SoundManager.VOLUME_NORMAL;
	}

	/**
	 * Builds a 2x2 walking enemy with its own controller and renderer, then swaps in a narrower,
	 * taller collision box.
	 */
	public void makeBronto(int x, int y, String type) {
		Entity bronto = new Entity();
		bronto.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
		bronto.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
		bronto.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
		bronto.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		bronto.mFlags |= Entity.FLAG_SOLID;
		bronto.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(bronto);
		Collision collision = new Collision(bronto, physics, mScene);
		// BrontoController receives the scene, unlike BaseEnemyController.
		bronto.collisionReceiver = new BrontoController(bronto, physics,
				collision, mScene);
		((BaseEnemyController)bronto.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_COLLISION_LOW;
		BaseEnemyMovement movement = new BaseEnemyMovement(bronto, physics,
				collision, (BaseEnemyController) bronto.collisionReceiver);
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		bronto.components.add(bronto.collisionReceiver);
		bronto.components.add(movement);
		bronto.components.add(physics);
		bronto.components.add(collision);
		bronto.drawableComponent = new BrontoRenderer(bronto, mCamera,
				collision, movement,
				(BrontoController) bronto.collisionReceiver);
		bronto.drawableComponent.initBuffers();
		bronto.shadowComponent = new ShadowComponent(bronto, collision, mCamera);
		mScene.mEntities.add(bronto);
		// narrower, taller collision box than the drawn 2x2 area
		bronto.mPosX = AppInfo.getWorldPosX(x, y, x, y + 2);
		bronto.mPosY = AppInfo.getWorldPosY(x, y, x, y + 2);
		// The width is fixed at 21.428572, while the height covers rows y to y + 2.
		bronto.mSizeX = 21.428572F;
		bronto.mSizeY = AppInfo.getWorldSizeY(x, y, x, y + 2);
		bronto.pushState();
	}

	/**
	 * Builds a one-tile bouncing decoration with no collision receiver, so only Physics and
	 * Collision act on it.
	 */
	public void makeKawaii(int x, int y) {
		Entity kawaii = new Entity();
		kawaii.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		kawaii.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		kawaii.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
		kawaii.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
		kawaii.mFlags |= Entity.FLAG_SOLID;
		kawaii.mFlags |= Entity.FLAG_WIND_IMMUNE;
		kawaii.mFlags |= Entity.FLAG_SHADOW_SURFACE;
		Physics physics = new Physics(kawaii);
		Collision collision = new Collision(kawaii, physics, mScene);
		// It bounces on all four sides with a constant of 1 and no resistance. It is also immune
		// to wind and serves as a shadow surface.
		collision.isBouncyBottom = true;
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
		physics.mResistanceConstant = 0;
		kawaii.components.add(physics);
		kawaii.components.add(collision);
		kawaii.drawableComponent = new Sprite(kawaii, TextureManager.TEXTID_KAWAII, mCamera,
				0f);
		kawaii.drawableComponent.initBuffers();
		kawaii.shadowComponent = new ShadowComponent(kawaii, collision, mCamera);
		mScene.mEntities.add(kawaii);
		kawaii.pushState();
	}

	/**
	 * Builds a one-tile hazard facing the side named by typeString.
	 */
	public void makeSpike(int x, int y, String typeString) {
		// Unknown strings keep SPIKE_TOP.
		int type = SpikeController.SPIKE_TOP;
		if (typeString.equals("bottom"))
			type = SpikeController.SPIKE_BOTTOM;
		else if (typeString.equals("right"))
			type = SpikeController.SPIKE_RIGHT;
		if (typeString.equals("left"))
			type = SpikeController.SPIKE_LEFT;
		Entity spike = new Entity();
		spike.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		spike.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		spike.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
		spike.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
		spike.mFlags |= Entity.FLAG_SOLID;
		spike.mFlags |= Entity.FLAG_SPIKE;
		spike.collisionReceiver = new SpikeController(spike, type);
		spike.components.add(spike.collisionReceiver);
		// components.get(0) is the SpikeController just added, so the renderer shares the same
		// controller and reads its facing.
		spike.drawableComponent = new SpikeRenderer(spike,
				(SpikeController) spike.components.get(0), mCamera);
		spike.drawableComponent.initBuffers();
		// The square 21.428572 box is set after initBuffers, so it affects only collision and not
		// the buffers already built.
		spike.mSizeY = spike.mSizeX = 21.428572F;
		mScene.mEntities.add(spike);
		spike.pushState();
	}

	/**
	 * Builds a straight-flying projectile and returns it without calling initBuffers. Every caller
	 * must set any drawable size and then call initBuffers itself.
	 */
	public Entity makeBullet(int x, int y, String type, int textureID) {
		Entity bullet = new Entity();
		bullet.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		bullet.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		bullet.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
		bullet.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
		bullet.mFlags |= Entity.FLAG_SOLID;
		bullet.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(bullet);
		Collision collision = new Collision(bullet, physics, mScene);
		bullet.collisionReceiver = new BulletController(bullet, physics,
				collision, mGame.mParticles);
		BaseEnemyMovement movement = new BaseEnemyMovement(bullet, physics,
				collision, (BaseEnemyController) bullet.collisionReceiver);
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		// With no gravity and no jump, the bullet moves only horizontally at a run constant of 3,
		// in the direction set by type.
		physics.mGravityConstant = 0;
		movement.mJumpConstant = 0;
		movement.mRunConstant = 3.0f;
		// A ghost collision is set on every bullet.
		collision.isGhost = true;
		bullet.components.add(bullet.collisionReceiver);
		bullet.components.add(movement);
		bullet.components.add(physics);
		bullet.components.add(collision);
		bullet.drawableComponent = new BulletRenderer(bullet, mCamera,
				textureID, collision, movement,
				(BaseEnemyController) bullet.collisionReceiver);
		bullet.shadowComponent = new ShadowComponent(bullet, collision, mCamera);
		mScene.mEntities.add(bullet);
		bullet.pushState();
		return bullet;
	}

	/**
	 * Adds the missing initBuffers call, and puts the ghost bullet in the foreground layer with
	 * its own appearance sound.
	 */
	public void makeGhostBullet(int x, int y, String type) {
		Entity bullet = makeBullet(x, y, type, TextureManager.TEXTID_GHOSTBULLET);
		bullet.drawableComponent.initBuffers();
		bullet.drawableComponent.mLayer = DrawableComponent.FOREGROUND_LAYER;
		bullet.mFlags |= Entity.FLAG_GHOST;
		((BulletController)bullet.collisionReceiver).mAppearanceSoundID = SoundManager.SOUNDID_GHOSTBULLET;
	}

	/**
	 * Builds a stationary 2x2 thrower and its acorn. The acorn is created first, disabled, and
	 * handed to the thrower's controller.
	 */
	public void makeSquirrel(int x, int y) {
		Entity bullet = makeBullet(x, y, "left", TextureManager.TEXTID_ACORN);
		((BaseEnemyMovement) bullet.components.get(1)).mRunConstant = 6f;
		bullet.drawableComponent.mDrawableSizeX = bullet.drawableComponent.mDrawableSizeY = 12.5f;
        // The collision box matches the 12.5 drawable set above, and both are set before
        // initBuffers.
        bullet.mSizeX = bullet.mSizeY = 12.5f;
		bullet.drawableComponent.initBuffers();
		// The acorn exists in mEntities but is disabled until the thrower's controller acts on it.
		bullet.mEnabled = false;

		Entity squirrel = new Entity();
		squirrel.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
		squirrel.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
		squirrel.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
		squirrel.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		squirrel.mFlags |= Entity.FLAG_SOLID;
		squirrel.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(squirrel);
		Collision collision = new Collision(squirrel, physics, mScene);
		// The controller keeps the acorn entity and the throw sound assigned below.
		squirrel.collisionReceiver = new SquirrelController(squirrel, physics,
				collision, bullet, mScene);
		((SquirrelController)squirrel.collisionReceiver).mThrowSoundID = SoundManager.SOUNDID_THROW;
		BaseEnemyMovement movement = new BaseEnemyMovement(squirrel, physics,
				collision, (BaseEnemyController) squirrel.collisionReceiver);
		// Zero run and jump keep the squirrel in place. Its direction is never set from a type,
		// since makeSquirrel takes none.
		movement.mRunConstant = 0;
		movement.mJumpConstant = 0;
		squirrel.components.add(squirrel.collisionReceiver);
		squirrel.components.add(movement);
		squirrel.components.add(physics);
		squirrel.components.add(collision);
		squirrel.drawableComponent = new SquirrelRenderer(squirrel, mCamera,
				collision, movement,
				(SquirrelController) squirrel.collisionReceiver,
                TextureManager.TEXTID_SQUIRREL1, TextureManager.TEXTID_SQUIRREL2);
		((BaseEnemyRenderer) squirrel.drawableComponent).mRotationConstant = 0;
		squirrel.drawableComponent.initBuffers();
		squirrel.shadowComponent = new ShadowComponent(squirrel, collision, mCamera);
		mScene.mEntities.add(squirrel);
		squirrel.pushState();

		// put the thrower before its projectile in the entity list
		mScene.mEntities.set(mScene.mEntities.size() - 2, squirrel);
		// Before the swap the list ends with [bullet, squirrel], and afterwards it ends with
		// [squirrel, bullet].
		mScene.mEntities.set(mScene.mEntities.size() - 1, bullet);

        // Only the width is narrowed, after the swap, and the height keeps its two-tile value.
        squirrel.mSizeX = 21.428572F;
	}

	/**
	 * Shared builder for enemies that rush at a target. It returns the RushDownMovement so callers
	 * can set sounds, range or textures. The cast on return holds because the movement is always
	 * created as a RushDownMovement.
	 */
	public RushDownMovement makeRusher(int left, int bottom, int right, int top, String type, int textureID, Integer blinkTextureID, boolean stayStill) {
		Entity rusher = new Entity();
		rusher.mPosX = AppInfo.getWorldPosX(left, bottom, right, top);
		rusher.mPosY = AppInfo.getWorldPosY(left, bottom, right, top);
		rusher.mSizeX = AppInfo.getWorldSizeX(left, bottom, right, top);
		rusher.mSizeY = AppInfo.getWorldSizeY(left, bottom, right, top);
		rusher.mFlags |= Entity.FLAG_SOLID;
		rusher.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(rusher);
		Collision collision = new Collision(rusher, physics, mScene);
		rusher.collisionReceiver = new BaseEnemyController(rusher, physics, collision);
		// stayStill is passed straight to the movement. The leopard passes true, and the goat,
		// ormon and elephant pass false.
		BaseEnemyMovement movement = new RushDownMovement(rusher, physics, collision,
				(BaseEnemyController) rusher.collisionReceiver, stayStill, mScene);
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		rusher.components.add(rusher.collisionReceiver);
		rusher.components.add(movement);
		rusher.components.add(physics);
		rusher.components.add(collision);
		rusher.drawableComponent = new RushDownRenderer(rusher, mCamera, textureID, collision, movement,
                (BaseEnemyController) rusher.collisionReceiver);
        ((BaseEnemyRenderer)rusher.drawableComponent).mBlinkTextureId = blinkTextureID;
		rusher.drawableComponent.initBuffers();
		rusher.shadowComponent = new ShadowComponent(rusher, collision, mCamera);
		mScene.mEntities.add(rusher);
		rusher.pushState();
		return (RushDownMovement)movement;
	}

	/**
	 * A 2x2 rusher created with stayStill set to true.
	 */
	public void makeLeopard(int x, int y, String type) {
        RushDownMovement movement = makeRusher(x, y, x + 1, y + 1, type, TextureManager.TEXTID_LEOPARD,
                TextureManager.TEXTID_LEOPARD_EYES, true);
        movement.mAttackSoundID = SoundManager.SOUNDID_LEOPARD;
	}

	/**
	 * A one-tile rusher with goat textures and sound.
	 */
	public void makeGoat(int x, int y, String type) {
        RushDownMovement movement = makeRusher(x, y, x, y, type, TextureManager.TEXTID_GOAT,
                TextureManager.TEXTID_GOAT_EYES, false);
		movement.mAttackSoundID = SoundManager.SOUNDID_GOAT;
	}

	/**
	 * A one-tile rusher with no blink texture and an extra attack texture.
	 */
	public void makeOrmon(int x, int y, String type) {
        RushDownMovement movement = makeRusher(x, y, x, y, type, TextureManager.TEXTID_ORMON, null, false);
        movement.mAttackSoundID = SoundManager.SOUNDID_OMON;
        ((RushDownRenderer)movement.mEntity.drawableComponent).
                mAttackTextureId = TextureManager.TEXTID_ORMON_ATTACK;
	}

	/**
	 * A 2x2 rusher with a widened range.
	 */
	public void makeElephant(int x, int y, String type) {
		RushDownMovement movement = makeRusher(x, y, x + 1, y + 1, type,
                TextureManager.TEXTID_ELEPHANT, TextureManager.TEXTID_ELEPHANT_EYES, false);
        // 100 / 1.5f is computed as a float, giving about 66.67.
        movement.mRange = 100/1.5f;
        movement.mAttackSoundID = SoundManager.SOUNDID_ELEPHANT;
	}

    /**
     * Shared builder for one-tile flying enemies. It returns the entity without calling
     * initBuffers, so each caller adjusts the drawable and then calls it.
     */
    public Entity makeFyling(int x, int y, int idleTextureID, int flyingTextureID) {
        Entity flyer = new Entity();
        flyer.mPosX = AppInfo.getWorldPosX(x, y, x, y);
        flyer.mPosY = AppInfo.getWorldPosY(x, y, x, y);
        flyer.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
        flyer.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
        flyer.mFlags |= Entity.FLAG_SOLID;
        flyer.mFlags |= Entity.FLAG_ENEMY;
        Physics physics = new Physics(flyer);
        Collision collision = new Collision(flyer, physics, mScene);
        flyer.collisionReceiver = new BaseEnemyController(flyer, physics, collision);
        FlyingMovement movement = new FlyingMovement(flyer, physics, collision,
                (BaseEnemyController) flyer.collisionReceiver, mScene);
        flyer.components.add(flyer.collisionReceiver);
        flyer.components.add(movement);
        flyer.components.add(physics);
        flyer.components.add(collision);
        // The renderer takes the flying texture before the idle one, which is the reverse of this
        // method's parameter order.
        flyer.drawableComponent = new FlyingRenderer(flyer, mCamera, flyingTextureID, idleTextureID,
                collision, movement, (BaseEnemyController) flyer.collisionReceiver, mScene);
        flyer.shadowComponent = new ShadowComponent(flyer, collision, mCamera);
        mScene.mEntities.add(flyer);
        flyer.pushState();
        return flyer;
    }

	/**
	 * The bat's drawable is widened to 37.5 before the buffers are built. Index 1 is the
	 * FlyingMovement that holds the activation sound.
	 */
	public void makeBat(int x, int y) {
        Entity bat = makeFyling(x, y, TextureManager.TEXTID_BAT1, TextureManager.TEXTID_BAT2);
        bat.drawableComponent.mDrawableSizeX = 37.5f;
        bat.drawableComponent.initBuffers();
        ((FlyingMovement)bat.components.get(1)).mActivationSoundID = SoundManager.SOUNDID_BAT;
	}

	/**
	 * The owl keeps the default drawable size. It only builds its buffers and sets its sound.
	 */
	public void makeOwl(int x, int y) {
        Entity owl = makeFyling(x, y, TextureManager.TEXTID_OWL1, TextureManager.TEXTID_OWL2);
        owl.drawableComponent.initBuffers();
        ((FlyingMovement)owl.components.get(1)).mActivationSoundID = SoundManager.SOUNDID_OWL;
    }

	/**
	 * Builds an invincible ghost flyer drawn over everything and ties it to the dynamite with the
	 * same type string.
	 */
	public void makeGhostbat(int x, int y, String type) {
        Entity ghostbat = makeFyling(x, y, TextureManager.TEXTID_GHOSTBAT1, TextureManager.TEXTID_GHOSTBAT2);
        // Both the flying drawable and its idle sprite are set to 50 square, so switching between
        // them does not change the size.
        ghostbat.drawableComponent.mDrawableSizeX = ghostbat.drawableComponent.mDrawableSizeY = 50f;
        ((FlyingRenderer)ghostbat.drawableComponent).mIdleSprite.
                mDrawableSizeX = ((FlyingRenderer)ghostbat.drawableComponent).
                mIdleSprite.mDrawableSizeY = 50f;
        ghostbat.drawableComponent.initBuffers();
        // The controller's default layer is set to the same in-your-face layer, and index 3 is the
        // Collision made ghostly.
        ghostbat.drawableComponent.mLayer = DrawableComponent.INYOURFACE_LAYER;
        ((Collision)ghostbat.components.get(3)).isGhost = true;
        ((BaseEnemyController)ghostbat.collisionReceiver).isInvincible = true;
        ((BaseEnemyController)ghostbat.collisionReceiver).mDefaultLayer = DrawableComponent.INYOURFACE_LAYER;
        ghostbat.mFlags |= Entity.FLAG_GHOST;

		// attach the ghost to the dynamite of the same type
		int n = mScene.mEntities.size();
		for (int i = 0; i < n; i++) {
			Entity e = mScene.mEntities.get(i);
			if (e.collisionReceiver == null
					|| !(e.collisionReceiver instanceof DynamiteController)
					|| !((DynamiteController) e.collisionReceiver).mType
							.equals(type))
				continue;
			((DynamiteController) e.collisionReceiver).mGhost = ghostbat;
			ghostbat.mParent = e;
		}
        ((FlyingMovement)ghostbat.components.get(1)).mActivationSoundID = SoundManager.SOUNDID_GHOSTBAT;
	}

	/**
	 * Builds a floating one-tile dynamite item whose type string is later used to pair it with
	 * ghost bats.
	 */
	public void makeDynamite(int x, int y, String type) {
		Entity dynamite = new Entity();
		dynamite.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		dynamite.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		dynamite.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
		dynamite.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
		dynamite.mFlags |= Entity.FLAG_SOLID;
		dynamite.mFlags |= Entity.FLAG_DYNAMITE;
		dynamite.mFlags |= Entity.FLAG_ITEM;
		Physics physics = new Physics(dynamite);
		Collision collision = new Collision(dynamite, physics, mScene);
		// A ghost collision with no gravity and no resistance keeps it where it was placed unless
		// something else moves it.
		collision.isGhost = true;
		physics.mGravityConstant = 0;
		physics.mResistanceConstant = 0;
		dynamite.collisionReceiver = new DynamiteController(dynamite, type,
                mScene.mGameInfo, physics, collision);
		dynamite.components.add(dynamite.collisionReceiver);
		dynamite.components.add(physics);
		dynamite.components.add(collision);
		dynamite.drawableComponent = new DynamiteRenderer(dynamite, mCamera,
				(DynamiteController) dynamite.collisionReceiver);
		dynamite.drawableComponent.initBuffers();
		dynamite.drawableComponent.mLayer = DrawableComponent.FOREGROUND_LAYER;
		dynamite.shadowComponent = new ShadowComponent(dynamite, collision,
				mCamera);
		mScene.mEntities.add(dynamite);
		dynamite.pushState();
	}

	/**
	 * Builds a 2x2 solid metal block controlled by MetalgreyController. It is not registered in
	 * the tile grid.
	 */
	public void makeMetalgrey(int x, int y) {
		Entity wall = new Entity();
		wall.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
		wall.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
		wall.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
		wall.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		wall.mFlags |= Entity.FLAG_SOLID;
		wall.mFlags |= Entity.FLAG_METALGREY;
		wall.collisionReceiver = new MetalgreyController(wall, mScene);
		wall.components.add(wall.collisionReceiver);
		wall.drawableComponent = new MetalgreyRenderer(wall,
				(MetalgreyController) wall.collisionReceiver, mCamera);
		wall.drawableComponent.initBuffers();
		mScene.mEntities.add(wall);
		wall.pushState();
	}

    /**
     * Shared builder for bouncing explosives. Components are added in the order receiver, physics,
     * collision, so index 2 is the Collision that makeBomb and makeMine read.
     */
    public Entity makeExplosive(int left, int bottom, int right, int top, int dir, int textureID) {
		Entity bomb = new Entity();
        bomb.mPosX = AppInfo.getWorldPosX(left, bottom, right, top);
        bomb.mPosY = AppInfo.getWorldPosY(left, bottom, right, top);
        bomb.mSizeX = AppInfo.getWorldSizeX(left, bottom, right, top);
        bomb.mSizeY = AppInfo.getWorldSizeY(left, bottom, right, top);
		bomb.mFlags |= Entity.FLAG_SOLID;
		bomb.mFlags |= Entity.FLAG_BOMB;
		Physics physics = new Physics(bomb);
		Collision collision = new Collision(bomb, physics, mScene);
		collision.isBouncyBottom = true;
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
		// The explosive bounces on all four sides with a constant of 1 and no resistance, like the
		// flask, map and strawberry.
		physics.mResistanceConstant = 0;
		bomb.collisionReceiver = new BombController(bomb, physics, collision);
        ((BombController)bomb.collisionReceiver).mDirection = dir;
		bomb.components.add(bomb.collisionReceiver);
		bomb.components.add(physics);
		bomb.components.add(collision);
		bomb.drawableComponent = new BombRenderer(bomb, mCamera, physics,
				(BombController) bomb.collisionReceiver, textureID);
		bomb.drawableComponent.initBuffers();
		bomb.shadowComponent = new ShadowComponent(bomb, collision, mCamera);
		mScene.mEntities.add(bomb);
		bomb.pushState();
		return bomb;
	}

	/**
	 * Builds a one-tile bomb that faces -1 for "left" and +1 otherwise, and returns it so the
	 * ostriches can carry it.
	 */
	public Entity makeBomb(int x, int y, String type) {
        Entity bomb;
		if (type.equals("left"))
			bomb = makeExplosive(x, y, x, y, -1, TextureManager.TEXTID_BOMB);
        else
            bomb = makeExplosive(x, y, x, y, 1, TextureManager.TEXTID_BOMB);
        // The sound component is appended as a fourth component and reads the Collision at index
        // 2.
        bomb.components.add(new BouncySoundComponent(bomb, (Collision)bomb.components.get(2)));
		return bomb;
	}

	/**
	 * Builds a 2x2 walking enemy that holds a bomb. The bomb is made first and is not swapped in
	 * the list, so it stays before the ostrich.
	 */
	public void makeOstrich(int x, int y, String type) {
        Entity bomb = makeBomb(x, y, type);
        Entity ostrich = new Entity();
		ostrich.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
		ostrich.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
		ostrich.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
		ostrich.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		ostrich.mFlags |= Entity.FLAG_SOLID;
		ostrich.mFlags |= Entity.FLAG_ENEMY;
		Physics physics = new Physics(ostrich);
		Collision collision = new Collision(ostrich, physics, mScene);
		// OstrichController receives the bomb entity and the scene.
		ostrich.collisionReceiver = new OstrichController(ostrich, physics,
				collision, bomb, mScene);
		((BaseEnemyController)ostrich.collisionReceiver).mCollisionSoundID = SoundManager.SOUNDID_OSTRICH;
		BaseEnemyMovement movement = new BaseEnemyMovement(ostrich, physics,
				collision, (BaseEnemyController) ostrich.collisionReceiver);
		if (type.equals("left")) {
			movement.mDirection = -1;
		} else {
			movement.mDirection = 1;
		}
		ostrich.components.add(ostrich.collisionReceiver);
		ostrich.components.add(movement);
		ostrich.components.add(physics);
		ostrich.components.add(collision);
		ostrich.drawableComponent = new BaseEnemyRenderer(ostrich, mCamera,
                TextureManager.TEXTID_OSTRICH, collision, movement,
				(BaseEnemyController) ostrich.collisionReceiver);
		((BaseEnemyRenderer) ostrich.drawableComponent).mBlinkTextureId = TextureManager.TEXTID_OSTRICH_EYES;
		ostrich.drawableComponent.initBuffers();
		ostrich.shadowComponent = new ShadowComponent(ostrich, collision, mCamera);
		mScene.mEntities.add(ostrich);
		ostrich.pushState();
        // The width is narrowed to 25 after pushState, while the height stays two tiles.
        ostrich.mSizeX = 25f;
	}

    /**
     * A 2x2 explosive with direction 0 and the mine texture, plus the same bounce sound a bomb
     * gets.
     */
    public void makeMine(int x, int y) {
        Entity mine = makeExplosive(x, y, x + 1, y + 1, 0,
                TextureManager.TEXTID_MINE);
        mine.components.add(new BouncySoundComponent(mine, (Collision)mine.components.get(2)));
    }

    /**
     * Builds a 2x2 walking thrower and its fireball, following the same steps as makeSquirrel.
     */
    public void makeTriceratops(int x, int y, String type) {
        Entity bullet = makeBullet(x, y, "left", TextureManager.TEXTID_FIREBALL);
        ((BaseEnemyMovement) bullet.components.get(1)).mRunConstant = 6f;
        bullet.drawableComponent.mDrawableSizeX = bullet.drawableComponent.mDrawableSizeY = 12.5f;
        bullet.mSizeX = bullet.mSizeY = 12.5f;
        // The fireball's size is set to 12.5 before initBuffers, and it is made invincible and
        // smoking.
        bullet.drawableComponent.initBuffers();
        ((BulletController)bullet.collisionReceiver).isInvincible = true;
        ((BulletController)bullet.collisionReceiver).isSmoking = true;
        // The fireball stays disabled until the triceratops's controller acts on it.
        bullet.mEnabled = false;

        Entity triceratops = new Entity();
        triceratops.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
        triceratops.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
        triceratops.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
        triceratops.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
        triceratops.mFlags |= Entity.FLAG_SOLID;
        triceratops.mFlags |= Entity.FLAG_ENEMY;
        Physics physics = new Physics(triceratops);
        Collision collision = new Collision(triceratops, physics, mScene);
        triceratops.collisionReceiver = new SquirrelController(triceratops, physics,
                collision, bullet, mScene);
        ((SquirrelController)triceratops.collisionReceiver).mThrowSoundID = SoundManager.SOUNDID_FIREBALL;
        BaseEnemyMovement movement = new BaseEnemyMovement(triceratops, physics,
                collision, (BaseEnemyController) triceratops.collisionReceiver);
        // Unlike the squirrel, the triceratops takes its direction from type, and its run and jump
        // constants are left as BaseEnemyMovement sets them.
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        triceratops.components.add(triceratops.collisionReceiver);
        triceratops.components.add(movement);
        triceratops.components.add(physics);
        triceratops.components.add(collision);
        triceratops.drawableComponent = new SquirrelRenderer(triceratops, mCamera,
                collision, movement,
                (SquirrelController) triceratops.collisionReceiver,
                TextureManager.TEXTID_TRICERATOPS1, TextureManager.TEXTID_TRICERATOPS2);
        triceratops.drawableComponent.initBuffers();
        triceratops.shadowComponent = new ShadowComponent(triceratops, collision, mCamera);
        mScene.mEntities.add(triceratops);
        triceratops.pushState();

        // put the thrower before its projectile in the entity list
        mScene.mEntities.set(mScene.mEntities.size() - 2, triceratops);
        mScene.mEntities.set(mScene.mEntities.size() - 1, bullet);
    }

    /**
     * Builds a 2x2 rushing thrower with an egg projectile. Its throwing controller is paired with
     * a RushDownMovement that has stayStill set to false.
     */
    public void makeBunny(int x, int y, String type) {
        Entity bullet = makeBullet(x, y, "left", TextureManager.TEXTID_EGG);
        ((BaseEnemyMovement) bullet.components.get(1)).mRunConstant = 6f;
        bullet.drawableComponent.mDrawableSizeX = bullet.drawableComponent.mDrawableSizeY = 12.5f;
        bullet.mSizeX = bullet.mSizeY = 12.5f;
        bullet.drawableComponent.initBuffers();
        // The egg waits disabled until the bunny's controller acts on it.
        bullet.mEnabled = false;

        Entity bunny = new Entity();
        bunny.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
        bunny.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
        bunny.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
        bunny.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
        bunny.mFlags |= Entity.FLAG_SOLID;
        bunny.mFlags |= Entity.FLAG_ENEMY;
        Physics physics = new Physics(bunny);
        Collision collision = new Collision(bunny, physics, mScene);
        bunny.collisionReceiver = new SquirrelController(bunny, physics,
                collision, bullet, mScene);
        ((SquirrelController)bunny.collisionReceiver).mThrowSoundID = SoundManager.SOUNDID_THROW;
        // The movement is declared as BaseEnemyMovement but created as RushDownMovement, so it
        // both rushes and throws.
        BaseEnemyMovement movement = new RushDownMovement(bunny, physics,
                collision, (BaseEnemyController) bunny.collisionReceiver, false, mScene);
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        bunny.components.add(bunny.collisionReceiver);
        bunny.components.add(movement);
        bunny.components.add(physics);
        bunny.components.add(collision);
        bunny.drawableComponent = new SquirrelRenderer(bunny, mCamera,
                collision, movement,
                (SquirrelController) bunny.collisionReceiver,
                TextureManager.TEXTID_BUNNY1, TextureManager.TEXTID_BUNNY2);
        bunny.drawableComponent.initBuffers();
        bunny.shadowComponent = new ShadowComponent(bunny, collision, mCamera);
        mScene.mEntities.add(bunny);
        bunny.pushState();

        // The width is narrowed to 25, and the height stays two tiles.
        bunny.mSizeX = 25f;
        // put the thrower before its projectile in the entity list
        mScene.mEntities.set(mScene.mEntities.size() - 2, bunny);
        mScene.mEntities.set(mScene.mEntities.size() - 1, bullet);
    }

    /**
     * Builds a bouncing flask item and returns it. Type 0 gives FLAG_BIGFLASK and type 1 gives
     * FLAG_HIGHFLASK, and any other value gives FLAG_FLYFLASK.
     */
    public Entity makeFlask(int x, int y, int type) {
		Entity flask = new Entity();
		flask.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		flask.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		flask.mSizeY = 16.666666F;
		flask.mSizeX = 16.666666F;
		flask.mFlags |= Entity.FLAG_SOLID;
		if (type == 0)
			flask.mFlags |= Entity.FLAG_BIGFLASK;
		else if (type == 1)
			flask.mFlags |= Entity.FLAG_HIGHFLASK;
		else
			flask.mFlags |= Entity.FLAG_FLYFLASK;
		flask.mFlags |= Entity.FLAG_ITEM;
		Physics physics = new Physics(flask);
		Collision collision = new Collision(flask, physics, mScene);
		collision.isBouncyBottom = true;
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
		physics.mResistanceConstant = 0;
		// The ItemController receives the Collision and is marked respawnable. Coins are built
		// with a null collision and no respawn flag.
		flask.collisionReceiver = new ItemController(flask, collision);
		((ItemController)flask.collisionReceiver).isRespawnable = true;
		flask.components.add(flask.collisionReceiver);
		flask.components.add(physics);
		flask.components.add(collision);
		// For types 0, 1 and 2 this picks the big, high and fly textures, which match the flags
		// set above.
		int textureId = (type == 0) ? TextureManager.TEXTID_BIGFLASK
				: TextureManager.TEXTID_HIGHFLASK;
		if (type == 2)
			textureId = TextureManager.TEXTID_FLYFLASK;
		flask.drawableComponent = new BouncyJumper(flask, mCamera, physics,
				textureId);
		flask.drawableComponent.initBuffers();
		flask.shadowComponent = new ShadowComponent(flask, collision, mCamera);
		mScene.mEntities.add(flask);
		flask.pushState();
        return flask;
	}

	/**
	 * "brick" hides the flask in a brick and "happy" hides it in a happy block, with the flask one
	 * tile above either one. Any other type places a loose flask on (x, y).
	 */
	public void makeBigFlask(int x, int y, String type) {
		if (type.equals("brick"))
			makeBrick(x, y, "bigflask");
		else if (type.equals("happy"))
			makeHappy(x, y, "bigflask");
		else
			makeFlask(x, y, 0);
	}

	/**
	 * This routes types the same way as makeBigFlask, but for the high flask (flask type 1).
	 */
	public void makeHighFlask(int x, int y, String type) {
		if (type.equals("brick"))
			makeBrick(x, y, "highflask");
		else if (type.equals("happy"))
			makeHappy(x, y, "highflask");
		else
			makeFlask(x, y, 1);
	}

	/**
	 * Builds an invisible trigger area. Here y is the top edge and the area runs down h rows and
	 * right w columns. For example, x=3, y=10, w=2 and h=4 span (3,6) to (5,10).
	 */
	public void makeSector(int x, int y, int w, int h, String type) {
		Entity sector = new Entity();
		sector.mPosX = AppInfo.getWorldPosX(x, y - h, x + w, y);
		sector.mPosY = AppInfo.getWorldPosY(x, y - h, x + w, y);
		sector.mSizeX = AppInfo.getWorldSizeX(x, y - h, x + w, y);
		sector.mSizeY = AppInfo.getWorldSizeY(x, y - h, x + w, y);
		sector.mFlags |= Entity.FLAG_SOLID;
		// Types not listed here get only FLAG_SOLID, with no sector flag.
		if (type.equals("death"))
			sector.mFlags |= Entity.FLAG_SECTOR_DEATH;
		else if (type.equals("enemywall"))
			sector.mFlags |= Entity.FLAG_SECTOR_ENEMYWALL;
		else if (type.equals("playerwall"))
			sector.mFlags |= Entity.FLAG_SECTOR_PLAYERWALL;
		else if (type.equals("levelend"))
			sector.mFlags |= Entity.FLAG_SECTOR_LEVELEND;
		else if (type.equals("slowmotion"))
			sector.mFlags |= Entity.FLAG_SECTOR_SLOWMOTION;
		// The sector has no drawable or physics. SectorController receives only the entity and the
		// scene, and it acts on the flag set above.
		sector.collisionReceiver = new SectorController(sector, mScene);
		sector.components.add(sector.collisionReceiver);
		mScene.mEntities.add(sector);
		sector.pushState();
	}

	/**
	 * Builds a 2x2 cannon with physics but no drawable and returns it. The callers attach a
	 * renderer and call initBuffers.
	 */
	public Entity makeCannonBase(int x, int y, String type, boolean golden) {
		Entity cannon = new Entity();
		cannon.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
		cannon.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
		cannon.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
		cannon.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		cannon.mFlags |= Entity.FLAG_SOLID;
		Physics physics = new Physics(cannon);
		Collision collision = new Collision(cannon, physics, mScene);
		// The gravity constant is set to 5 here instead of the default.
		physics.mGravityConstant = 5;
		// The cannon is idle only when type is exactly "idle". golden is passed through to the
		// controller.
		cannon.collisionReceiver = new CannonController(cannon, type
				.equals("idle"), golden, mCamera, mGame.mHud);
		cannon.components.add(cannon.collisionReceiver);
		cannon.components.add(physics);
		cannon.components.add(collision);
		mScene.mEntities.add(cannon);
		cannon.pushState();
        return cannon;
	}

	/**
	 * A plain cannon built on makeCannonBase with the normal cannon and platform textures.
	 */
	public void makeCannon(int x, int y, String type) {
        Entity cannon = makeCannonBase(x, y, type, false);
		cannon.drawableComponent = new CannonRenderer(cannon, mCamera,
				(CannonController) cannon.collisionReceiver, TextureManager.TEXTID_CANNON, TextureManager.TEXTID_CANNONPLATFORM);
		cannon.drawableComponent.initBuffers();
	}

	/**
	 * The same as makeCannon, except the controller is told it is golden and the golden textures
	 * are used.
	 */
	public void makeGoldenCannon(int x, int y, String type) {
        Entity cannon = makeCannonBase(x, y, type, true);
		cannon.drawableComponent = new CannonRenderer(cannon, mCamera,
				(CannonController) cannon.collisionReceiver, TextureManager.TEXTID_GOLDENCANNON, TextureManager.TEXTID_GOLDENCANNONPLATFORM);
		cannon.drawableComponent.initBuffers();
	}

	/**
	 * Builds a 2x2 bouncing star item and returns it. makeBossSector later finds it by its
	 * BigStarController.
	 */
	public Entity makeBigStar(int x, int y) {
		Entity star = new Entity();
        star.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
        star.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
        star.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
        star.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
		star.mFlags |= Entity.FLAG_SOLID;
		star.mFlags |= Entity.FLAG_ITEM;
		Physics physics = new Physics(star);
		Collision collision = new Collision(star, physics, mScene);
		collision.isBouncyBottom = true;
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
        // The star checks tiles as objects during collision, which no other builder here sets.
        collision.mCheckTilesAsObjects = true;
		physics.mResistanceConstant = 0;
		star.collisionReceiver = new BigStarController(star, physics,
				collision, mGame.mParticles, mScene, mGame.mScoreSprites);
		star.components.add(star.collisionReceiver);
		star.components.add(physics);
		star.components.add(collision);
		star.drawableComponent = new BouncyJumper(star, mCamera, physics,
				TextureManager.TEXTID_STARBIG);
        // The drawable takes the full 2x2 size, and the collision box is then cut to 6/7 of it.
        // For example, 42 becomes 42 / 7 × 6 = 36.
        star.drawableComponent.mDrawableSizeX = star.drawableComponent.mDrawableSizeY = star.mSizeX;
        star.mSizeX = star.mSizeY = star.drawableComponent.mDrawableSizeX/7f*6f;
		star.drawableComponent.initBuffers();
		star.shadowComponent = new ShadowComponent(star, collision, mCamera);
		mScene.mEntities.add(star);
		star.pushState();
        return star;
	}

	/**
	 * Builds a wind area with the same top-edge geometry as makeSector, drawn by WindRenderer. Its
	 * behaviour depends on the type string given to WindController.
	 */
	public void makeWind(int x, int y, int w, int h, String type) {
		Entity wind = new Entity();
		wind.mPosX = AppInfo.getWorldPosX(x, y - h, x + w, y);
		wind.mPosY = AppInfo.getWorldPosY(x, y - h, x + w, y);
		wind.mSizeX = AppInfo.getWorldSizeX(x, y - h, x + w, y);
		wind.mSizeY = AppInfo.getWorldSizeY(x, y - h, x + w, y);
		wind.mFlags |= Entity.FLAG_SOLID;
		wind.collisionReceiver = new WindController(wind, type, mCamera);
		wind.components.add(wind.collisionReceiver);
		wind.drawableComponent = new WindRenderer(wind, mCamera,
				(WindController) wind.collisionReceiver);
		wind.drawableComponent.initBuffers();
		mScene.mEntities.add(wind);
		wind.pushState();
	}

	/**
	 * Builds a floating coin and returns it. Every call, including coins hidden in happy blocks,
	 * adds one to the game's coin count.
	 */
	public Entity makeCoin(int x, int y) {
		Entity coin = new Entity();
		coin.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		coin.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		// The coin is two thirds of a tile in both directions. For example, a tile 21 wide gives
		// 21 / 3 × 2 = 14.
		coin.mSizeX = coin.mSizeY = AppInfo.getWorldSizeX(x, y, x, y)/3f*2f;
		coin.mFlags |= Entity.FLAG_SOLID;
		coin.mFlags |= Entity.FLAG_COIN;
		coin.mFlags |= Entity.FLAG_ITEM;
		coin.mFlags |= Entity.FLAG_WIND_IMMUNE;
		Physics physics = new Physics(coin);
		Collision collision = new Collision(coin, physics, mScene);
		// A ghost collision with no gravity keeps the coin hovering in place.
		collision.isGhost = true;
		physics.mGravityConstant = 0;
		// The coin's ItemController is given a null collision and is not marked respawnable.
		coin.collisionReceiver = new ItemController(coin, null);
		coin.components.add(coin.collisionReceiver);
		coin.components.add(physics);
		coin.components.add(collision);
		coin.drawableComponent = new CoinRenderer(coin, mCamera, mScene,
				mGame.mScoreSprites, mGame.mParticles);
		coin.drawableComponent.initBuffers();
		// Coins are drawn in the foreground layer, which the renderer reaches using the scene,
		// score sprites and particles.
		coin.drawableComponent.mLayer = DrawableComponent.FOREGROUND_LAYER;
		coin.shadowComponent = new ShadowComponent(coin, collision, mCamera);
		mScene.mEntities.add(coin);
		coin.pushState();
        // This counts coins made and does not check whether the coin can be reached.
        mGame.mGameInfo.mCoinsCount++;
        return coin;
	}

	/**
	 * Builds the finish over a 5x5 tile area (x..x+4, y..y+4), using its own controller and
	 * renderer.
	 */
	public void makeFinish(int x, int y) {
		Entity finish = new Entity();
		finish.mPosX = AppInfo.getWorldPosX(x, y, x + 4, y + 4);
		finish.mPosY = AppInfo.getWorldPosY(x, y, x + 4, y + 4);
		finish.mSizeX = AppInfo.getWorldSizeX(x, y, x + 4, y + 4);
		finish.mSizeY = AppInfo.getWorldSizeY(x, y, x + 4, y + 4);
		finish.mFlags |= Entity.FLAG_SOLID;
		finish.collisionReceiver = new FinishController(finish, mGame.mParticles, mScene, mGame.mHud);
		finish.components.add(finish.collisionReceiver);
		finish.drawableComponent = new FinishRenderer(finish, mCamera,
				(FinishController) finish.collisionReceiver);
		finish.drawableComponent.initBuffers();
		mScene.mEntities.add(finish);
		finish.pushState();
	}

	/**
	 * Builds a bouncing map pickup of the same 16.666666 size as a flask, with an ItemController
	 * that is not set respawnable.
	 */
	public void makeMap(int x, int y) {
		Entity map = new Entity();
		map.mPosX = AppInfo.getWorldPosX(x, y, x, y);
		map.mPosY = AppInfo.getWorldPosY(x, y, x, y);
		map.mSizeY = 16.666666F;
		map.mSizeX = 16.666666F;
		map.mFlags |= Entity.FLAG_SOLID;
		map.mFlags |= Entity.FLAG_MAP;
		map.mFlags |= Entity.FLAG_ITEM;
		Physics physics = new Physics(map);
		Collision collision = new Collision(map, physics, mScene);
		collision.isBouncyBottom = true;
		collision.isBouncyLeft = true;
		collision.isBouncyRight = true;
		collision.isBouncyTop = true;
		collision.mBounceConstant = 1.0F;
		physics.mResistanceConstant = 0;
		map.collisionReceiver = new ItemController(map, collision);
		map.components.add(map.collisionReceiver);
		map.components.add(physics);
		map.components.add(collision);
		map.drawableComponent = new MapRenderer(map, mCamera, physics,
				collision);
		map.drawableComponent.initBuffers();
		map.shadowComponent = new ShadowComponent(map, collision, mCamera);
		mScene.mEntities.add(map);
		map.pushState();
	}

    /**
     * Builds a 2x2 barrel that moves through a SliderController. Its drawable, buffer and
     * collision sizes are set in three separate steps.
     */
    public void makeBarrel(int x, int y, String type, int dx, int dy, int t, int rs, int rd) {
        Entity barrel = new Entity();
        barrel.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
        barrel.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
        barrel.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
        barrel.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
        barrel.mFlags |= Entity.FLAG_SOLID;
        barrel.mFlags |= Entity.FLAG_ITEM;
        // A barrel that moves by dx or dy is always visible, while a still barrel is not.
        if (dx != 0 || dy != 0)
            barrel.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
        Physics physics = new Physics(barrel);
        Collision collision = new Collision(barrel, physics, mScene);
        physics.mGravityConstant = 0;
        physics.mResistanceConstant = 0;
        // Any type string except "normal" gives TYPE_AUTO.
        int barrelType = BarrelController.TYPE_NORMAL;
        if (!type.equals("normal"))
            barrelType = BarrelController.TYPE_AUTO;
        // Any type other than "normal" becomes TYPE_AUTO. The last argument is true only for a
        // normal barrel that does not move.
        barrel.collisionReceiver = new BarrelController(barrel, mCamera,
                mGame.mHud, barrelType, rs, rd, (barrelType == BarrelController.TYPE_NORMAL && (dx == 0 && dy == 0)));
        barrel.components.add(barrel.collisionReceiver);
        // The barrel moves through a three-wide slider with duration -1. FLAG_ALWAYSVISIBLE is set
        // above only when dx or dy is nonzero.
        barrel.components.add(new SliderController(barrel, 3, -1, dx, dy, t, mScene));
        barrel.components.add(physics);
        barrel.components.add(collision);
        barrel.drawableComponent = new BarrelRenderer(barrel, mCamera,
                (BarrelController) barrel.collisionReceiver);
        // With a 2x2 size S, the drawable is S, initBuffers sees a box of 3/4 S, and the final box
        // is S/2. For example, S = 40 gives 40, 30 and 20.
        barrel.drawableComponent.mDrawableSizeX = barrel.drawableComponent.mDrawableSizeY = barrel.mSizeX;
        barrel.mSizeX = barrel.mSizeY = barrel.drawableComponent.mDrawableSizeX/4f*3f;
        barrel.drawableComponent.initBuffers();
        barrel.mSizeX = barrel.mSizeY = barrel.drawableComponent.mDrawableSizeX/2f;
        mScene.mEntities.add(barrel);
        barrel.pushState();
    }

    /**
     * Builds a 2x2 gear that moves like a barrel and uses a SpikeController facing top as its
     * collision receiver.
     */
    public void makeGear(int x, int y, int dx, int dy, int t) {
        Entity gear = new Entity();
        gear.mPosX = AppInfo.getWorldPosX(x, y, x + 1, y + 1);
        gear.mPosY = AppInfo.getWorldPosY(x, y, x + 1, y + 1);
        gear.mSizeX = AppInfo.getWorldSizeX(x, y, x + 1, y + 1);
        gear.mSizeY = AppInfo.getWorldSizeY(x, y, x + 1, y + 1);
        gear.mFlags |= Entity.FLAG_SOLID;
        gear.mFlags |= Entity.FLAG_ITEM;
        // The gear is wind immune and has no gravity or resistance, so it moves only through the
        // slider component.
        gear.mFlags |= Entity.FLAG_WIND_IMMUNE;
        if (dx != 0 || dy != 0)
            gear.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
        Physics physics = new Physics(gear);
        Collision collision = new Collision(gear, physics, mScene);
        physics.mGravityConstant = 0;
        physics.mResistanceConstant = 0;
        gear.collisionReceiver = new SpikeController(gear, SpikeController.SPIKE_TOP);
        gear.components.add(gear.collisionReceiver);
        // The gear shares the barrel's slider setup: width 3, duration -1, and FLAG_ALWAYSVISIBLE
        // only when it moves.
        gear.components.add(new SliderController(gear, 3, -1, dx, dy, t, mScene));
        gear.components.add(physics);
        gear.components.add(collision);
        gear.drawableComponent = new GearRenderer(gear, mCamera);
        gear.drawableComponent.initBuffers();
        mScene.mEntities.add(gear);
        gear.pushState();
    }

	/**
	 * This routes types the same way as makeBigFlask, but for the fly flask (flask type 2).
	 */
	public void makeFlyFlask(int x, int y, String type) {
		if (type.equals("brick"))
			makeBrick(x, y, "flyflask");
		else if (type.equals("happy"))
			makeHappy(x, y, "flyflask");
		else
			makeFlask(x, y, 2);
	}

    /**
     * Builds a 5x5 boss walker with 3 hit points and a 1.5 recovery time.
     */
    public void makeBossSheep(int x, int y, String type) {
        Entity sheep = new Entity();
        sheep.mPosX = AppInfo.getWorldPosX(x, y, x + 4, y + 4);
        sheep.mPosY = AppInfo.getWorldPosY(x, y, x + 4, y + 4);
        sheep.mSizeX = AppInfo.getWorldSizeX(x, y, x + 4, y + 4);
        sheep.mSizeY = AppInfo.getWorldSizeY(x, y, x + 4, y + 4);
        sheep.mFlags |= Entity.FLAG_SOLID;
        sheep.mFlags |= Entity.FLAG_ENEMY;
        sheep.mFlags |= Entity.FLAG_BOSS;
        Physics physics = new Physics(sheep);
        Collision collision = new Collision(sheep, physics, mScene);
        // Bosses check all entities for collisions, which is set in every boss builder here.
        collision.mCheckAllEntities = true;
        sheep.collisionReceiver = new BaseEnemyController(sheep, physics,
                collision);
        ((BaseEnemyController)sheep.collisionReceiver).mStarterHp = 3;
        ((BaseEnemyController)sheep.collisionReceiver).mHp = ((BaseEnemyController)sheep.collisionReceiver).mStarterHp;
        ((BaseEnemyController)sheep.collisionReceiver).mRecoveryTime = 1.5f;
        ((BaseEnemyController)sheep.collisionReceiver).mTakeDamageSoundID = SoundManager.SOUNDID_BOSS_HURT;
        BaseEnemyMovement movement = new BaseEnemyMovement(sheep, physics,
                collision, (BaseEnemyController) sheep.collisionReceiver);
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        sheep.components.add(sheep.collisionReceiver);
        sheep.components.add(movement);
        sheep.components.add(physics);
        sheep.components.add(collision);
        sheep.drawableComponent = new BaseEnemyRenderer(sheep, mCamera,
                TextureManager.TEXTID_BOSS_SHEEP, collision, movement,
                (BaseEnemyController) sheep.collisionReceiver);
        sheep.drawableComponent.initBuffers();
        sheep.shadowComponent = new ShadowComponent(sheep, collision, mCamera);
        mScene.mEntities.add(sheep);
        sheep.pushState();
    }

    /**
     * Builds a 5x5 boss with 4 hit points and a 7 recovery time. Its width is then narrowed to 50
     * while its height stays five tiles.
     */
    public void makeBossGiraffe(int x, int y, String type) {
        Entity boss = new Entity();
        boss.mPosX = AppInfo.getWorldPosX(x, y, x + 4, y + 4);
        boss.mPosY = AppInfo.getWorldPosY(x, y, x + 4, y + 4);
        boss.mSizeX = AppInfo.getWorldSizeX(x, y, x + 4, y + 4);
        boss.mSizeY = AppInfo.getWorldSizeY(x, y, x + 4, y + 4);
        boss.mFlags |= Entity.FLAG_SOLID;
        boss.mFlags |= Entity.FLAG_ENEMY;
        boss.mFlags |= Entity.FLAG_BOSS;
        Physics physics = new Physics(boss);
        Collision collision = new Collision(boss, physics, mScene);
        collision.mCheckAllEntities = true;
        boss.collisionReceiver = new BaseEnemyController(boss, physics,
                collision);
        ((BaseEnemyController)boss.collisionReceiver).mStarterHp = 4;
        ((BaseEnemyController)boss.collisionReceiver).mHp = ((BaseEnemyController)boss.collisionReceiver).mStarterHp;
        ((BaseEnemyController)boss.collisionReceiver).mRecoveryTime = 7f;
        ((BaseEnemyController)boss.collisionReceiver).mTakeDamageSoundID = SoundManager.SOUNDID_BOSS_HURT;
        BaseEnemyMovement movement = new BaseEnemyMovement(boss, physics,
                collision, (BaseEnemyController) boss.collisionReceiver);
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        boss.components.add(boss.collisionReceiver);
        boss.components.add(movement);
        boss.components.add(physics);
        boss.components.add(collision);
        boss.drawableComponent = new BaseEnemyRenderer(boss, mCamera,
                TextureManager.TEXTID_BOSS_GIRAFFE, collision, movement,
                (BaseEnemyController) boss.collisionReceiver);
        boss.drawableComponent.initBuffers();
        boss.shadowComponent = new ShadowComponent(boss, collision, mCamera);
        mScene.mEntities.add(boss);
        boss.pushState();

        boss.mSizeX = 50f;
    }

    /**
     * Builds a 5x5 boss ostrich with 4 hit points. Like makeOstrich, it creates its bomb first and
     * leaves the bomb before itself in the list.
     */
    public void makeBossOstrich(int x, int y, String type) {
        Entity bomb = makeBomb(x, y, type);
        Entity boss = new Entity();
        boss.mPosX = AppInfo.getWorldPosX(x, y, x + 4, y + 4);
        boss.mPosY = AppInfo.getWorldPosY(x, y, x + 4, y + 4);
        boss.mSizeX = AppInfo.getWorldSizeX(x, y, x + 4, y + 4);
        boss.mSizeY = AppInfo.getWorldSizeY(x, y, x + 4, y + 4);
        boss.mFlags |= Entity.FLAG_SOLID;
        boss.mFlags |= Entity.FLAG_ENEMY;
        boss.mFlags |= Entity.FLAG_BOSS;
        Physics physics = new Physics(boss);
        Collision collision = new Collision(boss, physics, mScene);
        collision.mCheckAllEntities = true;
        boss.collisionReceiver = new OstrichController(boss, physics,
                collision, bomb, mScene);
        ((BaseEnemyController)boss.collisionReceiver).mStarterHp = 4;
        ((BaseEnemyController)boss.collisionReceiver).mHp = ((BaseEnemyController)boss.collisionReceiver).mStarterHp;
        ((BaseEnemyController)boss.collisionReceiver).mRecoveryTime = 7f;
        ((BaseEnemyController)boss.collisionReceiver).mTakeDamageSoundID = SoundManager.SOUNDID_BOSS_HURT;
        BaseEnemyMovement movement = new BaseEnemyMovement(boss, physics,
                collision, (BaseEnemyController) boss.collisionReceiver);
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        boss.components.add(boss.collisionReceiver);
        boss.components.add(movement);
        boss.components.add(physics);
        boss.components.add(collision);
        boss.drawableComponent = new BaseEnemyRenderer(boss, mCamera,
                TextureManager.TEXTID_BOSS_OSTRICH, collision, movement,
                (BaseEnemyController) boss.collisionReceiver);
        boss.drawableComponent.initBuffers();
        boss.shadowComponent = new ShadowComponent(boss, collision, mCamera);
        mScene.mEntities.add(boss);
        boss.pushState();

        // The width is narrowed to 50, and the height stays five tiles.
        boss.mSizeX = 50f;
    }

    /**
     * Builds a 5x5 throwing boss whose fireball is twice the regular triceratops's 12.5 size. The
     * fireball is made first and then swapped behind the boss.
     */
    public void makeBossTriceratops(int x, int y, String type) {
        Entity bullet = makeBullet(x, y, "left", TextureManager.TEXTID_FIREBALL);
        ((BaseEnemyMovement) bullet.components.get(1)).mRunConstant = 6f;
        bullet.drawableComponent.mDrawableSizeX = bullet.drawableComponent.mDrawableSizeY = 25f;
        bullet.mSizeX = bullet.mSizeY = 25f;
        // The fireball's size of 25 is set before initBuffers, and it is made invincible and
        // smoking.
        bullet.drawableComponent.initBuffers();
        ((BulletController)bullet.collisionReceiver).isInvincible = true;
        ((BulletController)bullet.collisionReceiver).isSmoking = true;
        bullet.mEnabled = false;

        Entity boss = new Entity();
        boss.mPosX = AppInfo.getWorldPosX(x, y, x + 4, y + 4);
        boss.mPosY = AppInfo.getWorldPosY(x, y, x + 4, y + 4);
        boss.mSizeX = AppInfo.getWorldSizeX(x, y, x + 4, y + 4);
        boss.mSizeY = AppInfo.getWorldSizeY(x, y, x + 4, y + 4);
        boss.mFlags |= Entity.FLAG_SOLID;
        boss.mFlags |= Entity.FLAG_ENEMY;
        boss.mFlags |= Entity.FLAG_BOSS;
        Physics physics = new Physics(boss);
        Collision collision = new Collision(boss, physics, mScene);
        collision.mCheckAllEntities = true;
        // SquirrelController handles the throwing and also takes the boss hit points, recovery
        // time and hurt sound set below.
        boss.collisionReceiver = new SquirrelController(boss, physics,
                collision, bullet, mScene);
        ((BaseEnemyController)boss.collisionReceiver).mStarterHp = 4;
        ((BaseEnemyController)boss.collisionReceiver).mHp = ((BaseEnemyController)boss.collisionReceiver).mStarterHp;
        ((BaseEnemyController)boss.collisionReceiver).mRecoveryTime = 7f;
        ((BaseEnemyController)boss.collisionReceiver).mTakeDamageSoundID = SoundManager.SOUNDID_BOSS_HURT;
        ((SquirrelController)boss.collisionReceiver).mThrowSoundID = SoundManager.SOUNDID_FIREBALL;
        BaseEnemyMovement movement = new BaseEnemyMovement(boss, physics,
                collision, (BaseEnemyController) boss.collisionReceiver);
        if (type.equals("left")) {
            movement.mDirection = -1;
        } else {
            movement.mDirection = 1;
        }
        boss.components.add(boss.collisionReceiver);
        boss.components.add(movement);
        boss.components.add(physics);
        boss.components.add(collision);
        boss.drawableComponent = new SquirrelRenderer(boss, mCamera,
                collision, movement,
                (SquirrelController) boss.collisionReceiver,
                TextureManager.TEXTID_BOSS_TRICERATOPS1, TextureManager.TEXTID_BOSS_TRICERATOPS2);
        boss.drawableComponent.initBuffers();
        mScene.mEntities.add(boss);
        boss.pushState();

        // put the thrower before its projectile in the entity list
        mScene.mEntities.set(mScene.mEntities.size() - 2, boss);
        mScene.mEntities.set(mScene.mEntities.size() - 1, bullet);
    }

    /**
     * Builds a trigger area, using makeSector's top-edge geometry, that holds the boss, big star
     * and strawberry created before it.
     */
    public void makeBossSector(int x, int y, int w, int h) {
        Entity boss = null;
        Entity bigstar = null;
        Entity starwberry = null;
        Entity sector = new Entity();
        sector.mPosX = AppInfo.getWorldPosX(x, y - h, x + w, y);
        sector.mPosY = AppInfo.getWorldPosY(x, y - h, x + w, y);
        sector.mSizeX = AppInfo.getWorldSizeX(x, y - h, x + w, y);
        sector.mSizeY = AppInfo.getWorldSizeY(x, y - h, x + w, y);
        sector.mFlags |= Entity.FLAG_SOLID;
        // This scans only entities created earlier, so the boss, big star and strawberry must be
        // made before the sector. For each role, the last matching entity wins, and a role with no
        // match is passed as null. Bosses get FLAG_BOSS in the makeBoss methods, and
        // makeStrawberry sets FLAG_STRAWBERRY. Because of the else-if order, an entity with a
        // BigStarController is never taken as the boss.
        int n = mScene.mEntities.size();
        for (int i = 0; i < n; i++) {
            Entity e = mScene.mEntities.get(i);
            if (e.collisionReceiver != null && e.collisionReceiver instanceof BigStarController)
                bigstar = e;
            else if ((e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS)
                boss = e;
            else if ((e.mFlags & Entity.FLAG_STRAWBERRY) == Entity.FLAG_STRAWBERRY)
                starwberry = e;
        }
        // Any of the three entities may be null if no matching entity was made before this sector.
        sector.collisionReceiver = new BossSectorController(sector, mCamera, boss, bigstar, starwberry,
                mGame.mParticles, mScene, mGame.mHud);
        sector.components.add(sector.collisionReceiver);
        mScene.mEntities.add(sector);
        sector.pushState();
    }

    /**
     * Builds a one-tile bouncing, wind-immune strawberry with no collision receiver, so only
     * Physics and Collision act on it.
     */
    public void makeStrawberry(int x, int y) {
        Entity strawberry = new Entity();
        strawberry.mPosX = AppInfo.getWorldPosX(x, y, x, y);
        strawberry.mPosY = AppInfo.getWorldPosY(x, y, x, y);
        strawberry.mSizeX = AppInfo.getWorldSizeX(x, y, x, y);
        strawberry.mSizeY = AppInfo.getWorldSizeY(x, y, x, y);
        strawberry.mFlags |= Entity.FLAG_SOLID;
        strawberry.mFlags |= Entity.FLAG_WIND_IMMUNE;
        strawberry.mFlags |= Entity.FLAG_STRAWBERRY;
        Physics physics = new Physics(strawberry);
        Collision collision = new Collision(strawberry, physics, mScene);
        collision.isBouncyBottom = true;
        collision.isBouncyLeft = true;
        collision.isBouncyRight = true;
        collision.isBouncyTop = true;
        collision.mBounceConstant = 1.0F;
        physics.mResistanceConstant = 0;
        // Only physics and collision are added, so the component indices differ from entities that
        // have a controller.
        strawberry.components.add(physics);
        strawberry.components.add(collision);
        // The renderer is given the physics component, and a shadow follows the strawberry's
        // collision.
        strawberry.drawableComponent = new StrawberryRenderer(strawberry, mCamera, physics);
        strawberry.shadowComponent = new ShadowComponent(strawberry, collision, mCamera);
        mScene.mEntities.add(strawberry);
        strawberry.pushState();
        // The strawberry is stored on the scene and also flagged FLAG_STRAWBERRY so makeBossSector can
        // find it.
        mScene.mStrawberry = strawberry;
    }
}
