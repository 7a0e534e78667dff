/*
 * Static OpenGL ES 2.0 helpers that upload bitmaps as textures, compile shaders, and build the
 * quad buffers the sprite classes draw with. Vertex and index buffers are direct, native-order
 * buffers rewound to position 0, so they can be passed straight to glVertexAttribPointer and
 * glDrawElements.
 */
package com.dratador.game;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class GlHelper {
	/**
	 * Exceptions are only logged and the handle is returned anyway; recycle runs even after a
	 * failed upload.
	 */
	public static int loadTexture(Bitmap bitmap, boolean recycle) {
		int[] handle = new int[1];
		
		try {
			GLES20.glGenTextures(1, handle, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		} catch (Exception e) {
			Log.d("LoadTexture", e.toString() + ":" + e.getMessage() + ":" + e.getLocalizedMessage());
		}
		
		if (recycle)
			bitmap.recycle();
		
		return handle[0];
	}
	public static int loadShader(String source, int type) {
		int[] compiled = new int[1];
		
		int shader = GLES20.glCreateShader(type);
		
		GLES20.glShaderSource(shader, source);
		
		GLES20.glCompileShader(shader);
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		
		// A failed compile is logged and reported as 0, which callers must check.
		if (compiled[0] == 0) {
			Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(shader));
			shader = 0;
		}
		
		return shader;
	}
	
	public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right) {
		// Each vertex is five floats, x, y, z then u, v, which gives the 20-byte stride the draw
		// methods use; positions are negated, so a 128 by 64 rectangle spans x -128..0 and y
		// -64..0.
		float points[] = {
			-right, -top, 0.0F,		1.0F, 0.0F,
			-right, -bottom, 0.0F,	1.0F, 1.0F,
			-left, -bottom, 0.0F,	0.0F, 1.0F,
			-left, -top, 0.0F,		0.0F, 0.0F
		};
		
		FloatBuffer buffer = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(points).position(0);
		
		return buffer;
	}
	
	public static ShortBuffer createIndexBuffer() {
		// Two triangles sharing the diagonal from vertex 0 to vertex 2 cover the four-vertex quad.
		short indices[] = {
			0, 1, 2,
			0, 2, 3
		};
		
		ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(indices).position(0);
		
		return buffer;
	}
}
