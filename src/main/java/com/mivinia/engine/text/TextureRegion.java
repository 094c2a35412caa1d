/*
 * Converts a pixel rectangle inside a texture into normalized coordinates, e.g. x 64, width 32 in
 * 256 gives u 0.25 to 0.375.
 */
package com.mivinia.engine.text;

class TextureRegion {
	
	public float u1;
	public float v1;
	public float u2;
	public float v2;
		
	public TextureRegion(float texWidth, float texHeight, float x, float y, float width, float height) {
		u1 = x / texWidth;
		v1 = y / texHeight;		
		u2 = u1 + width / texWidth;
		v2 = v1 + height / texHeight;		
	}
}
