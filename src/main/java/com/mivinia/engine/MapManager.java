/*
 * Builds a game level from a .tmx XML asset by turning its tile grid and object list into entities
 * through EntityFactory. readMap looks up the asset name for an id in the static maps table and
 * pulls XML events one at a time, handing off on the map, layer, data and objectgroup tags. A data
 * block fills mTiles, and groupTiles then merges equal neighbouring ids into rectangles for
 * makeTileEntity. An objectgroup goes through readObjects to makeObjectEntity, which may read
 * property children via nextObjectProperty. The map tag has to come first because it sizes mTiles
 * and sets the tile size, and each layer tag sets mSolidLayer for the data block after it.
 */
package com.mivinia.engine;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.EntityFactory;
import com.mivinia.app.gameparts.Scene;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapManager {

    /**
     * Used once, when the class loads, to allocate maps, so reassigning it afterwards does not
     * resize the table. Every map id has to be below this value.
     */
    public static int MAX_MAPS = 50;
    /**
     * Ids start at 1, so maps[0] and every slot above 33 are never assigned and stay null. readMap
     * with such an id concatenates null into the asset name.
     */
    public static int MAPID_LEVEL1_1 = 1;
    public static int MAPID_LEVEL1_2 = 2;
    public static int MAPID_LEVEL1_3 = 3;
    public static int MAPID_LEVEL1_4 = 4;
    public static int MAPID_LEVEL1_5 = 5;
    public static int MAPID_LEVEL1_6 = 6;
    public static int MAPID_LEVEL1_7 = 7;

    public static int MAPID_LEVEL2_1 = 8;
    public static int MAPID_LEVEL2_2 = 9;
    public static int MAPID_LEVEL2_3 = 10;
    public static int MAPID_LEVEL2_4 = 11;
    public static int MAPID_LEVEL2_5 = 12;
    public static int MAPID_LEVEL2_6 = 13;
    public static int MAPID_LEVEL2_7 = 14;

    public static int MAPID_LEVEL3_1 = 15;
    public static int MAPID_LEVEL3_2 = 16;
    public static int MAPID_LEVEL3_3 = 17;
    public static int MAPID_LEVEL3_4 = 18;
    public static int MAPID_LEVEL3_5 = 19;
    public static int MAPID_LEVEL3_6 = 20;
    public static int MAPID_LEVEL3_7 = 21;

    public static int MAPID_LEVEL4_1 = 22;
    public static int MAPID_LEVEL4_2 = 23;
    public static int MAPID_LEVEL4_3 = 24;
    public static int MAPID_LEVEL4_4 = 25;
    public static int MAPID_LEVEL4_5 = 26;
    public static int MAPID_LEVEL4_6 = 27;
    public static int MAPID_LEVEL4_7 = 28;

    public static int MAPID_LEVEL5_1 = 29;
    public static int MAPID_LEVEL5_2 = 30;
    public static int MAPID_LEVEL5_3 = 31;
    public static int MAPID_LEVEL5_4 = 32;
    public static int MAPID_LEVEL5_5 = 33;


    /**
     * Static table indexed by map id, shared by all instances. Each constructor call writes the
     * same entries again.
     */
    private static String maps[] = new String[MAX_MAPS];
    /**
     * Map size in tiles, taken from the map tag. After readTiles, mTiles is indexed [x][y] with y
     * = 0 as the bottom row.
     */
    public int  mWidth,
                mHeight,
                mTiles[][];
    /**
     * Taken from the most recent layer tag. makeTileEntity passes it only to walls, so each data
     * block's walls use the flag of the layer tag before it.
     */
    private boolean mSolidLayer;

    private Scene mScene;
    private EntityFactory mEntityFactory;
    private Game mGame;

    /**
     * Keeps the scene reference that game holds at this moment. If game.mScene is replaced later,
     * this instance still writes to the old scene.
     */
    public MapManager(Game game,EntityFactory entityFactory){
        mGame = game;
        mScene = mGame.mScene;
        this.mEntityFactory = entityFactory;
        loadMapIDs();
    }

    private void loadMapIDs()
    {
        maps[MAPID_LEVEL1_1] = "level1_1";
        maps[MAPID_LEVEL1_2] = "level1_2";
        maps[MAPID_LEVEL1_3] = "level1_3";
        maps[MAPID_LEVEL1_4] = "level1_4";
        maps[MAPID_LEVEL1_5] = "level1_5";
        maps[MAPID_LEVEL1_6] = "level1_6";
        maps[MAPID_LEVEL1_7] = "level1_7";

        maps[MAPID_LEVEL2_1] = "level2_1";
        maps[MAPID_LEVEL2_2] = "level2_2";
        maps[MAPID_LEVEL2_3] = "level2_3";
        maps[MAPID_LEVEL2_4] = "level2_4";
        maps[MAPID_LEVEL2_5] = "level2_5";
        maps[MAPID_LEVEL2_6] = "level2_6";
        maps[MAPID_LEVEL2_7] = "level2_7";

        maps[MAPID_LEVEL3_1] = "level3_1";
        maps[MAPID_LEVEL3_2] = "level3_2";
        maps[MAPID_LEVEL3_3] = "level3_3";
        maps[MAPID_LEVEL3_4] = "level3_4";
        maps[MAPID_LEVEL3_5] = "level3_5";
        maps[MAPID_LEVEL3_6] = "level3_6";
        maps[MAPID_LEVEL3_7] = "level3_7";

        maps[MAPID_LEVEL4_1] = "level4_1";
        maps[MAPID_LEVEL4_2] = "level4_2";
        maps[MAPID_LEVEL4_3] = "level4_3";
        maps[MAPID_LEVEL4_4] = "level4_4";
        maps[MAPID_LEVEL4_5] = "level4_5";
        maps[MAPID_LEVEL4_6] = "level4_6";
        maps[MAPID_LEVEL4_7] = "level4_7";

        maps[MAPID_LEVEL5_1] = "level5_1";
        maps[MAPID_LEVEL5_2] = "level5_2";
        maps[MAPID_LEVEL5_3] = "level5_3";
        maps[MAPID_LEVEL5_4] = "level5_4";
        maps[MAPID_LEVEL5_5] = "level5_5";

    }

    /**
     * Resets the coin count before parsing. A failure while setting up the parser or opening the
     * asset returns quietly with nothing built. A failure during parsing is logged, and any
     * entities already created by then stay in place.
     */
    public void readMap (int mapId) {
        Logger.d("readMap","loading map...");
        mGame.mGameInfo.mCoinsCount = 0;
        XmlPullParser xpp;
        InputStream istr;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getAttributeValue(null, name) matches the plain unprefixed
            // attribute names used throughout this class.
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            // For example, id 10 (MAPID_LEVEL2_3) opens the asset "level2_3.tmx".
            istr = AppInfo.mContext.getAssets().open(maps[mapId] + ".tmx");
            xpp.setInput(istr, "UTF-8");
        } catch (Exception e) {
            return;
        }
        try {

            // Moves off START_DOCUMENT onto the first tag, so the loop below begins at the root
            // element.
            xpp.next();

            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
                    .next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("map")) {
                        mWidth = Integer.parseInt(xpp.getAttributeValue(null, "width"));
                        mHeight = Integer.parseInt(xpp.getAttributeValue(null, "height"));
                        // Allocated width-major to match the [x][y] indexing in readTiles and
                        // groupTiles.
                        mTiles = new int[mWidth][mHeight];
                        // Only tilewidth is read. readObjects and makeObjectEntity divide both
                        // horizontal and vertical pixel values by it, which assumes square tiles.
                        mScene.mGameInfo.mMapTileSize = Integer.parseInt(xpp.getAttributeValue(null, "tilewidth"));
                        mScene.mGameInfo.mMapWidth = mWidth;
                        mScene.mGameInfo.mMapHeight = mHeight;
                        mScene.initTileMap(mWidth,mHeight);
                    }
                    else
                    if (xpp.getName().equals("layer")) {
                        // A layer named exactly "Background" is non-solid and every other name is
                        // solid. If the name attribute is missing, getAttributeValue returns null,
                        // the equals call throws, and the outer catch stops the load.
                        if (xpp.getAttributeValue(null, "name").equals("Background"))
                        {
                            mSolidLayer = false;
                        }
                        else
                        {
                            mSolidLayer = true;
                        }

                    }
                    else
                    if (xpp.getName().equals("data")) {
                        // readTiles reads up to the matching data end tag, so this loop carries on
                        // after it with the next element.
                        readTiles(xpp);
                    }
                    else
                    if (xpp.getName().equals("objectgroup"))
                    {
                        // readObjects reads up to the matching objectgroup end tag, including any
                        // property tags pulled in by makeObjectEntity.
                        readObjects(xpp);
                    }
                }
            }

        } catch (Exception e) {
            Logger.d("readMap","ERROR");
            e.printStackTrace();
        }
        // Runs after both a completed parse and a caught parse error, so the asset stream is
        // closed in either case.
        try { istr.close(); } catch (IOException e) {}
    }

    /**
     * Reads tile child elements in file order, top row first, left to right. It stores each gid so
     * that the first file row lands at y = mHeight - 1. For a 3x2 map, tiles t0..t5 go to
     * (0,1),(1,1),(2,1),(0,0),(1,0),(2,0). If there are more than width*height tiles, y drops to
     * -1 and the array access throws.
     */
    private void readTiles(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int x = 0;
        int y = mHeight - 1;
        xpp.next();
        // getName is only checked on END_TAG events because of the short-circuit. Text events,
        // where the name is null, never reach the equals call.
        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_TAG
                || !xpp.getName().equals("data"); eventType = xpp
                .next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equals("tile")) {
                    mTiles[x][y] = Integer.parseInt(xpp.getAttributeValue(null, "gid"));

                    x++;
                    if (x == mWidth) {
                        x = 0;
                        y--;
                    }
                }

            }
        }

        // Called once per data block, so each layer is grouped while its own mSolidLayer value is
        // current. groupTiles sets every non-zero cell it handles back to zero, so mTiles is all
        // zeros before the next layer is read.
        groupTiles();
    }

    /**
     * Greedy rectangle cover, scanning from the bottom row upward and left to right. Zero means
     * empty. At each non-zero cell it first extends right while the id stays the same, then
     * extends upward while the whole span of the next row matches. Example: id 5 fills columns
     * 2..4 in rows 0 and 1 but only columns 2..3 in row 2. That gives w = 3, h = 2. Later, row 2
     * columns 2..3 becomes its own rectangle with w = 2, h = 1.
     */
    private void groupTiles(){

        for (int j = 0;j<mHeight;j++)
        {
            for (int i=0;i<mWidth;i++)
            {
                if (mTiles[i][j]!=0)
                {
                    //find width
                    int w = 1;
                    while ((i+w)<mWidth && mTiles[i+w][j]==mTiles[i][j])
                        w++;

                    //find height
                    int h = 1;
                    // Cells cleared by earlier rectangles are 0 and never equal a non-zero id, so
                    // rectangles never overlap.
                    while ((j+h)<mHeight)
                    {
                        boolean rowMatches = true;
                        for (int k=i;k<(i+w);k++)
                            if (mTiles[k][j+h]!=mTiles[i][j])
                            {
                                rowMatches = false;
                                break;
                            }

                        if(rowMatches)
                            h++;
                        else
                            break;
                    }

                    // Passes the lower-left cell and the size in cells. Clearing happens
                    // afterwards so these cells are not found again later in the scan.
                    makeTileEntity(mTiles[i][j],i,j,w,h);

                    //clear tiles
                    for (int k=i;k<(i+w);k++)
                        for (int l=j;l<(j+h);l++)
                            mTiles[k][l] = 0;

                }
            }
        }

    }

    /**
     * Bricks and happy tiles still get one entity per cell, even when they were merged. Every
     * other id becomes a single wall over the whole rectangle, given with inclusive corners. For
     * example, i = 2 and w = 3 give x from 2 to 4. Only walls receive the solid flag.
     */
    private void makeTileEntity(int tileId,int i,int j,int w,int h){
        if (tileId==TextureManager.TEXTID_BRICK)
        {
            for (int x=i;x<i+w;x++)
                for (int y=j;y<j+h;y++)
                    mEntityFactory.makeBrick(x,y,"heart");
            return;
        }

        if (tileId==TextureManager.TEXTID_HAPPY)
        {
            for (int x=i;x<i+w;x++)
                for (int y=j;y<j+h;y++)
                    mEntityFactory.makeHappy(x,y,"heart");
        }
        else {
            mEntityFactory.makeWall(i, j, i + w - 1, j + h - 1, tileId, TextureManager.isCornerTexture(tileId), mSolidLayer);
        }
    }

    /**
     * Reads object elements until the objectgroup end tag and turns their pixel positions into
     * tile cells. y is measured down from the top in the file and is flipped to count up from the
     * bottom. Example: mHeight 20, tile size 32, x = 100, y = 576 gives x = 3 and y = (640 - 576)
     * / 32 = 2. Integer division truncates partial tiles.
     */
    private void readObjects (XmlPullParser xpp) throws XmlPullParserException, IOException{
        xpp.next();
        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_TAG
                || !xpp.getName().equals("objectgroup"); eventType = xpp
                .next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equals("object")) {

                    String name = xpp.getAttributeValue(null, "name");
                    int x = Integer.parseInt(xpp.getAttributeValue(null, "x")) / mScene.mGameInfo.mMapTileSize;
                    int y = (mHeight * mScene.mGameInfo.mMapTileSize - Integer.parseInt(xpp.getAttributeValue(null, "y"))) / mScene.mGameInfo.mMapTileSize;

                    // The parser is still on the object start tag, so makeObjectEntity can read
                    // its attributes. Property reads move the parser forward, and this loop
                    // carries on from wherever they stop.
                    makeObjectEntity(x,y,name,xpp);
                }
            }
        }
    }

    /**
     * Chooses an entity by the object's name attribute and passes its type attribute along
     * unchanged. Names that match no branch create nothing. A missing name attribute makes the
     * first equals call throw, which ends the load in readMap.
     */
    private void makeObjectEntity(int x,int y,String name,XmlPullParser xpp) throws XmlPullParserException, IOException{

        if (name.equals("info_start"))
        {
            mEntityFactory.makePlayer(x, y);
            return;
        }

        // The type attribute picks the backdrop texture. A value that matches none of the five
        // names creates no background.
        if (name.equals("info_bk"))
        {
            String backgroundName = xpp.getAttributeValue(null, "type");

            if (backgroundName.equals("kalvaria"))
            {
                mEntityFactory.makeBackgroundImg(TextureManager.TEXTID_BKCLOUDS, mHeight);
            }

            if (backgroundName.equals("snow"))
            {
                mEntityFactory.makeBackgroundImg(TextureManager.TEXTID_BKSNOW, mHeight);
            }

            if (backgroundName.equals("sand"))
            {
                mEntityFactory.makeBackgroundImg(TextureManager.TEXTID_BKSAND, mHeight);
            }

            if (backgroundName.equals("underworld"))
            {
                mEntityFactory.makeBackgroundImg(TextureManager.TEXTID_BKUNDERWORLD, mHeight);
            }

            if (backgroundName.equals("castle"))
            {
                mEntityFactory.makeBackgroundImg(TextureManager.TEXTID_BKCASTLE, mHeight);
            }
            return;
        }

        if (name.equals("sheep"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeSheep(x,y,type);
            return;
        }

        // Reads an optional numeric code property into id and ignores any other properties. If
        // there is no code property, the pipe is made with id 0.
        if (name.equals("pipe"))
        {
            String type = xpp.getAttributeValue(null, "type");
            int id = 0;
            // Each true result leaves the parser on a property start tag. The loop ends when the
            // properties end tag is reached.
            while (nextObjectProperty(xpp))
            {
                String propName = xpp.getAttributeValue(null, "name");
                if (propName.equals("code"))
                {
                    id = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }

            }

            mEntityFactory.makePipe(x,y,id,type);
            return;
        }

        if (name.equals("trambulin"))
        {
            // Here type must be an integer. A non-numeric value throws NumberFormatException,
            // which stops the rest of the map from loading.
            int type = Integer.parseInt(xpp.getAttributeValue(null, "type"));
            mEntityFactory.makeTrambulin(x,y,type);
            return;
        }

        if (name.equals("slider"))
        {
            // The object width in pixels becomes whole tiles. For example, 96 with 32-pixel tiles
            // gives 3, and anything under one tile gives 0. The type attribute is read as the
            // integer duration.
            int w = Integer.parseInt(xpp.getAttributeValue(null, "width")) / mScene.mGameInfo.mMapTileSize;
            int duration = Integer.parseInt(xpp.getAttributeValue(null, "type"));

            // Optional dx, dy and t properties each default to 0 when absent, and other property
            // names are skipped.
            int dx=0,dy=0,t=0;
            while (nextObjectProperty(xpp))
            {
                String propName = xpp.getAttributeValue(null, "name");
                if (propName.equals("dx"))
                {
                    dx = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("dy"))
                {
                    dy = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("t"))
                {
                    t = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
            }
            mEntityFactory.makeSlider(x,y,w,duration,dx,dy,t);
            return;
        }

        if (name.equals("heart"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeHeart(x,y,type);
            return;

        }

        if (name.equals("ghostsheep"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGhostSheep(x, y, type);
            return;
        }

        if (name.equals("penguin"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makePenguin(x, y, type);
            return;
        }

        if (name.equals("cow"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeCow(x, y, type);
            return;
        }

        if (name.equals("hippo"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeHippo(x, y, type);
            return;
        }

        if (name.equals("giraffe"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGiraffe(x, y, type);
            return;
        }

        if (name.equals("monkey"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeMonkey(x, y, type);
            return;

        }

        if (name.equals("bronto"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBronto(x, y, type);
            return;
        }

        if(name.equals("kawaii"))
        {
            mEntityFactory.makeKawaii(x,y);
            return;
        }

        if (name.equals("spike"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeSpike(x, y, type);
            return;
        }



        if (name.equals("ghostbullet"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGhostBullet(x, y, type);
            return;
        }

        if (name.equals("squirrel"))
        {
            mEntityFactory.makeSquirrel(x,y);
            return;
        }

        if (name.equals("leopard"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeLeopard(x, y, type);
            return;
        }

        if (name.equals("goat"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGoat(x, y, type);
            return;
        }

        if (name.equals("ormon"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeOrmon(x, y, type);
            return;
        }

        if (name.equals("elephant"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeElephant(x, y, type);
            return;
        }


        if (name.equals("bat"))
        {
            mEntityFactory.makeBat(x, y);
            return;
        }

        if (name.equals("ghostbat"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGhostbat(x, y, type);
            return;
        }

        if (name.equals("owl"))
        {
            mEntityFactory.makeOwl(x, y);
            return;
        }

        if (name.equals("dynamite"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeDynamite(x, y, type);
            return;
        }

        if (name.equals("metalgrey"))
        {
            mEntityFactory.makeMetalgrey(x, y);
            return;
        }

        if (name.equals("bomb"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBomb(x, y, type);
            return;
        }

        if (name.equals("ostrich"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeOstrich(x, y, type);
            return;
        }


        if (name.equals("mine"))
        {
            mEntityFactory.makeMine(x,y);
            return;
        }

        if (name.equals("triceratops"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeTriceratops(x, y, type);
            return;
        }

        if (name.equals("bunny"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBunny(x, y, type);
            return;
        }

        if (name.equals("bigflask"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBigFlask(x, y, type);
            return;
        }

        if (name.equals("highflask"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeHighFlask(x, y, type);
            return;
        }

        // The area is converted from pixels to whole tiles by truncation. For example, a 96 by 64
        // object with 32-pixel tiles gives w = 3 and h = 2.
        if (name.equals("sector"))
        {
            String type = xpp.getAttributeValue(null, "type");
            int w = Integer.parseInt(xpp.getAttributeValue(null, "width"))/mScene.mGameInfo.mMapTileSize;
            int h = Integer.parseInt(xpp.getAttributeValue(null, "height"))/mScene.mGameInfo.mMapTileSize;
            mEntityFactory.makeSector(x, y,w,h,type);
            return;
        }

        if (name.equals("cannon"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeCannon(x, y, type);
            return;
        }

        if (name.equals("goldencannon"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeGoldenCannon(x, y, type);
            return;
        }

        if (name.equals("bigstar"))
        {
            mEntityFactory.makeBigStar(x,y);
            return;
        }

        // Same pixel-to-tile conversion as sector, with the type attribute passed through
        // unchanged.
        if (name.equals("wind"))
        {
            String type = xpp.getAttributeValue(null, "type");

            int w = Integer.parseInt(xpp.getAttributeValue(null, "width")) / mScene.mGameInfo.mMapTileSize;
            int h = Integer.parseInt(xpp.getAttributeValue(null, "height")) / mScene.mGameInfo.mMapTileSize;

            mEntityFactory.makeWind(x, y, w,h,type);
            return;

        }

        if (name.equals("coin"))
        {
            mEntityFactory.makeCoin(x,y);
            return;
        }

        if (name.equals("finish"))
        {
            mEntityFactory.makeFinish(x,y);
            return;
        }

        if (name.equals("map"))
        {
            mEntityFactory.makeMap(x,y);
            return;
        }


        // Collects five optional integer properties, each defaulting to 0. Unknown property names
        // are skipped.
        if (name.equals("barrel"))
        {

            String type = xpp.getAttributeValue(null, "type");

            int dx=0,dy=0,t=0,rs=0,rd=0;

            while (nextObjectProperty(xpp))
            {
                String propName = xpp.getAttributeValue(null, "name");
                if (propName.equals("dx"))
                {
                    dx = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("dy"))
                {
                    dy = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("t"))
                {
                    t = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("rd"))
                {
                    rd = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("rs"))
                {
                    rs = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
            }
            mEntityFactory.makeBarrel(x,y,type,dx,dy,t,rs,rd);
            return;
        }

        // Same dx, dy and t property handling as slider, but with no width or type attributes.
        if (name.equals("gear"))
        {

            int dx=0,dy=0,t=0;

            while (nextObjectProperty(xpp))
            {
                String propName = xpp.getAttributeValue(null, "name");
                if (propName.equals("dx"))
                {
                    dx = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("dy"))
                {
                    dy = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
                if (propName.equals("t"))
                {
                    t = Integer.parseInt(xpp.getAttributeValue(null, "value"));
                    continue;
                }
            }
            mEntityFactory.makeGear(x,y,dx,dy,t);
            return;
        }

        if (name.equals("flyflask"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeFlyFlask(x,y,type);
            return;
        }

        if (name.equals("boss_sheep"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBossSheep(x,y,type);
            return;
        }

        // Like sector, but with no type attribute.
        if (name.equals("boss_sector"))
        {
            int w = Integer.parseInt(xpp.getAttributeValue(null, "width"))/mScene.mGameInfo.mMapTileSize;
            int h = Integer.parseInt(xpp.getAttributeValue(null, "height"))/mScene.mGameInfo.mMapTileSize;
            mEntityFactory.makeBossSector(x, y,w,h);
            return;
        }

        if (name.equals("boss_giraffe"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBossGiraffe(x,y,type);
            return;
        }

        if (name.equals("boss_ostrich"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBossOstrich(x,y,type);
            return;
        }

        if (name.equals("boss_triceratops"))
        {
            String type = xpp.getAttributeValue(null, "type");
            mEntityFactory.makeBossTriceratops(x,y,type);
            return;
        }


        if (name.equals("strawberry"))
        {
            mEntityFactory.makeStrawberry(x, y);
            return;
        }


    }

    /**
     * Moves forward from the current event to the next property start tag and returns true with
     * the parser positioned on it. Each later call continues from there, so it skips that
     * property's end tag. It returns false only when it reaches a properties end tag, so it keeps
     * reading until one appears.
     */
    private boolean nextObjectProperty(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        for (int eventType = xpp.next(); eventType != XmlPullParser.END_TAG
                || !xpp.getName().equals("properties"); eventType = xpp
                .next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equals("property")) {
                    return true;
                }
            }
        }

        return false;
    }
}
