/*
 * Draws a small textured quad at a movable position, picking one of two textures by a mirrored
 * flag given at construction. It has no physics body. Callers move it by writing posX and posY,
 * which draw reads on each call together with LevelScreen's camera offset and zoom.
 */
package com.dratador.game.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;
import com.welnomex.ytkykn.ui.LevelScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Sprite {
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private int textureIndex;
	private float alpha = 1.0f;
	public float posX, posY;
	/**
	 * Changing this after construction does not change the texture, because textureIndex is fixed
	 * in the constructor.
	 */
	public boolean mirrored = false;

	public Sprite(float x, float y, boolean mirrored) {
		this.posX = x;
		this.posY = y;
		this.mirrored = mirrored;
		
		// Mirrored sprites use playFieldTextures[21], the others use [22].
		if (mirrored) {
			textureIndex = 21;
		} else {
			textureIndex = 22;
		}
		
		vertexBuffer = GlHelper.createVertexBuffer(-4.0f, -4.0f, 4.0f, 4.0f);
		indexBuffer = GlHelper.createIndexBuffer();
	}
	
	public final void draw(GameRenderer renderer) {
		// position the buffers
    	vertexBuffer.position(0);
    	// The stride of 20 bytes is three position floats, then two texture coordinates starting
    	// at float index 3.
    	GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
    	
    	// set global alpha value
    	GLES20.glUniform1f(renderer.alphaUniform, this.alpha);
    	
    	// position the sprite
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// Positions are multiplied by zoom because the scale below acts only on the vertices. For
		// example, zoom 2 and posX 100 translate x by -(cameraOffset.x + 200).
		float x = -(LevelScreen.cameraOffset.x + posX * LevelScreen.zoom);
		float y = -(LevelScreen.cameraOffset.y + posY * LevelScreen.zoom);
		Matrix.translateM(renderer.modelMatrix, 0, x, y, 1.0f);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		// The zero z factor flattens vertex depth; x and y are scaled by the zoom before the
		// translation.
		Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom, LevelScreen.zoom, 0.0f);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
    	
    	// bind the sprite texture
		GLES20.glEnable(GLES20.GL_BLEND);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[textureIndex]);
    	GLES20.glUniform1i(renderer.textureUniform, 0);
    	
    	// draw the sprite
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
}
