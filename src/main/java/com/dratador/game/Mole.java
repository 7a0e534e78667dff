/*
 * Draws one level-select tile: a body sprite chosen by the level's lock state and, for unlocked
 * levels, the level-number image and three star sprites. Drawing shifts every sprite by the shared
 * CardCarousel.offset, while checkHit tests the unshifted position against a fixed 100 by 100
 * area. The hit flag latches until reset, and isLocked reads straight through to the LevelData.
 */
package com.dratador.game;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.game.graphics.LevelData;
import com.welnomex.ytkykn.ui.CardCarousel;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Mole {
	private float alpha = 1.0F;
	
	private LevelData level;
	
	private PointF position;
	/**
	 * The touch area size is fixed and does not follow the 128 by 128 body quad.
	 */
	private PointF size = new PointF(100.0F, 100.0F);
	
	private boolean hit = false;
	
	private FloatBuffer bodyBuffer, numberBuffer, starBuffer;
	private ShortBuffer indexBuffer;
	
	private int levelIndex;
	
	public Mole(PointF position, LevelData level, int levelIndex) {
		this.position = position;
		this.level = level;
		this.levelIndex = levelIndex;
		
		// The three quad sizes share one index buffer, since each is a four-vertex quad drawn as
		// two triangles.
		bodyBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 128.0F, 128.0F);
		numberBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 64.0F, 128.0F);
		starBuffer = GlHelper.createVertexBuffer(0.0F, 0.0F, 32.0F, 32.0F);
		
		indexBuffer = GlHelper.createIndexBuffer();
	}

	public final void checkHit(PointF point) {
		// Bounds are strict: a mole at (40, 60) registers touches with x in (40, 140) and y in
		// (60, 160).
		if (point.x > position.x && point.x < position.x + size.x && point.y > position.y && point.y < position.y + size.y) {
			hit = true;
		}
	}
	
	public final void draw(GameRenderer renderer) {
		// Alpha is set once and applies to the body, the number and the stars alike.
		GLES20.glUniform1f(renderer.alphaUniform, alpha);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		int xOffset = 20;
		
		// Computed once per draw so all parts move together with the carousel; a position of (100,
		// 200) with offset (-50, 0) draws at (50, 200).
		PointF pos = new PointF(CardCarousel.offset.x + position.x, CardCarousel.offset.y + position.y);
		
		//Body
		bodyBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, bodyBuffer);
		bodyBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, bodyBuffer);
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// The negated translation matches the negated quad vertices; mvp ends as projection * view
		// * model.
		Matrix.translateM(renderer.modelMatrix, 0, -pos.x, -pos.y, 1.0F);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
		// Locked levels show levelScreenTextures[2], unlocked ones levelScreenTextures[1].
		if (level.locked)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelScreenTextures[2]);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelScreenTextures[1]);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		
		// The number and stars are drawn only while unlocked, after the body, so they layer over it.
		if (!level.locked) {
			//Level number
			numberBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, numberBuffer);
			numberBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, numberBuffer);
			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// xOffset / 2 is integer division, so the number sits at x - 10, y + 20; a body at
			// (100, 200) puts it at (90, 220).
			Matrix.translateM(renderer.modelMatrix, 0, -(pos.x - xOffset / 2), -(pos.y + 20), 1.0F);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
			// levelIndex must be a valid index into levelTextures.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelTextures[levelIndex]);
			GLES20.glUniform1i(renderer.textureUniform, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
		
		//Stars
		if (!level.locked) {
			for (int i = 0; i < 3; i++) {
				// Each star reuses the same 32 by 32 quad and changes only its translation and
				// texture.
				starBuffer.position(0);
				GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, starBuffer);
				starBuffer.position(3);
				GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, starBuffer);
				Matrix.setIdentityM(renderer.modelMatrix, 0);
				// For i = 0, 1, 2 the star offsets from pos are (25, 102), (50, 98), (75, 94).
				Matrix.translateM(renderer.modelMatrix, 0, -(25 + pos.x + i * 25), -(pos.y + (102 - i * 4)), 1.0F);
				Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
				Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
				GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
				// level.stars counts how many of the three stars get levelScreenTextures[4]: 0 gives
				// none, 3 or more gives all three.
				if (i < level.stars)
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelScreenTextures[4]);
				else
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.levelScreenTextures[3]);
				GLES20.glUniform1i(renderer.textureUniform, 0);
				
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			}
		}
	}
	
	/**
	 * Reads the live LevelData flag, so a change to level.locked shows in the next call and the
	 * next draw.
	 */
	public final boolean isLocked() {
		return level.locked;
	}
	
	public final boolean isHit() {
		return hit;
	}
	
	/**
	 * Returns the stored PointF itself, so changes made through it move both the hit area and the
	 * drawn tile.
	 */
	public final PointF getPosition() {
		return position;
	}
	
	/**
	 * Clears only the hit flag; position and level are untouched.
	 */
	public final void reset() {
		hit = false;
	}
}
