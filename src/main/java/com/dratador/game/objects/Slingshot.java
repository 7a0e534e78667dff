/*
 * Models the slingshot as touch-driven aim state plus its drawing. onTouch() only records the
 * latest point and raises a flag. update() consumes one pending event per call: it starts a pull
 * when a touch lands near center, re-aims while dragging, and sets released when the finger lifts
 * after a pull. Aiming moves pouch around center, and the next update() rebuilds the two band
 * meshes that run from each anchor to pouch. drawBack() draws the body and right band; drawFront()
 * draws the ball, the left band, and the body again over them.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;
import com.welnomex.ytkykn.ui.LevelScreen;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Slingshot {
	/**
	 * Offsets from origin, in the same pixel units: the pull is measured from center, and the
	 * bands attach at the two anchors.
	 */
	private static final PointF CENTER_OFFSET = new PointF(33, 15);
	private static final PointF LEFT_ANCHOR_OFFSET = new PointF(21, 15);
	private static final PointF RIGHT_ANCHOR_OFFSET = new PointF(44, 14);

	private PointF origin;
	private ShortBuffer indexBuffer;
	private FloatBuffer bodyMesh, ballMesh, leftBandMesh, rightBandMesh;
	/**
	 * angleDegrees mirrors angle for rotating the ball. The band angles are in degrees from each
	 * anchor to pouch.
	 */
	private float angleDegrees = 180, leftBandAngle = 0, rightBandAngle = 0,
			alpha = 1;
	private PointF leftAnchor, rightAnchor, touchPoint;

	/**
	 * setOrigin() replaces center and pouch with new objects, so a reference taken earlier keeps
	 * the old point.
	 */
	public PointF center, pouch;
	/**
	 * angle is in radians; at rest it is pi, which places pouch left of center. pullDistance is
	 * the clamped distance from center to pouch.
	 */
	public float pullDistance = 0, angle = (float) Math.PI;
	/**
	 * pulled holds while a drag that began near center continues. released is set by the lift that
	 * ends it, and this class never clears it.
	 */
	public boolean pulled = false, released = false;

	/**
	 * These flags are set in onTouch() and consumed in update(), so every state change happens
	 * inside update().
	 */
	private boolean aimPending = false, touchDownPending = false,
			releasePending = false, dragPending = false;

	public Slingshot(PointF position) {
		origin = position;
		center = new PointF(origin.x + CENTER_OFFSET.x, origin.y
				+ CENTER_OFFSET.y);
		// pouch starts 15 units left of center, the same rest point reset() returns to.
		// updateBands() builds the first band meshes from it.
		pouch = new PointF(center.x - 15, center.y);
		leftAnchor = new PointF(origin.x + LEFT_ANCHOR_OFFSET.x, origin.y
				+ LEFT_ANCHOR_OFFSET.y);
		rightAnchor = new PointF(origin.x + RIGHT_ANCHOR_OFFSET.x, origin.y
				+ RIGHT_ANCHOR_OFFSET.y);

		bodyMesh = GlHelper.createVertexBuffer(0, 0, 128, 128 / 2.0f);
		ballMesh = GlHelper.createVertexBuffer(-8, -6, 8, 10);
		indexBuffer = GlHelper.createIndexBuffer();

		updateBands();
	}

	private void aimAt(float x, float y) {
		this.angle = (float) Math
				.atan2(y - this.center.y, x - this.center.x);
		this.angleDegrees = (float) (180 * angle / Math.PI);
		float newPullDistance = (float) Math.sqrt(Math.pow(x - this.center.x,
				2) + Math.pow(y - this.center.y, 2));
		
		// clamp the pull, allowing less of it when aiming near vertical
		if (newPullDistance < 5 * 3) { 
			newPullDistance = 5 * 3;
		} else if (newPullDistance > 9 * 3
				&& angleDegrees > 75 && angleDegrees < 105) {
			// Between 75 and 105 degrees the cap is 27 instead of 75. A touch 60 units along +y
			// gives 90 degrees and a pull cut to 27, while at 0 degrees the same touch keeps 60.
			// Any pull is at least 15.
			newPullDistance = 9 * 3;
		} else if (newPullDistance > 25 * 3) {
			newPullDistance = 25 * 3;
		}

		this.pullDistance = newPullDistance;
		// pouch is center plus (pullDistance, 0) rotated by angle; the zero terms are the
		// perpendicular part. pouch is changed in place.
		this.pouch.x = this.center.x
				+ (float) Math.cos(this.angle) * this.pullDistance
				- (float) Math.sin(this.angle) * 0;
		this.pouch.y = this.center.y
				+ (float) Math.cos(this.angle) * 0
				+ (float) Math.sin(this.angle) * this.pullDistance;

		// Bands are not rebuilt here. When aimAt runs inside update(), the meshes catch up at the
		// start of the next update() call.
		this.aimPending = true;
	}

	/**
	 * leftBandMesh is measured from leftAnchor and rightBandMesh from rightAnchor. The draw
	 * methods translate each mesh to that same anchor, so these pairs must change together.
	 */
	private void updateBands() {
		// Each band is a strip 6 units wide, as long as the anchor-to-pouch distance. Its angle is
		// kept in degrees because Matrix.rotateM takes degrees.
		rightBandMesh = null;
		leftBandMesh = null;
		leftBandAngle = (float) (Math.atan2(this.pouch.y
				- this.leftAnchor.y, this.pouch.x
				- this.leftAnchor.x) * (180 / Math.PI));
		leftBandMesh = GlHelper.createVertexBuffer(-3, 0, 3,
				(float) Math.sqrt(Math.pow(this.pouch.x - this.leftAnchor.x, 2)
						+ Math.pow(this.pouch.y - this.leftAnchor.y, 2)));
		rightBandAngle = (float) (Math.atan2(this.pouch.y
				- this.rightAnchor.y, this.pouch.x
				- this.rightAnchor.x) * (180 / Math.PI));
		rightBandMesh = GlHelper.createVertexBuffer(-3, 0, 3,
				(float) Math.sqrt(Math.pow(this.pouch.x - this.rightAnchor.x, 2)
						+ Math.pow(this.pouch.y - this.rightAnchor.y, 2)));
	}

	public final void releaseBuffers() {
		// Drops this object's references to every mesh and the index buffer.
		bodyMesh = null;
		ballMesh = null;
		indexBuffer = null;
		leftBandMesh = null;
		rightBandMesh = null;
	}

	public final void onTouch(int type, PointF position) {
		// Only the latest point is kept, and any event type replaces it. Several flags can be
		// pending at once; update() takes down, then up, then move, one per call.
		this.touchPoint = position;
		if (type == MotionEvent.ACTION_DOWN) {
			touchDownPending = true;
		} else if (type == MotionEvent.ACTION_UP) {
			releasePending = true;
		} else if (type == MotionEvent.ACTION_MOVE) {
			dragPending = true;
		}
	}

	public final void setOrigin(PointF origin) {
		this.origin = origin;
		this.center = new PointF(this.origin.x + CENTER_OFFSET.x, this.origin.y
				+ CENTER_OFFSET.y);
		// pouch goes back to rest here, but the band meshes, band angles and aim angle stay
		// unchanged until updateBands() runs again, through reset() or an aim.
		this.pouch = new PointF(this.center.x - 15, this.center.y);
		this.leftAnchor = new PointF(this.origin.x + LEFT_ANCHOR_OFFSET.x,
				this.origin.y + LEFT_ANCHOR_OFFSET.y);
		this.rightAnchor = new PointF(this.origin.x + RIGHT_ANCHOR_OFFSET.x,
				this.origin.y + RIGHT_ANCHOR_OFFSET.y);
	}

	public final void drawBack(GameRenderer renderer) {
		// Each part resets its own attribute pointers and matrix, because all draws share the
		// renderer's attribute slots and matrices.
		GLES20.glEnable(GLES20.GL_BLEND);

		((Buffer) bodyMesh).position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, bodyMesh);
		((Buffer) bodyMesh).position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, bodyMesh);
		GLES20.glUniform1f(renderer.alphaUniform, alpha);

		// model view projection matrix
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		Matrix.translateM(renderer.modelMatrix, 0,
				-(LevelScreen.cameraOffset.x + (origin.x * LevelScreen.zoom)),
				-(LevelScreen.cameraOffset.y + (origin.y * LevelScreen.zoom)), 1);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0,
				renderer.mvpMatrix, 0);
		Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom,
				LevelScreen.zoom, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false,
				renderer.mvpMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				renderer.textures.playFieldTextures[9]);
		GLES20.glUniform1i(renderer.textureUniform, 0);

		// draw
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		// Back layer: the band that is measured from rightAnchor.
		if (rightBandMesh != null) {
			((Buffer) rightBandMesh).position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
					false, 5 * Float.SIZE / 8, rightBandMesh);
			((Buffer) rightBandMesh).position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
					false, 5 * Float.SIZE / 8, rightBandMesh);

			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// The band is moved to rightAnchor, the point its length was measured from, then
			// rotated about z by rightBandAngle.
			Matrix.translateM(renderer.modelMatrix, 0,
					-(LevelScreen.cameraOffset.x + (rightAnchor.x * LevelScreen.zoom)),
					-(LevelScreen.cameraOffset.y + (rightAnchor.y * LevelScreen.zoom)), 1);
			Matrix.rotateM(renderer.modelMatrix, 0, rightBandAngle, 0, 0, 1);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0,
					renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix,
					0, renderer.mvpMatrix, 0);
			Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom,
					LevelScreen.zoom, 0);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false,
					renderer.mvpMatrix, 0);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					renderer.textures.playFieldTextures[10]);
			GLES20.glUniform1i(renderer.textureUniform, 0);

			// draw
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
	}

	public final void reset() {
		// Unlike an aim, this rebuilds the bands at once instead of waiting for update().
		// pullDistance, pulled and released keep their values.
		this.pouch.x = this.center.x - 15;
		this.pouch.y = this.center.y;
		this.angleDegrees = 180;
		this.angle = (float) Math.PI;
		this.updateBands();
	}

	/**
	 * Front layer, in draw order: the ball at the pouch, the band from leftAnchor, then the body
	 * with texture 8. The body is drawn last so it covers the band ends.
	 */
	public final void drawFront(GameRenderer renderer) {
		GLES20.glEnable(GLES20.GL_BLEND);

		((Buffer) ballMesh).position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, ballMesh);
		((Buffer) ballMesh).position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, ballMesh);
		GLES20.glUniform1f(renderer.alphaUniform, alpha);

		Matrix.setIdentityM(renderer.modelMatrix, 0);
		Matrix.translateM(renderer.modelMatrix, 0,
				-(LevelScreen.cameraOffset.x + (pouch.x * LevelScreen.zoom)),
				-(LevelScreen.cameraOffset.y + (pouch.y * LevelScreen.zoom)), 1);
		// Subtracting 180 leaves the ball unrotated at rest; aiming at 135 degrees rotates it by
		// -45.
		Matrix.rotateM(renderer.modelMatrix, 0, angleDegrees - 180, 0, 0, 1);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0,
				renderer.mvpMatrix, 0);
		Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom,
				LevelScreen.zoom, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false,
				renderer.mvpMatrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				renderer.textures.playFieldTextures[11]);
		GLES20.glUniform1i(renderer.textureUniform, 0);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		if (leftBandMesh != null) {
			((Buffer) leftBandMesh).position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
					false, 5 * Float.SIZE / 8, leftBandMesh);
			((Buffer) leftBandMesh).position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
					false, 5 * Float.SIZE / 8, leftBandMesh);

			Matrix.setIdentityM(renderer.modelMatrix, 0);
			Matrix.translateM(renderer.modelMatrix, 0,
					-(LevelScreen.cameraOffset.x + (leftAnchor.x * LevelScreen.zoom)),
					-(LevelScreen.cameraOffset.y + (leftAnchor.y * LevelScreen.zoom)), 1);
			Matrix.rotateM(renderer.modelMatrix, 0, leftBandAngle, 0, 0, 1);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0,
					renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix,
					0, renderer.mvpMatrix, 0);
			Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom,
					LevelScreen.zoom, 0);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false,
					renderer.mvpMatrix, 0);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					renderer.textures.playFieldTextures[10]);
			GLES20.glUniform1i(renderer.textureUniform, 0);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}

		((Buffer) bodyMesh).position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, bodyMesh);
		((Buffer) bodyMesh).position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, bodyMesh);
		// model view projection matrix
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// This matches the body transform in drawBack(), so both body draws line up at origin.
		Matrix.translateM(renderer.modelMatrix, 0,
				-(LevelScreen.cameraOffset.x + (origin.x * LevelScreen.zoom)),
				-(LevelScreen.cameraOffset.y + (origin.y * LevelScreen.zoom)), 1);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0,
				renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0,
				renderer.mvpMatrix, 0);
		Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom,
				LevelScreen.zoom, 0);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false,
				renderer.mvpMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				renderer.textures.playFieldTextures[8]);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}

	public final void update() {
		if (aimPending) {
			aimPending = false;
			// Rebuilds the bands from an aim made during the previous call.
			updateBands();
		}

		if (touchDownPending) {
			touchDownPending = false;
			float distance = (float) Math.sqrt(Math.pow(touchPoint.x - center.x, 2) + Math.pow((touchPoint.y - center.y), 2));
			// The grab radius is 120 divided by zoom; at zoom 2 a touch must land within 60 units
			// of center. This keeps the radius near 120 once positions are scaled by zoom for
			// drawing.
			if (distance < 120 / LevelScreen.zoom) {
				pulled = true;
				aimAt(touchPoint.x, touchPoint.y);
			}
		} else if (releasePending) {
			releasePending = false;
			// A lift counts as a release only if a pull was started; it ends the pull and sets
			// released.
			if (pulled) {
				pulled = false;
				released = true;
			}
		} else if (dragPending) {
			dragPending = false;
			// Drags move the aim only during a pull, so drags that began away from center change
			// nothing.
			if (pulled) {
				aimAt(touchPoint.x, touchPoint.y);
			}
		}
	}
}
