package com.mivinia.app.gameparts;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.menupages.ButtonSetupPage;
import com.mivinia.app.gameparts.menupages.DifficultyPage;
import com.mivinia.app.gameparts.menupages.LevelSelectPage;
import com.mivinia.app.gameparts.menupages.MainPage;
import com.mivinia.app.gameparts.menupages.MenuPage;
import com.mivinia.app.gameparts.menupages.OptionsPage;
import com.mivinia.app.gameparts.menupages.PausePage;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TouchManager;

//Class for displaying and maintenance of menu
public class Menu
{
    //Pages:
    public static final int PAGES_COUNT = 10;
    /**
     * Indices 1 to 5 hold the level select pages, one per world. PAGES_COUNT must exceed the
     * largest index.
     */
    public static final int MAIN_PAGE = 0;
    public static final int BUTTONSETUP_PAGE = 6;
    public static final int PAUSE_PAGE = 7;
    public static final int DIFFICULTY_PAGE = 8;
    public static final int OPTIONS_PAGE = 9;

    //Transition values:
    public static final float MAX_TRANSITION_OFFSET = 1699.2f;
    public static final float TRANSITION_SPEED = 720.0f;

    //Variables to keep track of pages:
    public int mPrevPageId, mPageId, mDestPageId; //Previous, current and destination page indices
    public float mOffset, mOffsetDir;
    public float mDarkenDir, mDarkenColor;

    public boolean mBackgroundChanged;

    //Menu camera
    public Camera mMenuCam;

    //Pointer to parent (Game)
    public Game mGame;


    //Array of pages
    public MenuPage[] mPages;

    public Menu(Game game)
    {
        //Set game pointer
        mGame = game;

        //Create menu camera
        mMenuCam = new Camera(null);

        //Pages are created on first update
        mPages = null;
    }

    public void initializePages()
    {
        mPages = new MenuPage[PAGES_COUNT];

        //Creating and adding menu pages:
        mPages[MAIN_PAGE] = new MainPage(this);
        mPages[DIFFICULTY_PAGE] = new DifficultyPage(this);
        mPages[PAUSE_PAGE] = new PausePage(this);
        mPages[OPTIONS_PAGE] = new OptionsPage(this);
        mPages[BUTTONSETUP_PAGE] = new ButtonSetupPage(this);


        mPrevPageId = MAIN_PAGE;
        mPageId = MAIN_PAGE;

        // Each level select page receives its world number i, from 1 to 5.
        for (int i=1; i<=Game.WORLD_COUNT; i++)
            mPages[i] = new LevelSelectPage(this, i);

        // Main, options and difficulty pages share the first level select page's background. Pause
        // and button setup keep their own.
        mPages[DIFFICULTY_PAGE].mBackground = mPages[OPTIONS_PAGE]
                .mBackground = mPages[MAIN_PAGE].mBackground = mPages[1].mBackground;

        mPages[DIFFICULTY_PAGE].mBackgroundName = mPages[OPTIONS_PAGE]
                .mBackgroundName = mPages[MAIN_PAGE].mBackgroundName = mPages[1].mBackgroundName;

        mBackgroundChanged = false;
    }

    //Called when menu is focused
    public void onFocused()
    {
        //Initializing menu page:
        mOffset = MAX_TRANSITION_OFFSET;
        mOffsetDir = -1.0f;

        mDarkenColor = 1.0f;
        mDarkenDir = -1.0f;

        // Pages do not exist until the first update, which may come after this call.
        if (mPages != null)
        {
            for (int i=1; i<=Game.WORLD_COUNT; i++)
                mPages[i].onMenuFocused();
        }

        mBackgroundChanged = false;

        //Notify ad manager
        AdManager.handleEvent(2);
    }

    //Called when seamless transition to game is performed
    public void fadeAway()
    {
        mDarkenColor = 0.0f;
        mDarkenDir = 1.0f;
        mBackgroundChanged = false;
    }


    //Switches to a different page
    public void switchToPage(int pageId)
    {
        if (mPageId != PAUSE_PAGE) //Switching away from pause page keeps the stored previous page
            mPrevPageId = mPageId;

        mDestPageId = pageId;

        mOffset = 0.0f;
        mOffsetDir = 1.0f;

        //Reset touch manager:
        TouchManager.reset();

        // Needs mPages, so this must not be called before the first update.
        mBackgroundChanged = !mPages[mDestPageId].mBackgroundName
                .equals(mPages[mPageId].mBackgroundName);
    }


    //Updates menu
    public void update(float timeElapsed)
    {
        //Initializing menu if required:
        if (mPages == null)
            initializePages();

        //Animating page transitions:
        if (mOffsetDir != 0.0f)
        {
            // The offset rises from 0 to the screen width, the page swaps at the peak, and then it
            // falls back to 0. Example: width 800 at 720 px/s takes about 1.1 s each way. After
            // onFocused it descends from 1699.2 over about 2.4 s.
            mOffset += mOffsetDir * TRANSITION_SPEED * timeElapsed;

            //If in ending animation, set to new page
            if (mOffset > AppInfo.mScrWidth)
            {
                // The swap happens at the midpoint, while the page is fully off screen.
                mPageId = mDestPageId;
                mOffset = AppInfo.mScrWidth;
                mOffsetDir = -1.0f;
            }

            //If in starting animation, enable input
            if (mOffset < 0.0f)
            {
                // mOffsetDir stays -1, so this clamp and input enable repeat every frame
                // afterwards.
                mOffset = 0.0f;
                mPages[mPageId].mInputEnabled = true;
            }
        }

        //Handle background darken and fading
        if (mDarkenDir != 0.0f)
        {
            // After onFocused this fades from 1 down to 0. After fadeAway it rises past 1, turns
            // back, and stops at 0.
            mDarkenColor += mDarkenDir * timeElapsed;

            //Fade in/out
            if (mDarkenColor > 1.0f)
                mDarkenDir = -1.0f;

            //Reset darken and stop fading when light mode is reached
            if (mDarkenColor <= 0.0f)
            {
                mDarkenColor = 0.0f;
                mDarkenDir = 0.0f;
            }
        }

        //Fix camera
        mMenuCam.mPosX = AppInfo.mScrWidth/2;
        mMenuCam.mPosY = 240.0f;


        //Update current selected page:
        mPages[mPageId].update(timeElapsed);

        //Check input if enabled
        if (mPages[mPageId].mInputEnabled)
            mPages[mPageId].checkInput(timeElapsed);

        //If background changes, darken it along with the transition
        if (mBackgroundChanged)
            DrawingTools.mDarkenColor = Math.max(mDarkenColor, mOffset/AppInfo.mScrWidth);
        else
            DrawingTools.mDarkenColor = mDarkenColor;

        mPages[mPageId].drawBackground(timeElapsed); //Drawing the page background


        //Draw content:
        DrawingTools.mDarkenColor = mDarkenColor;
        mPages[mPageId].draw(timeElapsed); //Drawing parts of the page


        //Disable darken effects
        DrawingTools.mDarkenColor = 0.0f;
    }

    //Is Menu level select page?
    public boolean isCurrentPageLvlSelect()
    {
        return (mPages != null) && (mPages[mPageId] instanceof LevelSelectPage);
    }

    //Is Menu main page?
    public boolean isCurrentPageMain()
    {
        return (mPages != null) && (mPages[mPageId] instanceof MainPage);
    }
}
