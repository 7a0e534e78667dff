/*
 * Touchable two-state sprite: each checkHit that lands inside flips the on state and latches hit,
 * and draw binds the on or off texture the caller supplied. The style picks the quad size and a
 * touch area that can differ from it. isOn and isHit report the state after touches, and reset
 * clears only hit.
 */
package com.dratador.game;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Toggle {
	private float alpha = 1.0F;
	
	private PointF position;
	private PointF size;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	
	private boolean hit = false;
	private boolean on = true;

	private int onTexture, offTexture;
	
	public Toggle(int style, PointF position, boolean on, int onTexture, int offTexture) {
		this.position = position;
		this.on = on;
		this.onTexture = onTexture;
		this.offTexture = offTexture;
		
		// Style 1 gives a 64 by 64 quad and touch area; style 2 gives a 128 by 128 quad with a 76
		// by 76 touch area. Any other style leaves vertexBuffer and size null, so checkHit and
		// draw require style 1 or 2.
		switch (style) {
			case 1:
				vertexBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 64.0F, 64.0F);
				size = new PointF(64.0F, 64.0F);
				break;
			case 2:
				vertexBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 128.0F, 128.0F);
				size = new PointF(76.0F, 76.0F);
				break;
			default:
				break;
		}
		
		indexBuffer = GlHelper.createIndexBuffer();
	}
	
	public final void checkHit(PointF point) {
		// Every hit toggles, so two touches inside restore the state; style 2 at (100, 100) reacts
		// to x and y in (100, 176).
		if (point.x > position.x && point.x < position.x + size.x && point.y > position.y && point.y < position.y + size.y) {
			on = !on;
			hit = true;
		}
	}
	
	public final void draw(GameRenderer renderer) {
		GLES20.glUniform1f(renderer.alphaUniform, alpha);
		
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1.0F);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		if (on)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, onTexture);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, offTexture);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
	
	public final boolean isOn() {
		return on;
	}
	
	public final boolean isHit() {
		return hit;
	}
	
	public final void reset() {
		hit = false;
	}
}
