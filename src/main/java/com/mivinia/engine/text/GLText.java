/*
 * Builds a glyph atlas once in load, then batches text between begin and end. draw and drawC write
 * two triangles per character into growing float arrays, and end copies them into direct buffers
 * and issues one glDrawArrays. Each glyph advances the pen by its measured width, while every quad
 * covers a whole padded cell, so neighbouring quads overlap by the padding. end does not bind the
 * texture again, so nothing else should be bound between begin and end.
 */
package com.mivinia.engine.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.mivinia.engine.AppInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strings with the printable ASCII glyphs of a font, rendered white into one alpha texture
 * and tinted by the colour given to begin. Coordinates are screen units, 480 high.
 */
public class GLText {
	
	private static final int CHAR_FIRST = 32;
	private static final int CHAR_LAST = 126;
	private static final int CHAR_COUNT = CHAR_LAST - CHAR_FIRST + 1;
	
	private GL10 mGl;
	private AssetManager mAssets;
	
	private int[] mTextureId = new int[1];
	private TextureRegion[] mRegions = new TextureRegion[CHAR_COUNT];
	/**
	 * Advance width of each glyph in unscaled pixels, indexed by the character minus CHAR_FIRST.
	 */
	private float[] mCharWidths = new float[CHAR_COUNT];
	private int mCellWidth, mCellHeight;
	private int mPadX;
	
	private float mScale = 1.0f;
	
	// Two triangles per glyph, 6 vertices of 2 values each
	private float[] mVertices = new float[64 * 12];
	/**
	 * Grows together with mVertices, so both always hold room for the same number of glyphs.
	 */
	private float[] mUV = new float[64 * 12];
	private int mCharCount;
	/**
	 * Direct buffers handed to GL; end allocates them again only when the arrays have outgrown
	 * them.
	 */
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mUVBuffer;
	
	public GLText(GL10 gl, AssetManager assets) {
		mGl = gl;
		mAssets = assets;
	}
	
	/**
	 * Each glyph gets a cell of the widest glyph plus padX on both sides and the font height plus
	 * padY; the cells fill the smallest power-of-two square texture that holds them all.
	 */
	public void load(String file, int size, int padX, int padY) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.createFromAsset(mAssets, file));
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative above the baseline, hence the absolute values; the height spans the
		// highest ascent to the lowest descent.
		int fontHeight = (int) Math.ceil(Math.abs(fm.bottom) + Math.abs(fm.top));
		int fontDescent = (int) Math.ceil(Math.abs(fm.descent));
		
		float maxWidth = 0;
		char[] c = new char[1];
		for (int x = 0; x < CHAR_COUNT; x++) {
			c[0] = (char) (CHAR_FIRST + x);
			mCharWidths[x] = paint.measureText(c, 0, 1);
			maxWidth = Math.max(maxWidth, mCharWidths[x]);
		}
		mPadX = padX;
		// Cells are sized by the widest glyph, so every glyph fits in any cell.
		mCellWidth = (int) Math.ceil(maxWidth) + 2 * padX;
		mCellHeight = fontHeight + 2 * padY;
		
		// Example: a 40 by 50 cell with 95 glyphs; 256 holds 6*5 = 30 cells and 512 holds 12*10 =
		// 120, so the texture is 512 square.
		int texSize = 64;
		while ((texSize / mCellWidth) * (texSize / mCellHeight) < CHAR_COUNT) texSize *= 2;
		
		// ALPHA_8 keeps only coverage; the colour comes from the tint set in begin.
		Bitmap bitmap = Bitmap.createBitmap(texSize, texSize, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0);
		
		int cellX = 0;
		int cellY = 0;
		for (int x = 0; x < CHAR_COUNT; x++) {
			if (cellX + mCellWidth > texSize) {
				cellX = 0;
				cellY += mCellHeight;
			}
			c[0] = (char) (CHAR_FIRST + x);
			// The baseline sits fontDescent above the bottom padding of the cell.
			canvas.drawText(c, 0, 1, cellX + padX, cellY + mCellHeight - 1 - fontDescent - padY, paint);
			mRegions[x] = new TextureRegion(texSize, texSize, cellX, cellY, mCellWidth, mCellHeight);
			cellX += mCellWidth;
		}
		
		mGl.glGenTextures(1, mTextureId, 0);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping keeps linear filtering at the texture edges from sampling the opposite side.
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels now live in the GL texture, so the bitmap's memory is freed straight away.
		bitmap.recycle();
	}
	
	public void setScale(float scale) {
		mScale = scale;
	}
	
	/**
	 * Sets the screen projection, an identity modelview and the tint, and binds the font texture.
	 */
	public void begin(float r, float g, float b, float a) {
		mGl.glMatrixMode(GL10.GL_PROJECTION);
		mGl.glLoadIdentity();
		// One unit per screen unit across the width, while y always runs to 480, whatever the real
		// height.
		mGl.glOrthof(0, AppInfo.mScrWidth, 0, 480, 0, 100);
		mGl.glMatrixMode(GL10.GL_MODELVIEW);
		mGl.glLoadIdentity();
		
		mGl.glColor4f(r, g, b, a);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
		mCharCount = 0;
	}
	
	/**
	 * x, y is the bottom left of the text; each cell starts padX before its glyph.
	 */
	public void draw(String text, float x, float y) {
		float cellW = mCellWidth * mScale;
		float cellH = mCellHeight * mScale;
		// Example with padX 2 at scale 1: text at x 100 puts the first cell at 98 and the glyph's
		// ink at 100.
		float penX = x - mPadX * mScale;
		
		for (int i = 0; i < text.length(); i++) {
			int c = index(text.charAt(i));
			
			// Doubles both arrays once the next glyph would not fit: 64 glyphs fill the first 768
			// floats, and the 65th grows the arrays to 1536.
			if ((mCharCount + 1) * 12 > mVertices.length) {
				mVertices = Arrays.copyOf(mVertices, mVertices.length * 2);
				mUV = Arrays.copyOf(mUV, mUV.length * 2);
			}
			TextureRegion tr = mRegions[c];
			// The bitmap's top row is v 0, so the quad's top edge takes v1.
			putQuad(mVertices, mCharCount * 12, penX, y, penX + cellW, y + cellH);
			putQuad(mUV, mCharCount * 12, tr.u1, tr.v2, tr.u2, tr.v1);
			mCharCount++;
			
			penX += mCharWidths[c] * mScale;
		}
	}
	
	/**
	 * Centres the text on x, y both ways.
	 */
	public void drawC(String text, float x, float y) {
		float width = 0;
		// Widths are summed unscaled and scaled once; vertically, the centre of the cell, padding
		// included, lands on y.
		for (int i = 0; i < text.length(); i++) width += mCharWidths[index(text.charAt(i))];
		draw(text, x - width * mScale / 2, y - mCellHeight * mScale / 2);
	}
	
	/**
	 * Draws what draw and drawC queued since begin. GL_MODELVIEW stays current and the client
	 * arrays stay enabled; the caller's pointers are replaced.
	 */
	public void end() {
		if (mCharCount == 0) return;
		
		// mUVBuffer is allocated together with mVertexBuffer, since the two arrays always have
		// equal length.
		if (mVertexBuffer == null || mVertexBuffer.capacity() < mVertices.length) {
			mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mUVBuffer = ByteBuffer.allocateDirect(mUV.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		mVertexBuffer.clear();
		// position(0) so GL reads from the first float.
		mVertexBuffer.put(mVertices, 0, mCharCount * 12).position(0);
		mUVBuffer.clear();
		mUVBuffer.put(mUV, 0, mCharCount * 12).position(0);
		
		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mUVBuffer);
		mGl.glDrawArrays(GL10.GL_TRIANGLES, 0, mCharCount * 6);
		mCharCount = 0;
	}
	
	// Glyphs outside the texture are drawn as '?'
	private static int index(char ch) {
		// Any char outside 32..126, such as a tab or an accented letter, maps to the index of '?'.
		return (ch < CHAR_FIRST || ch > CHAR_LAST) ? '?' - CHAR_FIRST : ch - CHAR_FIRST;
	}
	
	// Two triangles of the rectangle (x1, y1)-(x2, y2)
	private static void putQuad(float[] dst, int i, float x1, float y1, float x2, float y2) {
		// Vertices (x1,y1),(x2,y1),(x1,y2) and then (x2,y1),(x2,y2),(x1,y2): the two triangles
		// share the diagonal from (x2,y1) to (x1,y2).
		dst[i++] = x1; dst[i++] = y1;
		dst[i++] = x2; dst[i++] = y1;
		dst[i++] = x1; dst[i++] = y2;
		dst[i++] = x2; dst[i++] = y1;
		dst[i++] = x2; dst[i++] = y2;
		dst[i++] = x1; dst[i++] = y2;
	}
}
