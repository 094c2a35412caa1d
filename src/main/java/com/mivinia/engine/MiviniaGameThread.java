/*
 * Advances the game on its own thread in step with the GL renderer. Each pass of run waits on
 * mDrawLock until the renderer calls doneDrawing or two seconds pass. It then either asks for
 * another render while resources are still loading, or runs one clamped game step, swaps buffers
 * and requests a render. mDrawLock, mDoneDrawing and mWaitingForResources are shared with the
 * renderer thread, and requestFinish ends the loop by setting mDone and waking that wait.
 */
package com.mivinia.engine;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.mivinia.app.Game;
import com.mivinia.platform.MiviniaActivity;

public class MiviniaGameThread extends Thread {
	
	private Game mGame;
	private long mLastFrameTick;
	
	public boolean mDone;
	private long mTicksElapsed;
	/**
	 * Target frame length in milliseconds; a logic step runs once at least FRAME_TIME - 4 = 12 ms
	 * have passed.
	 */
	public static long FRAME_TIME = 16;
	private GLSurfaceView mGLView;
	public boolean mWaitingForResources;

	public Object mDrawLock;
	public boolean mDoneDrawing;

	private long mCurrentFrameTick;
	
	private Long mFps;
	private long mFpsTimer;
	private long mFpsCounter;

    public MiviniaGameThread(MiviniaActivity act){
        
        mDone = false;
        mWaitingForResources = false;
        
        mGame = act.mGame;
        mGLView = act.mGLView;

        mDoneDrawing = false;
        mDrawLock = new Object();

        setName("GameThread");
        
    }

	@Override
	public void run() {
		
		// With resources missing, the loading screen is queued and mDoneDrawing stays false, so
		// the first pass waits for the renderer; otherwise the first pass runs at once.
		if (!AppInfo.mResourcesLoaded){
			
			DrawingTools.drawLoadingScreen(false);
						
			DrawingTools.swapOrDraw(DrawingTools.SWAP_BUFFERS);
			mGLView.requestRender();
			
			mDoneDrawing = false;
		} else {
			
			mDoneDrawing = true;
		}

		
		mFps = 0L; 
		mFpsCounter = mFps;
		mFpsTimer = 0L;
		
		mLastFrameTick = SystemClock.uptimeMillis();
				
		while (!mDone) {
			
			synchronized(mDrawLock){
				while (!mDoneDrawing){
					try {
						// The break leaves after one wait, so either a notify or the two-second
						// timeout lets the pass go on.
						mDrawLock.wait(2000);
						break;
					} catch (InterruptedException e) {
					}
				}			
				
				// Cleared so the next pass blocks until the renderer finishes its next frame.
				mDoneDrawing = false;
			}

			if (!AppInfo.mResourcesLoaded){

                // The renderer reads this flag in onDrawFrame and loads resources on the GL
                // thread.
                mWaitingForResources = true;
				mGLView.requestRender();
								
            } else {

                mWaitingForResources = false;

                // requestFinish may have set mDone while this thread waited; stop before running
                // another step.
                if (mDone){
                    break;
                }

                mCurrentFrameTick = SystemClock.uptimeMillis();

                // Run game logic if enough time has passed since last call
                mTicksElapsed = mCurrentFrameTick - mLastFrameTick;

                if (mTicksElapsed >= FRAME_TIME - 4){

                    mLastFrameTick = mCurrentFrameTick;

                    // Small delays are ignored to keep the game speed steady.
                    if (mTicksElapsed < 20){
                        mTicksElapsed = FRAME_TIME;
                    }
                    else {
                        // For example, 17 ms elapsed becomes 16, while 30 ms becomes 16 + 30 - 20
                        // = 26.
                        mTicksElapsed = FRAME_TIME + mTicksElapsed - 20;
                    }

                    // Avoid unplayable game speed if paused for too long
                    if (mTicksElapsed > 38){
                        // For example, 50 ms elapsed gives 46, which is cut to 38.
                        mTicksElapsed = 38;
                    }

                    mFpsCounter++;
                    // The one-second window sums adjusted step lengths, not wall time, so mGameFps
                    // counts the steps whose adjusted lengths add up to a second.
                    mFpsTimer += mTicksElapsed;

                    if (mFpsTimer >= 1000){
                        mFps = mFpsCounter;
                        AppInfo.mGameFps = mFps;
                        mFpsTimer = 0;
                        mFpsCounter = 0;
                    }

                    // Total execution time for the logic part of the frame
                    AppInfo.mGameFrameTime = SystemClock.uptimeMillis();

                    if (AppInfo.mContext != null){
                        // mainLoop takes seconds, so a 16 ms step passes 0.016; without a context
                        // the step is skipped and needContextSharing is raised instead.
                        mGame.mainLoop((float)mTicksElapsed * 0.001f);
                    } else {
                        MiviniaActivity.needContextSharing = true;
                    }

                    // mGameFrameTime first held the start time and now ends as the logic duration.
                    AppInfo.mGameFrameTime = SystemClock.uptimeMillis() - AppInfo.mGameFrameTime;

                    mGame.displayDebugInfo();

                    DrawingTools.swapOrDraw(DrawingTools.SWAP_BUFFERS);
                    mGLView.requestRender();

                    // Now measures how long this frame's work took, which sizes the sleep below.
                    mTicksElapsed = SystemClock.uptimeMillis() - mCurrentFrameTick;

                }

                // If no step ran, mTicksElapsed still holds the time since the last step; either
                // way the thread sleeps the rest of FRAME_TIME, so 5 ms leaves an 11 ms sleep.
                if (mTicksElapsed < FRAME_TIME){

                    try {
                        sleep(FRAME_TIME - mTicksElapsed);
                    } catch (InterruptedException e) {
                        // Do nothing
                    }

                }

            }
		}
	}
	

	/**
	 * Called by the renderer after each drawn frame to release the waiting game loop.
	 */
	public void doneDrawing() {

		synchronized(mDrawLock){

			mDoneDrawing = true;
			mDrawLock.notifyAll();
			
		}
		
	}

	public void requestFinish() {
		
		mDone = true;
		// Wakes the loop if it is waiting, so it sees mDone without sitting out the two-second
		// timeout.
		doneDrawing();
	}
	
}
