/*
 * Queues 2D draw commands for the next frame in a static back buffer, hands them to DrawingEngine,
 * and adds float helpers for angles. Game code appends commands through drawQuad, drawText and the
 * digit methods, all of which go through addCommand. The set*OnLastCommand calls then adjust
 * whichever command was appended most recently. swapOrDraw(SWAP_BUFFERS) exchanges the back array
 * with DrawingEngine.currCommands and empties it, and swapOrDraw(DRAW_BUFFER) renders the current
 * array. While mIgnoreCommands is true, every append and adjustment is skipped.
 */
package com.mivinia.engine;

import android.util.FloatMath;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrawingTools 
{
		public static final float DEGTORAD = 0.017453292f;
		public static final float RADTODEG = 57.32484f;
		
		/**
		 * Slope constants for the fastatan2 approximation: pi/4 and 3pi/4 radians.
		 */
		private static final float ATAN2_CF1 = (float)(Math.PI / 4.0f);
		private static final float ATAN2_CF2 = (float)(3.0f * Math.PI / 4.0f);
		
		public static final int SWAP_BUFFERS = 0;
		public static final int DRAW_BUFFER = 1;
		
		public static boolean mIgnoreCommands = false;
		/**
		 * One-shot flags passed to the next DRAW_BUFFER and then cleared, so they affect a single
		 * draw.
		 */
		public static boolean mDeleteTexturesOnNextDraw = false;
		public static boolean mPreloadTextures = false;
		
		/**
		 * Back buffer being filled for the next frame. Its DrawCommand objects are created lazily
		 * and swapped with DrawingEngine.currCommands, so they are reused across frames.
		 */
		private static DrawingEngine.DrawCommand[] newCommands = new DrawingEngine.DrawCommand[DrawingEngine.MAX_BUFFER_LENGTH];
		/**
		 * Number of filled slots in newCommands; slots at or beyond it hold stale data from an
		 * earlier frame.
		 */
		private static int newCommCount = 0;
	
		/**
		 * Subtracted from r, g and b when a command is added or recolored, so changing it affects
		 * only commands queued afterwards.
		 */
		public static float mDarkenColor = 0;
		
		//zoom
		public static float mGlobalScale = 1.0f;		
		public static float mZoomLevel = 1.0f;
		public static float mZoomDx = 0.0f;
		public static float mZoomDy = 0.0f;
		
		public static void setZoom(float level)
		{
			// A zero or negative level falls back to no zoom.
			if(level <= 0)
				level = 1.0f;
			
			mGlobalScale = 1.0f / level;			
			mZoomLevel = level;
			// Offsets keep the zoom centred horizontally and around y=240. For example, with level
			// 2 and mScrWidth 800, mGlobalScale is 0.5, mZoomDx is 400-200=200 and mZoomDy is
			// 240-120=120.
			mZoomDx = (AppInfo.mScrWidth / 2) - (AppInfo.mScrWidth / 2) * mGlobalScale;
			mZoomDy = 240 - 240 * mGlobalScale;
		}
		
		public static void initBuffers()
		{
			DrawingEngine.initBuffers();
		}
		
		public static void clearScr()
		{
			DrawingEngine.mGl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}
		
		/**
		 * Synchronized with swapOrDraw, so the count reset cannot interleave with a swap. Anything
		 * queued for this frame is discarded and a single zoom-immune text command is left.
		 */
		public static synchronized void drawLoadingScreen(boolean enableAd)
		{				
			System.gc();
			DeviceInfo.mAvailableProcessors = Runtime.getRuntime().availableProcessors();
			
			newCommCount = 0; 
			
			drawText(25, 25, "Loading...", 0.7f);
			makeLastCommandZoomImmune();
			SoundManager.stopMusic();
			
			if(enableAd)
				AdManager.handleEvent(0);
		}
		
		public static boolean isLoadingScreen()
		{
			// True only when the displayed buffer holds exactly one command and its texture is the
			// loading texture.
			if((DrawingEngine.currCommCount == 1) 
					&& (DrawingEngine.currCommands[0].textureId == TextureManager.TEXTID_LOADING)) 								
			{
				return true;
			}
			
			return false;
		}
	
		public static void preloadTexture(int textId)
		{
			// Ids outside [0, MAX_TEXTURES) are silently ignored.
			if(textId >= 0 && textId < TextureManager.MAX_TEXTURES)
				DrawingEngine.preloadTextureIds[textId] = 1;
		}
	
		public static void drawQuad(float x, float y, FloatBuffer vertices, FloatBuffer uv, int textureId)
		{
			addCommand(x, y, vertices, uv, textureId, null, 0, 1, 1);
		}
		
		public static void drawRotatedQuad(float x, float y, FloatBuffer vertices, FloatBuffer uv, int textureId, float degree)
		{
			addCommand(x, y, vertices, uv, textureId, null, degree, 1, 1);
		}
		
		public static void drawTransparentQuad(float x, float y, FloatBuffer vertices, FloatBuffer uv, int textureId, float alpha, float scale)
		{
			addCommand(x, y, vertices, uv, textureId, null, 0, alpha, scale);
		}
		
		/**
		 * Like every set*OnLastCommand method, this does nothing when no command is queued or
		 * commands are ignored, and it creates the slot object if it is missing.
		 */
		public static void setScaleOnLastCommand(float scale)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].scale = scale;
			}
		}
		
		public static void setRotationOnLastCommand(float rotation)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].rotation = rotation;
			}
		}
		
		public static void makeLastCommandZoomImmune()
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].isZoomImmune = true;
			}
		}
		
		public static void setColorOnLastCommand(float r, float g, float b)
		{			
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				// No clamping is done; for example, r=1.0 with mDarkenColor 0.3 stores 0.7.
				newCommands[newCommCount - 1].r = r - mDarkenColor;
				newCommands[newCommCount - 1].g = g - mDarkenColor;
				newCommands[newCommCount - 1].b = b - mDarkenColor;
			}
		}
		
		public static void setCenteredOnLastTextCommand(boolean isCentered)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{				
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].textCentered = isCentered;
			}
		}
		
		public static void setAlphaOnLastCommand(float alpha)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].alpha = alpha;
			}
		}
		
		public static void setTextureRotationOnLastCommand(float degree)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{								
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].textureRotation = degree;
			}
		}
		
		public static void offsetPosOnLastCommand(float x, float y)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				// Adds to the current position, so repeated calls accumulate.
				newCommands[newCommCount - 1].posX += x;
				newCommands[newCommCount - 1].posY += y;
			}
		}
		
		public static void setTextureOnLastCommand(int textureId)
		{
			if(newCommCount >= 1 && !mIgnoreCommands)
			{				
				if(newCommands[newCommCount - 1] == null)
					newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
				
				newCommands[newCommCount - 1].textureId = textureId;
			}
		}
		
		public static void drawText(float posX, float posY, String text, float size)
		{
			addCommand(posX, posY, null, null, -1, text, 0, 1, size);
		}
		
		public static void duplicateLastCommand(int textureId)
		{
			// Needs room for one more command and an existing last command to copy.
			if(newCommCount >= 1 && newCommCount < DrawingEngine.MAX_BUFFER_LENGTH && !mIgnoreCommands && newCommands[newCommCount - 1] != null)
			{
				addCommand(newCommands[newCommCount - 1].posX, newCommands[newCommCount - 1].posY, (FloatBuffer) newCommands[newCommCount - 1].vertices, (FloatBuffer) newCommands[newCommCount - 1].textureUV, textureId, newCommands[newCommCount - 1].text,
						newCommands[newCommCount - 1].rotation, newCommands[newCommCount - 1].alpha, newCommands[newCommCount - 1].scale);
				
				// After addCommand, the copy is at newCommCount-1 and the original at
				// newCommCount-2. These fields were reset to defaults by addCommand and must be
				// copied back from the original.
				newCommands[newCommCount - 1].textureRotation = newCommands[newCommCount - 2].textureRotation;
				newCommands[newCommCount - 1].textCentered = newCommands[newCommCount - 2].textCentered;
				newCommands[newCommCount - 1].r = newCommands[newCommCount - 2].r;
				newCommands[newCommCount - 1].g = newCommands[newCommCount - 2].g;
				newCommands[newCommCount - 1].b = newCommands[newCommCount - 2].b;
				newCommands[newCommCount - 1].isZoomImmune = newCommands[newCommCount - 2].isZoomImmune;
			}
		}

		/**
		 * Fills the next slot and resets every per-command field to a default, so values left from
		 * an earlier frame cannot leak into a reused object. When the buffer is full, the command
		 * is dropped and only logged.
		 */
		private static void addCommand(float posX,  float posY, FloatBuffer vertices, FloatBuffer textureUV, int textureId, String text, float rotation, float alpha, float scale)
		{	
			if(!mIgnoreCommands)
			{					
				if(newCommCount < DrawingEngine.MAX_BUFFER_LENGTH)
				{		
					try
					{
						// The count is incremented first, so newCommCount-1 is the slot being
						// written.
						newCommCount++;
						
						if(newCommands[newCommCount - 1] == null)
							newCommands[newCommCount - 1] = new DrawingEngine.DrawCommand();
						
						newCommands[newCommCount - 1].posX = posX;
						newCommands[newCommCount - 1].posY = posY;
						newCommands[newCommCount - 1].vertices = vertices;
						newCommands[newCommCount - 1].textureUV = textureUV;
						newCommands[newCommCount - 1].textureId = textureId;
						newCommands[newCommCount - 1].text = text;
						newCommands[newCommCount - 1].rotation = rotation;
						newCommands[newCommCount - 1].alpha = alpha;						
						newCommands[newCommCount - 1].scale = scale;	
						newCommands[newCommCount - 1].isZoomImmune = false;
						newCommands[newCommCount - 1].r = 1 - mDarkenColor;
						newCommands[newCommCount - 1].g = 1 - mDarkenColor;
						newCommands[newCommCount - 1].b = 1 - mDarkenColor;
						newCommands[newCommCount - 1].textCentered = false;
						newCommands[newCommCount - 1].textureRotation = 0;
						newCommands[newCommCount - 1].bufferLength = 4;
						newCommands[newCommCount - 1].ignore = false;
						newCommands[newCommCount - 1].batch = false;
					}
					catch(Exception e)
					{
						Logger.d("addCommand exp", "i = " + newCommCount);
					}					
				}
				else
				{
					Logger.d("addCommand exp", "************************TÚL SOKKKK COMMAND*********************************");
				}
			}
		}
		
		public static synchronized void swapOrDraw(int swapOrDraw)
		{	
			// Notes when the same request arrives twice in a row.
			Logger.scheduling(swapOrDraw);
			
			// The arrays are exchanged rather than copied: the previously displayed array becomes
			// the new back buffer, and the count restarts at 0.
			if(swapOrDraw == DrawingTools.SWAP_BUFFERS)
			{	
				DrawingEngine.DrawCommand[] tmpCommands = DrawingEngine.currCommands;					
				DrawingEngine.currCommands = newCommands;
				DrawingEngine.currCommCount = newCommCount;
				newCommands = tmpCommands;				
				newCommCount = 0;
				
				BatchDrawingBuffers.newFrameStart();
			}
			else if(swapOrDraw == DrawingTools.DRAW_BUFFER)
			{
				DrawingEngine.draw(mDeleteTexturesOnNextDraw, mPreloadTextures);
				// Cleared right after use so the requests run only once.
				mDeleteTexturesOnNextDraw = false;
				mPreloadTextures = false;							
			}
		}
		
		public static void drawDigitsAlignRight(float posX, float posY, int number, float scale)
		{						
			// The sign is dropped; only the magnitude is drawn.
			if(number < 0)
				number *= -1;
						
			int i = 0;
			int remaining = number;

			//do it only 10 times, avoid an endless loop
			for(i = 0; i < 10; i++)
			{
				int digit = remaining % 10;
				addCommand(posX - 2 * scale * i, posY, DrawingEngine.mDefaultVertexBuffer, null, TextureManager.digitTextures[digit], null, 0, 1, scale);
				makeLastCommandZoomImmune();
				remaining = (remaining - digit) / 10;
				
				if(remaining == 0)
					break;
			}
		}
		
		public static void drawDigitsAlignLeft(float posX, float posY, int number, float scale)
		{						
			if(number < 0)
				number *= -1;
						
			int i = 0;
			int remaining = number;
			
			//do it only 10 times, avoid an endless loop
			for(i = 0; i < 10; i++)
			{
				int digit = remaining % 10;				
				remaining = (remaining - digit) / 10;
				
				if(remaining == 0)
					break;
			}
			
			// Shifts the right edge so the leftmost digit lands on the original posX; for 305,
			// posX += 4*scale.
			posX += i * 2 * scale;		
			drawDigitsAlignRight(posX, posY, number, scale); 
		}
		
		/**
		 * Piecewise-linear arctangent in radians, within [-pi, pi]. r lies in [-1, 1] and scales
		 * the pi/4 slope. For example, (1,1) gives r=0, so pi/4; (1,0) gives r=-1, so pi/2. When
		 * both arguments are 0, r is 0/0 and the result is NaN.
		 */
		public static float fastatan2(float y, float x)
		{		    
				float abs_y = Math.abs(y);
				float angle;
				
				if (x >= 0f)
				{
					float r = (x - abs_y) / (x + abs_y);
					angle = ATAN2_CF1 - ATAN2_CF1 * r;
				} 
				else 
				{
					float r = (x + abs_y) / (abs_y - x);
					angle = ATAN2_CF2 - ATAN2_CF1 * r;
				}
				
				return y < 0f ? -angle : angle; 
		}
		
		/**
		 * Single-precision wrappers so callers avoid double casts.
		 */
		public static float cos(float radians)
		{
			return FloatMath.cos(radians);
		}
		
		public static float sin(float radians)
		{
			return FloatMath.sin(radians);
		}
		
		public static float floor(float f)
		{
			return FloatMath.floor(f);
		}
		
		/**
		 * Maps into (0, 360]; 0 and 720 both become 360, and -90 becomes 270.
		 */
		public static float correctAngle(float angle)
		{
			    while (angle >= 360.0f)		
						angle -= 360.0f;
	    		
				while (angle <= 0.0f)				
					angle += 360.0f;
		    
    			return angle;
		}
		
		// Direction (+1 / -1, 0 if equal) to turn angle1 towards angle2 the shorter way
		public static float rotationDir(float angle1, float angle2)
		{			
			angle1 = correctAngle(angle1);
			angle2 = correctAngle(angle2);
						
			float retDir = 0;

			// For example, 350 towards 10: the difference 340 is at least 180, so +1 wraps up
			// through 360. Angles exactly 180 apart give +1 from the larger side and -1 from the
			// smaller.
			if(angle1 > angle2)
			{
				if(angle1 - angle2 >= 180.0f)
					retDir = 1.0f;
					
				if(angle1 - angle2 < 180.0f)
					retDir = -1.0f;
			}
			
			if(angle1 < angle2)
			{
				if(angle2 - angle1 >= 180.0f)
					retDir = -1.0f;
					
				if(angle2 - angle1 < 180.0f)
					retDir = 1.0f;
			}
			
			return retDir;
		}
		
		/**
		 * Smallest absolute difference, in [0, 180]; for 350 and 10, 340 becomes 20.
		 */
		public static float degDifference(float angle1, float angle2)
		{			
			angle1 = correctAngle(angle1);
			angle2 = correctAngle(angle2);
						
			float retAngle = 0; 
			
			retAngle = Math.abs(angle1 - angle2);
			
			if(retAngle > 180.0f)
				retAngle = 360.0f - retAngle;
						
			return retAngle;
		}
		
		public static void reset()
		{
			// Both counts are cleared so neither buffer draws stale commands. The DrawCommand
			// objects stay allocated for reuse.
			newCommCount = 0;
			DrawingEngine.currCommCount = 0;
			mDarkenColor = 0;
			mGlobalScale = 1;
			mZoomLevel = 1;
			mZoomDx = 0;
			mZoomDy = 0;
			DrawingEngine.mDefaultTextureBuffer = null;
		}		
}
