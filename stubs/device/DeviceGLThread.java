// Stand-in for a device's GL thread and GL driver, for hosts (Robolectric) where GLSurfaceView
// never calls its renderer. It calls the renderer as a device's GL thread does: onSurfaceCreated,
// onSurfaceChanged with the surface size, then onDrawFrame again and again until paused. Its
// GL10 draws nothing: each call returns a default, glGetString a String, glGenTextures new names.
package device;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGLThread extends Thread {

	private final GLSurfaceView.Renderer mRenderer;
	private final int mWidth, mHeight;
	private final Object mFrameLock = new Object();
	private volatile boolean mPaused, mDone;
	private int mNextTextureName = 1;
	public volatile Throwable mFailure;
	public final GL10 mGl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					if (args[1] instanceof int[]) {
						for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = mNextTextureName++;
					} else {
						// Writes from index 0 whatever the buffer's position, unlike Android's
						// GL10, which writes from the position.
						for (int i = 0; i < (Integer) args[0]; i++) ((IntBuffer) args[1]).put(i, mNextTextureName++);
					}
				}
				Class<?> type = method.getReturnType();
				if (type == String.class) return "";
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				return null;
			});

	public DeviceGLThread(GLSurfaceView.Renderer renderer, int width, int height) {
		mRenderer = renderer;
		mWidth = width;
		mHeight = height;
		setName("GLThread");
		setDaemon(true);
		setUncaughtExceptionHandler((t, e) -> mFailure = e);
	}

	@Override
	public void run() {
		mRenderer.onSurfaceCreated(mGl, null);
		mRenderer.onSurfaceChanged(mGl, mWidth, mHeight);
		while (!mDone) {
			synchronized (mFrameLock) {
				if (!mPaused && !mDone) mRenderer.onDrawFrame(mGl);
			}
			try {
				sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Like GLSurfaceView.onPause: returns once no frame is being drawn, and draws none until onResume. */
	public void onPause() {
		synchronized (mFrameLock) {
			mPaused = true;
		}
	}

	public void onResume() {
		mPaused = false;
	}

	public void requestExitAndWait() throws InterruptedException {
		synchronized (mFrameLock) {
			mDone = true;
		}
		// Gives up after two seconds, unlike GLSurfaceView's GL thread, which waits until it has
		// exited.
		join(2000);
	}
}
