package com.mivinia.app.gameparts;

import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;

//Camera following the focused entity of a scene
public class Camera
{
    public float mOffsetX, mOffsetY;
    private Scene mScene; //Scene to which the camera is positioned

    private float mFocusedPosX, mFocusedPosY; //Position of focused entity
    private float mZoom; //Zoom value being converged

    //Game camera:
    public float mPosX, mPosY; //Camera position

    public float mGameFrameTime; //Adjusted frame time used for camera movement
    public boolean smoothFollow; //Is smooth camera following enabled

    //Maximum camera distance from focused entity
    private float MAX_CAMERA_DISTANCE_X = 50.0f;
    private float MAX_CAMERA_DISTANCE_Y = 100.0f;


    //Constructor
    public Camera(Scene gameScene)
    {
        mScene = gameScene;
    }

    //Reset camera values
    public void reset()
    {
        smoothFollow = true;
        mOffsetY = mOffsetX = 0.0f;
    }

    //Translates X position of map to X position on the screen
    public float toCameraViewX(float posx)
    {
        // Screen X is the offset from the camera centred horizontally. Example: mScrWidth 800,
        // mPosX 1000, posx 1100 gives 400 + 100 = 500.
        return AppInfo.mScrWidth / 2 + (posx - mPosX);
    }

    //Translates Y position of map to Y position on the screen
    public float toCameraViewY(float posy)
    {
        // 240 is the fixed vertical screen centre, the same value used for the sound range and the
        // menu camera.
        return 240 + (posy - mPosY);
    }

    //Gradually set camera zoom and offset back to default values
    public void convergeToDefaults(float timeElapsed)
    {
        mZoom = DrawingTools.mZoomLevel;

        //Converging zoom value:
        if (mZoom > 1.0f)
        {
            mZoom -= timeElapsed;

            if (mZoom < 1.0f)
                mZoom = 1.0f;
        }

        if (mZoom < 1.0f)
        {
            mZoom += timeElapsed;

            if (mZoom > 1.0f)
                mZoom = 1.0f;
        }

        DrawingTools.setZoom(mZoom);


        //Converging camera offset:
        if (mOffsetX > 0.0f)
        {
            // The offset shrinks by its own fraction each call, so it decays toward zero. It can
            // only pass zero when timeElapsed exceeds 1, which the clamp catches. Example: offset
            // 20 and timeElapsed 0.1 give 18.
            mOffsetX -= mOffsetX * timeElapsed;

            if (mOffsetX < 0.0f)
                mOffsetX = 0.0f;
        }

        if (mOffsetX < 0.0f)
        {
            mOffsetX -= mOffsetX * timeElapsed;

            if (mOffsetX > 0.0f)
                mOffsetX = 0.0f;
        }

        if (mOffsetY > 0.0f)
        {
            mOffsetY -= mOffsetY * timeElapsed;

            if (mOffsetY < 0.0f)
                mOffsetY = 0.0f;
        }

        if (mOffsetY < 0.0f)
        {
            mOffsetY -= mOffsetY * timeElapsed;

            if (mOffsetY > 0.0f)
                mOffsetY = 0.0f;
        }
   }

    //Updates camera position
    public void update(float timeElapsed)
    {
        //Follows focused entity using calculated time difference
        if (mScene != null && mScene.mFocusedEntity != null)
        {
            mFocusedPosX = mScene.mFocusedEntity.mPosX + mOffsetX;
            mFocusedPosY = mScene.mFocusedEntity.mPosY + mOffsetY;

            if (smoothFollow)
            {
                // Each frame closes the fraction timeElapsed*10 of the gap, so at timeElapsed 0.1
                // or more the camera reaches or overshoots the target.
                mPosX += (mFocusedPosX - mPosX) * timeElapsed * 10.0f;
                mPosY += (mFocusedPosY - mPosY) * timeElapsed * 10.0f;

                // Smooth follow ends as soon as either axis is within its limit, not both. After
                // that only the dead-zone following below applies.
                if (Math.abs(mFocusedPosX - mPosX) < MAX_CAMERA_DISTANCE_X ||
                    Math.abs(mFocusedPosY - mPosY) < MAX_CAMERA_DISTANCE_Y)
                    smoothFollow = false;
            }
            else
            {
                //Calculating time between frames (adjusts camera speed when required)
                if (timeElapsed < 0.028f)
                    mGameFrameTime = 0.020f;
                else
                    mGameFrameTime = 0.020f + timeElapsed - 0.028f;

                //If focused entity is too far away, camera is moved towards it
                if (mFocusedPosX < mPosX - MAX_CAMERA_DISTANCE_X)
                    mPosX += (mFocusedPosX + MAX_CAMERA_DISTANCE_X - mPosX) * mGameFrameTime * 10.0f;
                if (mFocusedPosX > mPosX + MAX_CAMERA_DISTANCE_X)
                    mPosX += (mFocusedPosX - MAX_CAMERA_DISTANCE_X - mPosX) * mGameFrameTime * 10.0f;

                if (mFocusedPosY < mPosY - MAX_CAMERA_DISTANCE_Y)
                    mPosY += (mFocusedPosY + MAX_CAMERA_DISTANCE_Y - mPosY) * mGameFrameTime * 10.0f;
                // Only this direction uses factor 15 instead of 10, so it catches up faster.
                if (mFocusedPosY > mPosY + MAX_CAMERA_DISTANCE_Y)
                    mPosY += (mFocusedPosY - MAX_CAMERA_DISTANCE_Y - mPosY) * mGameFrameTime * 15.0f;
            }
        }

        //Setting sound manager parameters:
        SoundManager.setPosition(mPosX, mPosY);
        // The audible range is half the view, scaled by zoom.
        SoundManager.setRange(AppInfo.mScrWidth/2 * DrawingTools.mZoomLevel,
                240 * DrawingTools.mZoomLevel);
    }
}
