/*
 * Builds a fixed platform in one of three sizes, chosen by type 0, 1 or 2, with both a textured
 * quad and a jbox2d body made of two box fixtures. The constructor picks the quad extent, texture
 * slot and collision boxes from the type. It divides pixel values by 30 for physics and tags the
 * body with BodyData(2). draw renders the quad at the stored position relative to LevelScreen's
 * camera offset and zoom, and destroy removes the body.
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
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class Platform {

	private PointF position;
	private int type = 0;
	private Body body;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private float alpha = 1.0f;

	/**
	 * Index into playFieldTextures: 23, 24 or 25, depending on the type.
	 */
	private int textureIndex;
	
	
	public Platform(PointF position, int type, World world) {
		this.position = position;
		this.type = type;
		
		PointF topCollisionOffset = new PointF();
		PointF topCollisionSize = new PointF();
		PointF bottomCollisionOffset = new PointF();
		PointF bottomCollisionSize = new PointF();
		
		// Only types 0, 1 and 2 are handled; any other value leaves vertexBuffer null and both
		// collision boxes at zero size.
		switch (this.type) {
		case 0:
			vertexBuffer = GlHelper.createVertexBuffer(-32.0f, -64.0f, 32.0f, 64.0f);
			textureIndex = 23;
			
			// Offsets are each box's centre relative to the body position, in pixels, and sizes
			// are full width and height. For every type the upper box is wider and thinner than
			// the lower one.
			topCollisionOffset.set(0, -19);
			topCollisionSize.set(116, 22);
			bottomCollisionOffset.set(0, 11);
			bottomCollisionSize.set(102, 38);
			break;
		case 1:
			vertexBuffer = GlHelper.createVertexBuffer(-32.0f, -128.0f, 32.0f, 128.0f);
			textureIndex = 24;
			
			topCollisionOffset.set(1, -21);
			topCollisionSize.set(192, 16);
			bottomCollisionOffset.set(1, 8);
			bottomCollisionSize.set(182, 42);
			break;
		case 2:
			vertexBuffer = GlHelper.createVertexBuffer(-32.0f, -256.0f, 32.0f, 256.0f);
			textureIndex = 25;
			
			topCollisionOffset.set(-2, -20);
			topCollisionSize.set(310, 20);
			bottomCollisionOffset.set(-3, 11);
			bottomCollisionSize.set(302, 40);
			break;
		}
		
		indexBuffer = GlHelper.createIndexBuffer();
		
		BodyDef bodyDef = new BodyDef();
		// The body origin is the platform position divided by 30; BodyDef's default type makes the
		// body static.
		bodyDef.position.set(this.position.x / 30.0f, this.position.y / 30.0f);
		body = world.createBody(bodyDef);
		
		PolygonShape shape = new PolygonShape();
		FixtureDef fixture = new FixtureDef();
		
		// setAsBox takes half-extents, hence the division by 2. For type 0 the upper box has
		// half-extents 58/30 ≈ 1.93 and 11/30 ≈ 0.37, centred at a y offset of -19/30 ≈ -0.63.
		shape.setAsBox(topCollisionSize.x / 2 / 30.0f, topCollisionSize.y / 2 / 30.0f, new Vec2(topCollisionOffset.x / 30.0f, topCollisionOffset.y / 30.0f), 0.0f);
		fixture.shape = shape;
		fixture.friction = 1.0f;
		fixture.restitution = 0.3f;
		body.createFixture(fixture);
		
		PolygonShape shape2 = new PolygonShape();
		shape2.setAsBox(bottomCollisionSize.x / 2 / 30.0f, bottomCollisionSize.y / 2 / 30.0f, new Vec2(bottomCollisionOffset.x / 30.0f, bottomCollisionOffset.y / 30.0f), 0.0f);
		// The FixtureDef is reused, so the lower box keeps friction 1.0 and restitution 0.3; only
		// its shape is a new PolygonShape.
		fixture.shape = shape2;
		body.createFixture(fixture);
		
		body.setUserData(new BodyData(2));
	}
	
	public final void draw(GameRenderer renderer) {
		// position the buffers
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
    	
    	// set global alpha value
    	GLES20.glUniform1f(renderer.alphaUniform, this.alpha);
    	
    	// position the sprite
		Matrix.setIdentityM(renderer.modelMatrix, 0);
		// The position is multiplied by zoom here because the later scaleM post-multiplies and so
		// scales only the quad's vertices, before this translation.
		float x = -(LevelScreen.cameraOffset.x + this.position.x * LevelScreen.zoom);
		float y = -(LevelScreen.cameraOffset.y + this.position.y * LevelScreen.zoom);
		Matrix.translateM(renderer.modelMatrix, 0, x, y, 1.0f);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
		Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom, LevelScreen.zoom, 0.0f);
		GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);
    	
    	// bind the platform texture
		GLES20.glEnable(GLES20.GL_BLEND);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	// playFieldTextures must have at least 26 entries for type 2's slot 25.
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[textureIndex]);
    	GLES20.glUniform1i(renderer.textureUniform, 0);
    	
    	// draw the platform
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}
	
	public final void destroy(World world) {
		world.destroyBody(body);
	}
}
