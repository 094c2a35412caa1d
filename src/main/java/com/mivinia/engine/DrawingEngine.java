/*
 * Replays one frame's queue of draw commands through OpenGL ES 1.x. Each draw call may first
 * delete and reload textures, then merges runs of at least six consecutive compatible textured
 * quads into one triangle strip, then draws every command not flagged ignore, either as text
 * through GLText or as a quad. Callers fill currCommands and currCommCount and set mGl and mGlText
 * before draw runs. Batching changes the queue itself: the first command of a run takes the shared
 * strip buffers and the rest are flagged ignore. Quad drawing caches the last texture and array
 * pointers in static fields, and resetPrevs clears that cache.
 */
package com.mivinia.engine;

import android.os.SystemClock;

import com.mivinia.engine.text.GLText;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrawingEngine {
	
	public static final int MAX_BUFFER_LENGTH = 500;
	
	/**
	 * Texture coordinate sets for one quad, listed in the same corner order as
	 * mDefaultVertexBuffer and built by initBuffers.
	 */
	public static FloatBuffer mDefaultReversedTextureBuffer;
	public static FloatBuffer mDefaultRightTextureBuffer;
	public static FloatBuffer mDefaultLeftTextureBuffer;
	public static FloatBuffer mDefaultDownTextureBuffer;
	public static FloatBuffer mDefaultTextureBuffer;
	public static FloatBuffer mDefaultVertexBuffer;
	
	
	public static GL10 mGl;
	public static GLText mGlText;
	
	/**
	 * Last texture id and array pointers handed to GL, compared by reference so repeated quads
	 * skip redundant binds and pointer calls.
	 */
	private static Buffer mPrevVertices;
	private static int mPrevTextureId;
	private static Buffer mPrevTextureUV;
	

	/**
	 * Fixed-capacity frame queue; only indices below currCommCount are read, and draw does not
	 * reset the count.
	 */
	public static DrawCommand[] currCommands = new DrawCommand[MAX_BUFFER_LENGTH];
	public static int currCommCount = 0;
	
	/**
	 * Per-texture flags: an entry of 1 is cleared and that texture index loaded on the next draw
	 * that has textureLoadRequired set.
	 */
	public static int[] preloadTextureIds = new int[TextureManager.MAX_TEXTURES];
	
	//tmp
	private static int[] tmpVertexArray = new int[BatchDrawingBuffers.BUFFER_LENGTH];
	/**
	 * Write cursors into the scratch arrays, reset to zero by setupNewBatchBuffer before each run
	 * is packed.
	 */
	private static int tmpVertexIndex;
	private static int[] tmpTextureArray = new int[BatchDrawingBuffers.BUFFER_LENGTH];
	private static int tmpTextureIndex;
	
	/**
	 * Target buffers of the batch currently being built, shared by createBatchCommand and
	 * setupNewBatchBuffer.
	 */
	private static IntBuffer batchVertexBuffer;
	private static IntBuffer batchTextureBuffer;
	
	
	
	
	 /**
	  * The default texture set puts v = 0 on the top corners (y = 1), so images appear upright.
	  * Reversed mirrors u, Down mirrors v, and Left and Right run the image's u axis along the
	  * quad's height instead of its width.
	  */
	 public static void initBuffers() {
		 //textures
		 float[] texCoord0 = {
				  0.0f, 1.0f,
		          0.0f, 0.0f,
		          1.0f, 1.0f,
		          1.0f, 0.0f
		        };
		 mDefaultTextureBuffer = generateBuffer(texCoord0, true);
		 
		 float[] texCoordR0 = {
				 1.0f, 1.0f,
		          1.0f, 0.0f,
		          0.0f, 1.0f,
		          0.0f, 0.0f
		        };
		 mDefaultReversedTextureBuffer = generateBuffer(texCoordR0, true);
		 
		 float[] texCoordL0 = {
				 1.0f, 0.0f,
		          0.0f, 0.0f,
		          1.0f, 1.0f,
		          0.0f, 1.0f
		        };
		 mDefaultLeftTextureBuffer = generateBuffer(texCoordL0, true);
		 
		 float[] texCoordR90 = {
				 1.0f, 1.0f,
		          0.0f, 1.0f,
		          1.0f, 0.0f,
		          0.0f, 0.0f
		        };
		 mDefaultRightTextureBuffer = generateBuffer(texCoordR90, true);
		 
		 float[] texCoordD0 = {
				 0.0f, 0.0f,
		          0.0f, 1.0f,
		          1.0f, 0.0f,
		          1.0f, 1.0f
		        };
		 mDefaultDownTextureBuffer = generateBuffer(texCoordD0, true);
		 
		 //vertices		 
		 float vertices[] = {
					-1.0f, -1.0f, 
					-1.0f, 1.0f,
					1.0f, -1.0f, 
					1.0f, 1.0f };
		 
		 // A 2x2 quad centred on the origin, in triangle strip order: bottom-left, top-left,
		 // bottom-right, top-right.
		 mDefaultVertexBuffer = generateBuffer(vertices, false);
	 }
	 
	 /**
	  * Allocates 4 bytes per float in a direct buffer with native byte order, as GL pointer calls
	  * require.
	  */
	 public static FloatBuffer generateBuffer(float[] values, boolean texture) {
		 ByteBuffer vbb = ByteBuffer.allocateDirect(values.length * 4);
         vbb.order(ByteOrder.nativeOrder());
         FloatBuffer result = vbb.asFloatBuffer();
        
         result.put(values);
        
         // put advanced the position to the end; GL reads from the current position, so it is
         // rewound to 0.
         result.position(0);
         
         return result;
	 }
	 
	 /**
	  * Sets up a fresh modelview for one command and draws its vertices as a triangle strip of
	  * bufferLength vertices.
	  */
	 private static void drawQuadToScreen(DrawCommand dc) {
		 // Rotates texture coordinates about the texture centre (0.5, 0.5) instead of the corner,
		 // then switches back so later matrix calls hit the modelview.
		 if (dc.textureRotation != 0.0f) {
			 mGl.glMatrixMode(GL10.GL_TEXTURE);
			 mGl.glLoadIdentity();
				
			 mGl.glTranslatef(.5f,.5f,0);
			 mGl.glRotatef(dc.textureRotation, 0, 0, 1.0f);
			 mGl.glTranslatef(-0.5f,-0.5f,0);
			 
			 mGl.glMatrixMode(GL10.GL_MODELVIEW);
		 }
		 
		 // Identity per command, so every command's position is absolute and nothing carries over
		 // from the previous quad.
		 mGl.glLoadIdentity();
		 mGl.glColor4f(dc.r, dc.g, dc.b, dc.alpha);
		 
		 // Zoom is applied before the command's own translation, so the final point is zoomD +
		 // globalScale * (pos + vertex). For example, scale 2 and pos (10, 0) put the quad origin
		 // at zoomDx + 20. The text path uses the same formula.
		 if (!dc.isZoomImmune && DrawingTools.mGlobalScale != 1) {
			 mGl.glTranslatef(DrawingTools.mZoomDx, DrawingTools.mZoomDy, 0);
			 mGl.glScalef(DrawingTools.mGlobalScale, DrawingTools.mGlobalScale, 1);
		 }
		 mGl.glTranslatef(dc.posX, dc.posY, 0);
		 if (dc.rotation != 0) mGl.glRotatef(dc.rotation, 0, 0, 1.0f);
		 if (dc.scale != 1) mGl.glScalef(dc.scale, dc.scale, 1);
		 

		 // Rebinding only on a change keeps runs of one texture cheap; resetPrevs forces the next
		 // bind by setting the cached id to -1.
		 if (dc.textureId != mPrevTextureId) {
			 TextureManager.bindTexture(dc.textureId, mGl, AppInfo.mContext);
			 mPrevTextureId = dc.textureId;
		 }

		 
		 // Null geometry is replaced on the command itself with the default quad, so the pointer
		 // cache sees a stable reference.
		 if (dc.vertices == null) dc.vertices = mDefaultVertexBuffer;
		 if (dc.vertices != mPrevVertices) {
			 mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, dc.vertices);
			 mPrevVertices = dc.vertices;
		 }
		 
		 if (dc.textureUV == null) dc.textureUV = mDefaultTextureBuffer;
		 if (dc.textureUV != mPrevTextureUV) {
			 mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, dc.textureUV);
			 mPrevTextureUV = dc.textureUV;
		 }
		 
		 
		 mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, dc.bufferLength);
		 
		 // Restores the identity texture matrix so the rotation does not leak into later commands.
		 if (dc.textureRotation != 0.0f) {
			 mGl.glMatrixMode(GL10.GL_TEXTURE);
			 mGl.glLoadIdentity();
			 mGl.glMatrixMode(GL10.GL_MODELVIEW);
		 }
		 
	 }
	 
	 /**
	  * Zoomed text is not transformed by the GL matrix. Instead its scale and position are
	  * multiplied by the global scale and shifted by the zoom offset here.
	  */
	 private static void drawTextToScreen(DrawCommand dc) {
		 if (dc.isZoomImmune) {
			 mGlText.setScale(dc.scale);
			 mGlText.begin(dc.r, dc.g, dc.b, dc.alpha);
			 if (dc.textCentered) mGlText.drawC(dc.text, dc.posX, dc.posY);
			 else mGlText.draw(dc.text, dc.posX, dc.posY);
			 mGlText.end();
		 }
		 else {
			 mGlText.setScale(dc.scale * DrawingTools.mGlobalScale);
			 mGlText.begin(dc.r, dc.g, dc.b, dc.alpha);
			 if (dc.textCentered) mGlText.drawC(dc.text, DrawingTools.mZoomDx + (dc.posX * DrawingTools.mGlobalScale), DrawingTools.mZoomDy + (dc.posY * DrawingTools.mGlobalScale));
			 else mGlText.draw(dc.text, DrawingTools.mZoomDx + (dc.posX * DrawingTools.mGlobalScale), DrawingTools.mZoomDy + (dc.posY * DrawingTools.mGlobalScale));
			 mGlText.end();
		 }
		 
		 
		 // Text drawing goes through GLText and may change the bound texture and array pointers,
		 // so the cache is cleared.
		 resetPrevs();
	 }
	 
	 private static void resetPrevs() {
		 mPrevTextureId = -1;
		 mPrevVertices = null;
		 mPrevTextureUV = null;
	 }
	 
	/**
	 * textureChanged or textureLoadRequired deletes textures through TextureManager. Only
	 * textureLoadRequired then loads the flagged preload indices.
	 */
	public static void draw(boolean textureChanged, boolean textureLoadRequired) {
		
		
		//texturechange
		if (textureChanged || textureLoadRequired) {
			TextureManager.deleteTextures(mGl);
		}
		
		//loadtexture
		if (textureLoadRequired) {
			for (int x = 0; x < TextureManager.MAX_TEXTURES; x++) {
				if (preloadTextureIds[x] == 1) {
					preloadTextureIds[x] = 0;
					TextureManager.loadTexture(x, mGl, AppInfo.mContext);
				}
			}
		}
		
		
		//init
		if (mDefaultTextureBuffer == null) initBuffers();
		
	
		
		// The default buffers are created lazily just above, because batching and quad drawing
		// fall back to them. The cache is cleared because other code may have changed GL state
		// since the last frame.
		resetPrevs();
		
		long time = SystemClock.uptimeMillis();
		
		// The first pass only looks up buffers already held for a run's index and count, and does
		// not rewrite their contents. Runs it batches become batch or ignore, so sameAs rejects
		// them in the second pass, which requests and fills new buffers for what is left.
		filterMatchingCommands(false);
		filterMatchingCommands(true);
		
		
		
		mGl.glMatrixMode(GL10.GL_MODELVIEW);
		
		for (int x = 0; x < currCommCount; x++) {
			if (!currCommands[x].ignore) {
				if (currCommands[x].text != null) drawTextToScreen(currCommands[x]);
				else drawQuadToScreen(currCommands[x]);
			}
		}
		
		// The measured time covers batching and the draw loop, not the texture deletion and
		// loading above.
		AppInfo.mRenderFrameTime = SystemClock.uptimeMillis()-time;
		
	}
	
	///megnezi hany egymast koveto parancs egyezik, es ha legalabb 6, akkor egyesiti oket egy bufferbe az elso parancsban, a tobbit elrejti
	private static void filterMatchingCommands(boolean newAllowed){
		// A run is a sequence of consecutive commands that each match the run's first command
		// through sameAs. Runs shorter than six are left to draw one by one.
		int matchingCount = 1;
		int firstCommandIndex = 0;

		for (int x = 1; x < currCommCount; x++) {
			if (DrawingEngine.currCommands[x].sameAs(DrawingEngine.currCommands[firstCommandIndex])) {
				
				matchingCount++;
			}
			else {				
				if (matchingCount >= 6) createBatchCommand(firstCommandIndex, matchingCount, newAllowed);
				matchingCount = 1;					
				firstCommandIndex = x;
			}
			// A run that reaches MAX_RUN is flushed at once. Index x is then normally flagged
			// ignore, so the next comparison fails and the following run starts at x + 1.
			if (matchingCount == BatchDrawingBuffers.MAX_RUN) {
				createBatchCommand(firstCommandIndex, matchingCount, newAllowed);
				matchingCount = 1;
				firstCommandIndex = x;
			}
		}
		
		// Flushes a qualifying run that reaches the end of the queue.
		if (matchingCount >= 6) {
			createBatchCommand(firstCommandIndex, matchingCount, newAllowed);
			
		}
		
		
	}
	
	
	
	/**
	 * When no buffer is returned, the commands stay unbatched and are drawn individually.
	 */
	private static void createBatchCommand(int firstCommIndex, int matchingCount, boolean newAllowed) {

		int finalCount = Math.min(BatchDrawingBuffers.MAX_RUN, matchingCount);
		
		BatchDrawingBuffers.BatchBuffer buffer;
		if (newAllowed) buffer = BatchDrawingBuffers.requestNewBuffer(firstCommIndex, finalCount);
		else buffer = BatchDrawingBuffers.lookForBuffer(firstCommIndex, finalCount);
		
		if (buffer == null) return;
		
		

		batchVertexBuffer = buffer.mVertexBuffer;
		batchTextureBuffer = buffer.mTextureBuffer;
			
				
					
		
		if (newAllowed) setupNewBatchBuffer(firstCommIndex, finalCount);
		
		if (batchVertexBuffer != null && batchVertexBuffer.capacity() >= 2) {
			// Each quad adds 4 strip vertices, plus 2 degenerate vertices between neighbours. For
			// example, 6 quads give 6*4 + 5*2 = 34 vertices, matching what setupNewBatchBuffer
			// writes: 5 + 4*6 + 5.
			currCommands[firstCommIndex].bufferLength = finalCount*4 + (finalCount-1) * 2;
			
			currCommands[firstCommIndex].vertices = batchVertexBuffer;
			currCommands[firstCommIndex].textureUV = batchTextureBuffer;
			
			// put moved the positions, and GL reads from the current position, so both are
			// rewound.
			batchVertexBuffer.position(0);
			batchTextureBuffer.position(0);
			
			currCommands[firstCommIndex].batch = true;
			
			// The merged command keeps the first command's position and colour; the other commands
			// of the run are skipped in the draw loop.
			for (int x = firstCommIndex + 1; x < firstCommIndex + finalCount; x++) currCommands[x].ignore = true;
				
		}
		else {
			Logger.d("createBatchCmd", "loool ilyen is van");
		}
			
			
		
	}
	
	
	/**
	 * Vertices are stored relative to the first command's position, since the batch is drawn
	 * translated by that position. sameAs guarantees scale 1 and no rotation, so position deltas
	 * add directly to the vertex coordinates.
	 */
	private static void setupNewBatchBuffer(int firstCommIndex, int matchingCount) {
		
		float origoX = currCommands[firstCommIndex].posX;
		float origoY = currCommands[firstCommIndex].posY;
		
		// The first quad gets no leading duplicate, the last quad no trailing one, and each middle
		// quad both. A run of six or more therefore always has distinct first and last commands.
		tmpVertexIndex = 0;
		tmpTextureIndex = 0;

		///elso
		insertIntoBatchVertexBuffer((FloatBuffer) currCommands[firstCommIndex].vertices, currCommands[firstCommIndex].posX - origoX, currCommands[firstCommIndex].posY - origoY, false, true);
		insertIntoBatchTextureBuffer((FloatBuffer) currCommands[firstCommIndex].textureUV, false, true);
		
		///kozepso
		for (int x = firstCommIndex + 1; x < firstCommIndex + matchingCount - 1; x++) {
			insertIntoBatchVertexBuffer((FloatBuffer) currCommands[x].vertices, currCommands[x].posX - origoX, currCommands[x].posY - origoY, true, true);
			insertIntoBatchTextureBuffer((FloatBuffer) currCommands[x].textureUV, true, true);
		}
		
		///utolso
		insertIntoBatchVertexBuffer((FloatBuffer) currCommands[firstCommIndex + matchingCount - 1].vertices, currCommands[firstCommIndex + matchingCount - 1].posX - origoX, currCommands[firstCommIndex + matchingCount - 1].posY - origoY, true, false);
		insertIntoBatchTextureBuffer((FloatBuffer) currCommands[firstCommIndex + matchingCount - 1].textureUV, true, false);

		
		// Copies whole scratch arrays, including stale entries past the write cursors, so the
		// target buffers need room for BUFFER_LENGTH ints. Only the first bufferLength vertices
		// are drawn.
		batchVertexBuffer.put(tmpVertexArray);
		batchTextureBuffer.put(tmpTextureArray);

	}
	
	/**
	 * Values are stored as raw float bits in an int array, so the IntBuffer's bytes read correctly
	 * as GL_FLOAT. Absolute get calls leave the source buffer's position untouched.
	 */
	private static void insertIntoBatchVertexBuffer(FloatBuffer source, float offsetDx, float offsetDy, boolean includeFirst, boolean includeLast) {
		if (source == null) source = DrawingEngine.mDefaultVertexBuffer;
		
		// Repeating the first corner and the previous quad's last corner creates zero-area
		// triangles that join separate quads within one strip.
		if (includeFirst) {
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(0) + offsetDx);
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(1) + offsetDy);
		}
		
		// 2 por 0, 2 por 2, 2 por 4, 2 por 6
		for (int x = 0; x < 8; x+=2) {
			
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(x) + offsetDx);
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(x+1) + offsetDy);
			
		}
		
		if (includeLast) {
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(6) + offsetDx);
			tmpVertexArray[tmpVertexIndex++] = Float.floatToIntBits(source.get(7) + offsetDy);
		}
	}
	

	private static void insertIntoBatchTextureBuffer(FloatBuffer source, boolean includeFirst, boolean includeLast) {
		if (source == null) source = DrawingEngine.mDefaultTextureBuffer;
		
		if (includeFirst) {
			tmpTextureArray[tmpTextureIndex++] = Float.floatToIntBits(source.get(0));
			tmpTextureArray[tmpTextureIndex++] = Float.floatToIntBits(source.get(1));
		}
		
		// Texture coordinates need no offset, so all 8 values of the four corners are copied in
		// one loop.
		for (int x = 0; x < 8; x++) {
			tmpTextureArray[tmpTextureIndex++] = Float.floatToIntBits(source.get(x));
		}
		
		if (includeLast) {
			tmpTextureArray[tmpTextureIndex++] = Float.floatToIntBits(source.get(6));
			tmpTextureArray[tmpTextureIndex++] = Float.floatToIntBits(source.get(7));
		}
	}
	
	
	/**
	 * One queued drawing operation: a textured quad, or text when text is non-null.
	 */
	public static class DrawCommand {
		public float posX, posY, rotation;
		public float r, g, b;
		public float alpha;
		
		public boolean ignore;
		public boolean batch;
		
		public float scale;
		public float textureRotation;
		
		public int textureId;
		public String text;
		public boolean textCentered;
		public Buffer vertices;
		public Buffer textureUV;
		/**
		 * Vertex count passed to glDrawArrays. Batching overwrites it on the first command of a
		 * run.
		 */
		public int bufferLength;
		public boolean isZoomImmune;
		
		
		/**
		 * Position, vertices and textureUV are not compared, so quads with different geometry can
		 * still merge. Colour and alpha use exact float equality, and text, rotation, scale other
		 * than 1, texture id -1, and already ignored or batched commands never match.
		 */
		public boolean sameAs(DrawCommand dc) {
			return this.textureId != -1 && dc.textureId != -1
					&& !this.ignore && !dc.ignore
					&& !this.batch && !dc.batch
					&& this.textureId == dc.textureId 
					&& this.text == null && dc.text == null 
					&& this.rotation == 0 && dc.rotation == 0 
					&& this.scale == 1 && dc.scale == 1
					&& this.alpha == dc.alpha 
					&& this.isZoomImmune == dc.isZoomImmune
					&& this.r == dc.r && this.g == dc.g && this.b == dc.b
					&& this.textureRotation == 0 && dc.textureRotation == 0;
		}
	}
}
