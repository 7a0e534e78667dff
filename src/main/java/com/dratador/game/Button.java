/*
 * Draws a textured quad at a movable offset and latches a press when a touch-up lands inside its
 * bounds. The constructor builds the quad geometry from uvRect, while bounds defines only the
 * touch area, and both are measured from offsetX/offsetY. isPressed reports the latch until reset
 * clears it.
 */
package com.dratador.game;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Button {
	private boolean pressed = false;
	private float alpha = 1.0F;
	
	private RectF bounds;
	public float offsetX = 0.0F, offsetY = 0.0F;
	
	private FloatBuffer vertexBuffer;
	private RectF uvRect;
	private int textureId;
	
	private ShortBuffer indexBuffer;
	
	public Button(float x, float y, int textureId, RectF bounds, RectF uvRect) {
		this.offsetX = x;
		this.offsetY = y;
		this.bounds = bounds;
		this.uvRect = uvRect;
		this.textureId = textureId;
		
		// uvRect supplies the quad's corner positions; the texture coordinates written by
		// createVertexBuffer always span 0..1.
		vertexBuffer = GlHelper.createVertexBuffer(uvRect.top, uvRect.left, uvRect.bottom, uvRect.right);
		
		indexBuffer = GlHelper.createIndexBuffer();
	}
	
	public final void handleTouch(int action, PointF point) {
		switch (action) {
			// Only ACTION_UP can set the press; every other code is ignored.
			case MotionEvent.ACTION_UP:
				// The comparison is strict, so points on an edge miss: with offset (100, 50) and
				// bounds (0, 0, 64, 32), x must lie in (100, 164) and y in (50, 82).
				if (point.x > offsetX + bounds.left && point.x < offsetX + bounds.right && point.y > offsetY + bounds.top && point.y < offsetY + bounds.bottom) {
					pressed = true;
				}
				break;
			
			default:
				break;
		}
	}
	
	public final void draw(GameRenderer renderer) {
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
		GLES20.glUniform1f(renderer.alphaUniform, alpha);
		
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// Positions are negated on both axes to match the negated vertices from
		// createVertexBuffer; the two products below give projection * view * model.
		Matrix.translateM(renderer.modelMatrix, 0, -offsetX, -offsetY, 1.0F);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
	
	public final boolean isPressed() {
		return pressed;
	}
	
	public final void reset() {
		pressed = false;
	}
}
