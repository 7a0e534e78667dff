/*
 * Draws a background as a row of tiles spaced 1024 units apart, textured with
 * playFieldTextures[0]. When the computed overlap exceeds 512, it also draws one more quad
 * textured with playFieldTextures[1]. The constructor works out the texture size, tile count,
 * overlap and vertical offset once and builds the buffers. draw reuses them on every call and
 * reads the camera position and zoom from LevelScreen's static fields.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;
import com.welnomex.ytkykn.ui.LevelScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Backdrop {

	private FloatBuffer topBuffer, bottomBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * Only offset.y is used; it is set so that offset.y + overlap equals size.y.
	 */
	private PointF offset = new PointF();
	private float alpha = 1.0f;

	private int textureSize = 0;
	private int overlap = 0;
	private int tileCount = 1;
	
	/**
	 * Never reassigned in this class, so every translation is relative to (0, 0).
	 */
	private PointF origin = new PointF(0, 0);
	
	public Backdrop(PointF size) {
		// 1.6666666 is a 5:3 aspect ratio. Example 1920x1080: the ratio 1.78 is wider, so
		// textureSize = 2048, overlap = 1152, tileCount = 2, offset.y = -72, and the bottom buffer
		// gets a third argument of 650. Example 800x600: textureSize = nextPowerOfTwo(1000) =
		// 1024, overlap = 600, tileCount = 1.
		if (size.x / size.y > 1.6666666f) {
			textureSize = nextPowerOfTwo(size.x);
			overlap = (int)(size.x * 0.6f);
		} else {
			textureSize = nextPowerOfTwo(size.y * 1.6666666f);
			overlap = (int)size.y;
		}
		// textureSize is a power of two of at least 1024, so this division is exact and tileCount
		// is at least 1.
		tileCount = (int)(textureSize / 1024.0f);
		offset.y = size.y - overlap;
		topBuffer = GlHelper.createVertexBuffer(0, 0, 512, 1024);
		if (overlap > 512) {
			bottomBuffer = GlHelper.createVertexBuffer(0, 0, 10 + overlap - 512, textureSize);
		}
		indexBuffer = GlHelper.createIndexBuffer();
	}
	
	/**
	 * Doubles from 1024 until it reaches value, so it returns the smallest power of two that is at
	 * least both 1024 and value; any value up to 1024 gives 1024.
	 */
	private static int nextPowerOfTwo(float value) {
		int result = 1024;
		while (result < value) {
			result *= 2;
		}
		return result;
	}
	
	public final void draw(GameRenderer renderer) {
		GLES20.glUniform1f(renderer.alphaUniform, this.alpha);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// draw the top tiles
		for (int i = 0; i < tileCount; i++) {
			// The stride of 20 bytes is five floats per vertex: three position floats, then two
			// texture coordinates starting at float index 3.
			topBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, topBuffer);
			topBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, topBuffer);
			
			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// Tiles step 1024 units to the right. Because offset.y + overlap equals size.y, the
			// vertical term reduces to origin.y + size.y - 512. World offsets are multiplied by
			// renderZoom here because the zoom scale below acts only on the quad's own vertices.
			Matrix.translateM(renderer.modelMatrix, 0, 
					-(LevelScreen.smoothedCamera.x + (this.origin.x + i * 1024) * LevelScreen.renderZoom),
					-(LevelScreen.smoothedCamera.y + (this.origin.y + (this.offset.y + overlap - 512)) * LevelScreen.renderZoom), 1.0f);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
			// scaleM post-multiplies, so the zoom scales the vertices before the translation is
			// applied; the zero z factor flattens vertex z.
			Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.renderZoom, LevelScreen.renderZoom, 0.0f);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[0]);
			GLES20.glUniform1i(renderer.textureUniform, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
		
		// draw the bottom strip when the overlap exceeds one tile
		if (bottomBuffer != null) {
			bottomBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, bottomBuffer);
			bottomBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, bottomBuffer);
			
			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// Drawn once, with no horizontal step, at origin.y + offset.y rather than at the
			// tiles' height.
			Matrix.translateM(renderer.modelMatrix, 0, -(LevelScreen.smoothedCamera.x + this.origin.x * LevelScreen.renderZoom), -(LevelScreen.smoothedCamera.y + (this.origin.y + this.offset.y) * LevelScreen.renderZoom), 1.0f);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
			Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.renderZoom, LevelScreen.renderZoom, 0.0f);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[1]);
			GLES20.glUniform1i(renderer.textureUniform, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
		
		// Blending is switched off again here, so it is not left enabled after this draw returns.
		GLES20.glDisable(GLES20.GL_BLEND);
	}

}
