/*
 * Renders on the GLSurfaceView thread and paces the game thread. onSurfaceCreated sets flat 2D
 * fixed-function state, loads the text font and the loading texture, and marks resources unloaded.
 * onSurfaceChanged fits a projection 480 units tall to the view. onDrawFrame counts render frames,
 * loads resources when the game thread waits for them, hands the GL objects to DrawingEngine,
 * draws, and then calls doneDrawing so the game thread can run its next step. setGameThread must
 * be called before the first frame, since mWaitingForResources is read on it first.
 */
package com.mivinia.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.mivinia.engine.text.GLText;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MiviniaRendererThread implements GLSurfaceView.Renderer {

	private Context mContext;
	private Long mFps;
	private long mFpsCounter;
	private long mFpsTimer;
	private long mLastTick;
	
	private MiviniaGameThread mGameThread;
	
	public void setGameThread(MiviniaGameThread gameThread) {
		
		mGameThread = gameThread;
	}
	
	private GLText mGlText;
	
	public MiviniaRendererThread(Context context){
		
		mContext = context;
		
	}
	
	
	
	 @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	    	
    	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,	GL10.GL_FASTEST);

    	gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);        
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    			
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
		// Records whether the driver's extension string names draw_texture.
		DeviceInfo.mSupportsDrawTexture = gl.glGetString(GL10.GL_EXTENSIONS).contains("draw_texture");
		
		// Loading Roboto using the applications context
		mGlText = new GLText(gl, mContext.getAssets());
		mGlText.load( "Roboto-Regular.ttf", 50, 2, 2 );
		
		// Load Loading Icon Texture
		TextureManager.loadLoadingTexture(gl, mContext);

		
		// Marking everything unloaded makes the game thread raise mWaitingForResources, so
		// onDrawFrame loads resources again for this surface.
		TextureManager.mLoaded = false;
		AppInfo.mResourcesLoaded = false;
		
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	
        Logger.d("onSurfaceChanged", "w: " + width + " h: " + height);

        // Keeps the divisions below from dividing by zero.
        if (height == 0) { 
        	height = 1;
        }
        
        AppInfo.mViewHeight = height;
        AppInfo.mViewWidth = width;

        // Viewport
        gl.glViewport(0, 0, width, height);
        
        // Prepare appropriate ortho view
        TouchManager.mScale = 480f / (float)height;

        float ratio = width / (float)height;
		// World width keeps the aspect ratio: 1920 by 1080 gives a ratio of 1.778 and 853 units.
		AppInfo.mScrWidth = (int) (480 * ratio);

		// Scales 25 units by the shorter side of the view: 1080 / 480 * 25 = 56.25.
		AppInfo.mViewTileSize = 25.0f * (Math.min((float)AppInfo.mViewHeight, (float)AppInfo.mViewWidth) / 480.f);
				
        // Ortho View
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        
	    // Origin at bottom-left, 480 units high; depth testing is off, so the 0 to 100 range only
	    // clips.
	    gl.glOrthof(0, AppInfo.mScrWidth , 0, 480, 0, 100);
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
        // Restarts the render FPS window so time before the change is not counted.
        initFPS();
    }

    private void initFPS(){
    	
		mFps = 0L;
		mFpsCounter = mFps;
		mFpsTimer = 0L;
		
		mLastTick = SystemClock.uptimeMillis();
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
    		    	
   	
    	// FPS
   		long ticks = SystemClock.uptimeMillis();
    	long elapsedTicks = ticks - mLastTick;
    	mLastTick = ticks;
    	        
    	mFpsCounter++;
    	mFpsTimer += elapsedTicks;
    	
    	if (mFpsTimer >= 1000){
    		mFps = mFpsCounter;
    		AppInfo.mRenderFps = mFps;
    		mFpsTimer = 0;
    		mFpsCounter = 0;
    	}
    	
    	// Resource loading runs here, with this thread's gl, while the game thread is waiting.
    	if (mGameThread.mWaitingForResources){
	       	AppInfo.loadResources(gl);
	    }
        
        DrawingEngine.mGl = gl;
        DrawingEngine.mGlText = mGlText;
       
		DrawingTools.clearScr();

		// The clear comes first, then swapOrDraw with DRAW_BUFFER; the game thread calls it with
		// SWAP_BUFFERS on its side.
		DrawingTools.swapOrDraw(DrawingTools.DRAW_BUFFER);
    
		if (mGameThread != null){
	        // Comes last so the game thread starts its next step only after this frame's drawing.
	        mGameThread.doneDrawing();
		}
    }

}
