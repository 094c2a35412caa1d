/*
 * Hands DrawingEngine direct buffers for runs of draw commands and recognises a run across frames.
 * A run matches when it has the same count, the same vertex and UV buffer objects, and the same
 * offsets from its first command. So a run that only moved as a whole keeps its buffer.
 * lookForBuffer and requestNewBuffer both claim what they return, so requestNewBuffer never takes
 * a buffer already found or filled in the same frame for refilling.
 */
package com.mivinia.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Pool of the merged vertex and UV buffers DrawingEngine draws runs of equal quads from. Each
 * buffer remembers the run it was filled for, so the same run on a later frame draws it again
 * without refilling. A buffer handed out in a frame is claimed until newFrameStart.
 */
public class BatchDrawingBuffers {
	
	// 50 quads joined into one strip: (50*4 + 49*2) vertices of 2 values each
	static final int BUFFER_LENGTH = 596;
	static final int MAX_RUN = 50;
	
	/**
	 * The pool only grows, up to this fixed length; requestNewBuffer returns null once it is full.
	 */
	private static BatchBuffer[] mBuffers = new BatchBuffer[DrawingEngine.MAX_BUFFER_LENGTH / 6 + 1];
	private static int mBufferCount = 0;
	
	/**
	 * Returns a buffer not claimed in this frame and records the run in it; the caller fills it.
	 */
	public static BatchBuffer requestNewBuffer(int firstCommIndex, int count) {
		BatchBuffer buffer = null;
		// The first unclaimed buffer wins; the run it held is overwritten, so that run no longer
		// matches later.
		for (int x = 0; x < mBufferCount && buffer == null; x++) {
			if (!mBuffers[x].mClaimed) buffer = mBuffers[x];
		}
		if (buffer == null) {
			if (mBufferCount == mBuffers.length) return null;
			buffer = new BatchBuffer();
			mBuffers[mBufferCount++] = buffer;
		}
		
		DrawingEngine.DrawCommand first = DrawingEngine.currCommands[firstCommIndex];
		buffer.mCount = count;
		// count must not exceed MAX_RUN, the length of the per-buffer arrays.
		for (int x = 0; x < count; x++) {
			DrawingEngine.DrawCommand dc = DrawingEngine.currCommands[firstCommIndex + x];
			buffer.mVertices[x] = dc.vertices;
			buffer.mTextureUV[x] = dc.textureUV;
			// Stores offsets, not positions: commands at x 100, 150, 200 store 0, 50, 100, and the
			// same run drawn at 130, 180, 230 matches again when the subtractions come out the
			// same.
			buffer.mDx[x] = dc.posX - first.posX;
			buffer.mDy[x] = dc.posY - first.posY;
		}
		buffer.mClaimed = true;
		return buffer;
	}
	
	/**
	 * Returns a buffer filled earlier for the same run (count, buffers and offsets from the first
	 * command), or null.
	 */
	public static BatchBuffer lookForBuffer(int firstCommIndex, int count) {
		for (int x = 0; x < mBufferCount; x++) {
			if (mBuffers[x].matches(firstCommIndex, count)) {
				mBuffers[x].mClaimed = true;
				return mBuffers[x];
			}
		}
		return null;
	}
	
	public static void newFrameStart() {
		for (int x = 0; x < mBufferCount; x++) mBuffers[x].mClaimed = false;
	}
	
	public static class BatchBuffer {
		public IntBuffer mVertexBuffer;
		public IntBuffer mTextureBuffer;
		
		private boolean mClaimed;
		private int mCount;
		private Buffer[] mVertices = new Buffer[MAX_RUN];
		private Buffer[] mTextureUV = new Buffer[MAX_RUN];
		private float[] mDx = new float[MAX_RUN];
		private float[] mDy = new float[MAX_RUN];
		
		BatchBuffer() {
			mVertexBuffer = ByteBuffer.allocateDirect(BUFFER_LENGTH * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
			mTextureBuffer = ByteBuffer.allocateDirect(BUFFER_LENGTH * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		}
		
		private boolean matches(int firstCommIndex, int count) {
			if (count != mCount) return false;
			DrawingEngine.DrawCommand first = DrawingEngine.currCommands[firstCommIndex];
			for (int x = 0; x < count; x++) {
				DrawingEngine.DrawCommand dc = DrawingEngine.currCommands[firstCommIndex + x];
				// Buffers are compared by reference and offsets by exact float equality.
				if (dc.vertices != mVertices[x] || dc.textureUV != mTextureUV[x]
						|| dc.posX - first.posX != mDx[x] || dc.posY - first.posY != mDy[x]) return false;
			}
			return true;
		}
	}
}
