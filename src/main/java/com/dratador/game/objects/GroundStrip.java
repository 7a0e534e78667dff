/*
 * Creates a ground strip that is both drawn and collided with. The constructor sizes a row of
 * tiles with the same aspect rule as Backdrop and adds a jbox2d box body, which is static by
 * BodyDef's default. draw renders tileCount quads with playFieldTextures[2] at the stored origin,
 * and destroy removes the body. Pixel measurements are divided by 30 to get physics units.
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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class GroundStrip {
	
	private PointF origin;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private float alpha = 1.0f;
	
	private int textureSize = 0;
	private int tileCount = 1;
	private Body body;
	
	public GroundStrip(World world, PointF position, PointF size) {
		// Keeps the caller's PointF object, so later changes to it move where the strip is drawn
		// but not its body.
		this.origin = position;
		
		// Example: size 3000x200 has ratio 15, so textureSize = 4096 and tileCount = 4.
		if (size.x / size.y > 1.6666666f) {
			textureSize = nextPowerOfTwo(size.x);
		} else {
			textureSize = nextPowerOfTwo(size.y * 1.6666666f);
		}
		
		tileCount = (int)(textureSize / 1024.0f);
		
		vertexBuffer = GlHelper.createVertexBuffer(-64.0f, 0.0f, 64.0f, 1024.0f);
		indexBuffer = GlHelper.createIndexBuffer();
		
		BodyDef bodyDef = new BodyDef();
		// The body sits at the strip's horizontal centre and at position.y, in physics units of 30
		// pixels.
		bodyDef.position.set((position.x + size.x / 2.0f) / 30.0f, position.y / 30.0f);
		body = world.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half-extents. The box spans size.x + 200 pixels, 100 past each end, and
		// is 20 pixels tall (20/60 is half of 20/30). For size.x 1000 the half-width is 600/30 =
		// 20.
		shape.setAsBox((size.x + 200.0f) / 2.0f / 30.0f, 20.0f / 60.0f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.restitution = 0.3f;
		fixture.friction = 1.0f;
		body.createFixture(fixture);
		body.setUserData(new BodyData(4));
	}
	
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
		// Every tile uses the same texture, so it is bound once before the loop.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[2]);
		GLES20.glUniform1i(renderer.textureUniform, 0);
		
		for (int i = 0; i < tileCount; i++) {
			vertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			vertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			
			Matrix.setIdentityM(renderer.modelMatrix, 0);
			// Uses cameraOffset and zoom, not Backdrop's smoothedCamera and renderZoom. Each quad
			// is offset by 26 units from origin.y, and tiles step 1024 units to the right, scaled
			// by zoom.
			Matrix.translateM(renderer.modelMatrix, 0, -(LevelScreen.cameraOffset.x + (this.origin.x + i * 1024) * LevelScreen.zoom), -(LevelScreen.cameraOffset.y + (26 + this.origin.y) * LevelScreen.zoom), 1.0f);
			Matrix.rotateM(renderer.modelMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
			Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
			Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom, LevelScreen.zoom, 0.0f);
			GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		}
	}
	
	/**
	 * Pass the same World that was given to the constructor. draw does not touch the body, so it
	 * still renders after this call.
	 */
	public final void destroy(World world) {
		world.destroyBody(body);
	}
}
