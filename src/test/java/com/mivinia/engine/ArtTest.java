/*
 * Loads every registered texture at four densities, then checks that each texture's mdpi PNG has
 * power-of-two sides. The density is switched through the static DeviceInfo.mStandardQuantizedDpi.
 * TextureManager is reset before each pass, so records marked loaded in one pass never count in
 * the next. The finally block restores both, so later tests see the density and texture table they
 * started with.
 */
package com.mivinia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import device.DeviceGLThread;

/** Every texture TextureManager registers is found and loaded, on each density it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ArtTest {

	@Test
	public void everyRegisteredTextureLoads() throws Exception {
		GL10 gl = new DeviceGLThread(null, 0, 0).mGl;
		Context context = RuntimeEnvironment.getApplication();
		// Saved because the field is static and shared by every test in the same run.
		int dpiBefore = DeviceInfo.mStandardQuantizedDpi;
		try {
			for (int dpi : new int[] { 120, 160, 240, 320 }) {
				DeviceInfo.mStandardQuantizedDpi = dpi;
				TextureManager.reset();
				TextureManager.loadLoadingTexture(gl, context);
				// Registers the textures whose slots the loop below walks; a slot left null is
				// skipped rather than counted.
				TextureManager.loadTextures(gl, context);
				int count = 0;
				for (int id = 0; id < TextureManager.MAX_TEXTURES; id++) {
					TextureManager.TextureRecord record = TextureManager.textures[id];
					if (record == null) continue;
					TextureManager.loadTexture(id, gl, context);
					assertTrue(record.fileName + " loaded at " + dpi + " dpi", record.loaded);
					count++;
				}
				// The same count is expected at every density, so a change in the registered set
				// at any one density fails here.
				assertEquals(329, count);
			}
			// GL ES 1.x takes power-of-two textures only (GL_REPEAT above all).
			for (TextureManager.TextureRecord record : TextureManager.textures) {
				if (record == null) continue;
				// Only the mdpi copies are measured; the other densities are loaded above but
				// never sized.
				try (InputStream is = context.getAssets().open("mdpi/" + record.fileName + ".png")) {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					int w = bitmap.getWidth(), h = bitmap.getHeight();
					// (w & (w - 1)) == 0 holds only for powers of two: 64 & 63 is 0, while 96 & 95
					// is 64. The w > 0 term is needed because 0 & -1 is also 0.
					assertTrue(record.fileName + " is " + w + "x" + h, w > 0 && h > 0 && (w & (w - 1)) == 0 && (h & (h - 1)) == 0);
				}
			}
		} finally {
			DeviceInfo.mStandardQuantizedDpi = dpiBefore;
			TextureManager.reset();
		}
	}
}
