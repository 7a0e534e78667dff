/*
 * Builds one level obstacle in one of three variants. The variant picks a textured quad and two
 * collision boxes, and both boxes become fixtures on one Box2D body created at the given position.
 * draw() renders the quad at that same pixel position, using the renderer's shared matrices and
 * the camera state in LevelScreen. Pixel sizes are divided by 30 to get physics meters.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;
import com.welnomex.ytkykn.ui.LevelScreen;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class Obstacle {
	private Body body;
	private PointF position;
	private int variant = 0;
	private int textureIndex;
	private float alpha = 1;

	private FloatBuffer mesh;
	private ShortBuffer indexBuffer;

	public Obstacle(PointF position, int variant, World world) {
		this.position = position;
		this.variant = variant;

		// box
		PointF groundBox1Offset = new PointF();
		PointF groundBox1Size = new PointF();
		PointF groundBox2Offset = new PointF();
		PointF groundBox2Size = new PointF();
		// Each case sets the quad extents, the texture slot, and two boxes; a box is given as the
		// offset of its centre from position plus its full width and height.
		switch (variant) {
		case 0:
			mesh = GlHelper.createVertexBuffer(-64, -32, 64, 32);
			textureIndex = 26;
			groundBox1Offset.set(-13, -3);
			groundBox1Size.set(32, 86);
			groundBox2Offset.set(6, -23);
			groundBox2Size.set(30, 10);
			break;
		case 1:
			mesh = GlHelper.createVertexBuffer(-128, -32, 128, 32);
			textureIndex = 27;
			groundBox1Offset.set(-13, -41);
			groundBox1Size.set(32, 136);
			groundBox2Offset.set(6, -87);
			groundBox2Size.set(30, 10);
			break;
		case 2:
			mesh = GlHelper.createVertexBuffer(-128, -32, 128, 32);
			textureIndex = 28;
			groundBox1Offset.set(-13, -22);
			groundBox1Size.set(32, 174);
			groundBox2Offset.set(6, -87);
			groundBox2Size.set(30, 10);
			break;
		}
		indexBuffer = GlHelper.createIndexBuffer();

		// body
		BodyDef def = new BodyDef();
		// Box2D works in meters, so (300, 150) pixels becomes (10, 5). BodyDef's default type is
		// static, so this body is not moved by the simulation.
		def.position.set(position.x / 30f, position.y / 30f);
		body = world.createBody(def);
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, hence the halving: variant 0's 32 by 86 box becomes about
		// 0.53 by 1.43 meters, centred at (-0.43, -0.1) from the body.
		shape.setAsBox(groundBox1Size.x / 2 / 30f, groundBox1Size.y / 2 / 30f,
				new Vec2(groundBox1Offset.x / 30f, groundBox1Offset.y / 30f), 0);
		FixtureDef box1Fixture = new FixtureDef();
		box1Fixture.shape = shape;
		box1Fixture.restitution = 0.4f;
		body.createFixture(box1Fixture);
		shape = new PolygonShape();
		shape.setAsBox(groundBox2Size.x / 2 / 30f, groundBox2Size.y / 2 / 30f,
				new Vec2(groundBox2Offset.x / 30f, groundBox2Offset.y / 30f),
				(float) (-35 * Math.PI / 180));
		// The same FixtureDef is reused, so the second fixture also gets restitution 0.4.
		// createFixture copies the shape, so swapping in the new shape leaves the first fixture
		// unchanged.
		box1Fixture.shape = shape;
		body.createFixture(box1Fixture);

		body.setUserData(new BodyData(3));
	}

	public final void draw(GameRenderer renderer) {
		((Buffer) mesh).position(0);
		GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, mesh);
		((Buffer) mesh).position(3);
		GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT,
				false, 5 * Float.SIZE / 8, mesh);
		GLES20.glUniform1f(renderer.alphaUniform, alpha);

		// model view projection matrix
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// The matrix is projection × view × a translation to the camera-offset, zoomed position at
		// depth 1. It is then scaled by zoom in x and y, with z flattened to 0.
		Matrix.translateM(renderer.modelMatrix, 0,
				-(LevelScreen.cameraOffset.x + (position.x * LevelScreen.zoom)),
				-(LevelScreen.cameraOffset.y + (position.y * LevelScreen.zoom)), 1);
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
				renderer.textures.playFieldTextures[textureIndex]);
		GLES20.glUniform1i(renderer.textureUniform, 0);

		// draw
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);

	}

	public final void destroy(World world) {
		world.destroyBody(body);
	}
}
