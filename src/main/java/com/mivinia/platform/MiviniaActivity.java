/*
 * Hosts the game on Android: builds the GL surface inside an ad layout, keeps one Game instance
 * across configuration changes, and forwards lifecycle, key and touch events to static engine
 * managers. Each lifecycle and input callback first calls shareContext so AppInfo refers to the
 * current activity. onResume starts a fresh MiviniaGameThread and hands it to the renderer, while
 * onPause asks it to finish and detaches it. The renderer is created when onCreate builds the
 * surface view, so it exists before onResume uses it. Keys and touches are recorded as flags and
 * pointer positions in TouchManager.
 */
package com.mivinia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.mivinia.app.Game;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.AppRater;
import com.mivinia.engine.DeviceInfo;
import com.mivinia.engine.Logger;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.MiviniaGameThread;
import com.mivinia.engine.MiviniaRendererThread;
import com.mivinia.engine.ScoreManager;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TouchManager;

import java.text.DecimalFormat;

public class MiviniaActivity extends Activity implements AdListener {
	public GLSurfaceView mGLView;
	public MiviniaGameThread mGameThread;
	public MiviniaRendererThread mRenderer;
	public Game mGame;
	/**
	 * When true, the next shareContext call rewrites AppInfo even if it already points at this
	 * activity; the flag is then cleared.
	 */
	public static boolean needContextSharing = false;
	/**
	 * Wall-clock time of the previous ACTION_MOVE event, used to throttle move handling.
	 */
	private long mLastTouchTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d("onCreate", "1 - start");
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		Logger.d("onCreate", "2");

		AppInfo.reset();

		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		shareContext();

		// Constructing the surface view also sets mRenderer, which onResume relies on.
		mGLView = new MiviniaSurfaceView(this);
		Logger.d("onCreate", "3");

		View layout = AdManager.createLayout(mGLView, this);
		this.setContentView(layout);
		Logger.d("onCreate", "4");

		AppRater.initDialog(this);
		Logger.d("onCreate", "5");

		ScoreManager.init(this);
		Logger.d("onCreate", "6");

		// After a configuration change this returns the Game passed back by
		// onRetainNonConfigurationInstance; on a fresh start it is null and a new Game is made.
		mGame = (Game) getLastNonConfigurationInstance();
		if (mGame == null) {
			mGame = new Game();
		} else {
			PersistenceManager.retrieveClassicButtonsPos();
		}
		Logger.d("onCreate", "7");

		if (PersistenceManager.checkFirstTimeRun()) {
			ScoreManager.askToAcceptToS();
		}
		Logger.d("onCreate", "8");

		checkScreenProperties();

		Logger.d("onCreate", "9 - end");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return mGame;
	}

	public void shareContext() {
		// Updates only when the activity changed, no context is stored, or the flag forces it;
		// e.g. after a rotation AppInfo.mAct still holds the old instance and is replaced.
		if (AppInfo.mAct != this || AppInfo.mContext == null || needContextSharing) {
			AppInfo.mAct = this;
			AppInfo.mContext = this.getApplicationContext();

			needContextSharing = false;											
		}		
	}
	
	@Override
	protected void onPause() {
		try {
			// Any exception during the pause sequence is caught and ignored.
			super.onPause();
			
			shareContext();

			if (mGame != null) {
				mGame.onPause();
			}
			if (mGLView != null) {
				mGLView.onPause();
			}
			if (mGameThread != null) {
				// A Java thread cannot be started twice, so the old game thread is asked to finish
				// and dropped, and onResume creates a new one.
				mGameThread.requestFinish();
			}
			mGameThread = null;
			if (mRenderer != null) {
				mRenderer.setGameThread(null);
			}
			
			SoundManager.pauseMusic();
		} catch (Exception ex) { }
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareContext();
		
		mGLView.onResume();
		mGameThread = new MiviniaGameThread(this);
		mGameThread.start();
		// The new thread is started before the renderer receives it.
		mRenderer.setGameThread(mGameThread);

		mGame.onResume();
	}

	@Override
	protected void onDestroy() {
		MiviniaActivity.logHeap(this.getClass());
		AdManager.destroyAdView();
		SoundManager.cleanup();
		AppInfo.reset();

		AppRater.onDestroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		shareContext();
		boolean processed = false;

		// Back is always consumed; an interstitial may be shown only when the game does not handle
		// the back press itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TouchManager.mBackBtnPressed = true;

			if (!mGame.overrideBackBtn()) {
				AdManager.maybeShowInterstitial();
			}

			processed = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && mGame.mState == Game.STATE_LEVEL) {
			TouchManager.mMenuBtnPressed = true;
			processed = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mGame.mState == Game.STATE_LEVEL) {
			TouchManager.mLeftBtnPressed = true;
			processed = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mGame.mState == Game.STATE_LEVEL) {
			TouchManager.mRightBtnPressed = true;
			processed = true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_X) && mGame.mState == Game.STATE_LEVEL) {
			TouchManager.mUpBtnPressed = true;
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, keyEvent);
		}
		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		shareContext();
		boolean processed = false;

		// A key-up clears its flag only if the flag is set; otherwise the default handler gets the
		// event. Back and menu flags are not cleared here.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && TouchManager.mLeftBtnPressed) {
			TouchManager.mLeftBtnPressed = false;
			processed = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && TouchManager.mRightBtnPressed) {
			TouchManager.mRightBtnPressed = false;
			processed = true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_X) && TouchManager.mUpBtnPressed) {
			TouchManager.mUpBtnPressed = false;
			processed = true;
		} else {			
			processed = super.onKeyUp(keyCode, keyEvent);
		}
		return processed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		shareContext();

		int action = event.getAction();
		// Masking strips the pointer index bits so multi-touch actions match the base action
		// constants.
		switch (action & MotionEvent.ACTION_MASK) { 
			case MotionEvent.ACTION_DOWN: { 
				// A first finger down starts a new gesture, so any pointers left from before are
				// cleared.
				TouchManager.removeAll();

				int pointerId = event.getPointerId(0);
				TouchManager.add(pointerId, event.getX(), event.getY());

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Extracts the pointer index from the action, e.g. 0x0105 masked with 0xff00 and
				// shifted by 8 gives index 1; the index is then mapped to its stable pointer id.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int pointerId = event.getPointerId(pointerIndex);
				TouchManager.add(pointerId, event.getX(pointerIndex), event.getY(pointerIndex));

				break;
			}
			case MotionEvent.ACTION_MOVE: {				
				int nbPointers = event.getPointerCount();
				// Move events carry every active pointer, so each one is passed to TouchManager
				// with its current position.
				for (int i = 0; i < nbPointers; ++i) {
					TouchManager.add(event.getPointerId(i), event.getX(i), event.getY(i));
				}
				
				long currTime = System.currentTimeMillis();
				long timeSinceLastEvent = currTime - mLastTouchTime;
				
				// Throttle move events that arrive too quickly
				if (timeSinceLastEvent < 32) {
					try {
						Thread.sleep(32);
					} catch (InterruptedException e) { }
				}
				
				// The stored time is the one read before any sleep.
				mLastTouchTime = currTime;
								
				break; 
			} 
			case MotionEvent.ACTION_UP: 
				TouchManager.removeAll();
				break; 
			case MotionEvent.ACTION_POINTER_UP: {
				// Only the lifted pointer is removed; the others stay tracked.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int pointerId = event.getPointerId(pointerIndex);
				TouchManager.remove(pointerId);

				break;
			}
			case MotionEvent.ACTION_CANCEL: 
				TouchManager.removeAll();
				break;
		}
		// Every touch event is reported as consumed.
		return true; 
	}

	@SuppressLint({ "UseValueOf", "UseValueOf" })
	public static void logHeap(Class clazz) {
		// Byte counts are divided by 1024*1024, the same 1048576 used below, to give megabytes.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Logger.d("logHeap", "debug. =================================");
		Logger.d("logHeap", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.mivinia.", "") + "]");
		// These values are divided as longs before becoming Double, so they show whole megabytes,
		// e.g. 4,000,000 bytes prints as 3.00.
		Logger.d("logHeap", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) +  "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
		System.gc();
		System.gc();
	}

	private void checkScreenProperties() {
		try {
			// Taking the smaller side keeps the value the same in portrait and landscape.
			DeviceInfo.mMinResolution = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
			DeviceInfo.mDpi = getResources().getDisplayMetrics().densityDpi;
			// Called after mDpi is set in the line above.
			DeviceInfo.updateStandardQuantizedDpi();
			Logger.d("screenProp", "dpi: " + DeviceInfo.mDpi + " w: " + getResources().getDisplayMetrics().widthPixels + " h: " + getResources().getDisplayMetrics().heightPixels);
		} catch (Exception ex) {
		}
	}

	public static void openOtherGameURL() {
		if (AppInfo.mAct != null) {
			Uri uri = Uri.parse("market://details?id=com.pixi");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

			// The store intent is started only if some installed activity can handle it, which
			// avoids an ActivityNotFoundException on devices without one.
			if (AppInfo.mAct.getPackageManager().queryIntentActivities(goToMarket, 0).size() != 0) {
				AppInfo.mAct.startActivity(goToMarket);
			}			
		}
	}

	@Override
	public void onDismissScreen(Ad ad) { }

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) { }

	@Override
	public void onLeaveApplication(Ad ad) { }

	@Override
	public void onPresentScreen(Ad ad) { }

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial is shown on arrival; other received ads are left alone.
		if (ad == AdManager.mAdmobInterstitial) {
			AdManager.mAdmobInterstitial.show();
		}		
	}
	
}
