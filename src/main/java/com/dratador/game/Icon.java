/*
 * Renders one level texture on a fixed-size quad at a screen position, using the renderer's shared
 * matrices and attribute locations; it has no input handling.
 */
package com.dratador.game;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Fixed 128x64 quad drawn at full alpha with levelTextures[textureIndex]; textureIndex must be in
 * range.
 */
public final class Icon {
	private float alpha = 1.0F;
	
	private PointF position;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private int textureIndex;
	
	public Icon(PointF position, int textureIndex) {
		this.position = position;
		this.textureIndex = textureIndex;
		
		vertexBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 64.0F, 128.0F);
		
		indexBuffer = GlHelper.createIndexBuffer();
	}
	
	public final void draw(GameRenderer renderer) {
		vertexBuffer.position(0);
		// Stride 20 is five floats per vertex; moving the buffer to position 3 makes the
		// texture-coordinate pointer start at each vertex's u value.
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.alphaUniform, alpha);
		
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// The translation uses negated coordinates to match the negated quad vertices; the matrix
		// uploaded below is projection * view * model.
		Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1.0F);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
		
		// Blending is enabled and texture unit 0 is made active, so the sampler uniform set to 0
		// below reads this binding.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelTextures[textureIndex]);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
}
