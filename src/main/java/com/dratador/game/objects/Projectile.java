/*
 * Represents a ball that first exists only as a position, which aimFrom places next to a launch
 * origin. launch then creates a circular Box2D bullet body and pushes it. After that, update
 * copies the body's motion into pixel coordinates and follows the contact flags that
 * ContactHandler writes. State runs 0 before launch, 1 in flight, 2 fading after it settles, and 3
 * finished. update and isGrounded read the body and so need launch to have run, while destroy
 * checks for a missing body.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;
import com.welnomex.ytkykn.sound.SoundManager;
import com.welnomex.ytkykn.ui.LevelScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class Projectile {
    // physics
    private Body body;

    // visuals
    public PointF position;
    private FloatBuffer vertices;
    private ShortBuffer indices;
    private float angle = 0.0f;
    /**
     * Number of consecutive updates in which the ball has touched something.
     */
    private int settleFrames = 0;
    /**
     * Fading lowers this value.
     */
    private float alpha = 1.0f;

    // state
    public int state = 0;

    public Projectile(PointF position) {
        this.position = position;

        vertices = GlHelper.createVertexBuffer(-16.0f, -16.0f, 16.0f, 16.0f);
        indices = GlHelper.createIndexBuffer();
    }

    public final void aimFrom(PointF origin, float angle) {
        // The angle is in radians. An angle of 0 puts the ball 12 pixels along +x from origin, and
        // π/2 puts it 12 pixels along +y.
        position.x = origin.x + (float) Math.cos(angle) * 12;
        position.y = origin.y + (float) Math.sin(angle) * 12;
    }

    public final void draw(GameRenderer renderer) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertices);
        vertices.position(3);
        GLES20
                .glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertices);

        GLES20.glUniform1f(renderer.alphaUniform, alpha);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Uses the same camera offset, zoom and negation as Bird, so both move together on screen.
        Matrix.translateM(renderer.modelMatrix, 0,
                -(LevelScreen.cameraOffset.x + (position.x * LevelScreen.zoom)),
                -(LevelScreen.cameraOffset.y + (position.y * LevelScreen.zoom)), 1.0f);
        Matrix.rotateM(renderer.modelMatrix, 0, angle, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom, LevelScreen.zoom, 0.0f);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[3]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);
    }

    public final void update(SoundManager sound) {
        // Meters back to pixels at 30 per meter.
        Vec2 pos = body.getPosition();
        position.x = pos.x * 30.0f;
        position.y = pos.y * 30.0f;

        angle = 180 * body.getAngle() / (float) Math.PI;

        if (this.state == 1) {
            BodyData data = (BodyData) body.getUserData();
            // The flag is cleared and the impulse zeroed, so each reported contact plays at most
            // one sound.
            if (data.collided) {
                data.collided = false;

                if (data.collisionImpulse > 2.0f) {
                    sound.playSound(sound.ballHitPlatformSound, data.collisionImpulse);
                }

                data.collisionImpulse = 0.0f;
            }
            // Leaving a gate finishes the ball at once and skips the fade.
            if (data.hazard) {
                this.state = 3;
            }
            else {
                if (data.contacting) {
                    ++this.settleFrames;
                }
                else {
                    this.settleFrames = 0;
                }
                // Fading starts only after eleven consecutive updates in contact, and only while
                // the spin is under 2 radians per second in either direction. A ball still
                // spinning fast keeps waiting.
                if (this.settleFrames > 10) {
                    if (body.getAngularVelocity() > -2.0f && body.getAngularVelocity() < 2.0f) {
                        this.state = 2;
                    }
                }
            }
        }
        else if (this.state == 2) {
            // Alpha takes about twenty updates to drop below zero, and then the state becomes 3.
            this.alpha -= 0.05;

            if (this.alpha < 0.0f) {
                this.state = 3;
            }
        }
    }

    public final void destroy(World world) {
        if (body != null) {
            world.destroyBody(body);
        }
    }

    public final void launch(World world, float power, float angle) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position.x / 30.0f, position.y / 30.0f);
        bodyDef.type = BodyType.DYNAMIC;
        // Bullet mode gives the fast body continuous collision detection, so it does not skip
        // through thin bodies between steps.
        bodyDef.bullet = true;
        bodyDef.angularDamping = 0.5f;
        body = world.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        // A radius of 0.4 m is 12 pixels at 30 pixels per meter.
        shape.m_radius = 0.4f;

        FixtureDef def = new FixtureDef();
        def.density = 0.8f;
        def.shape = shape;
        def.restitution = 0.7f;
        def.friction = 1.0f;
        body.createFixture(def);

        // The force is applied once at the centre of mass, so it acts only during the next world
        // step. A power of 10 gives a force of 90 along the launch angle.
        float force = 9.0f * power;
        Vec2 vector = new Vec2((float) Math.cos(angle) * force, (float) Math.sin(angle) * force);
        body.applyForce(vector, body.getWorldCenter());

        // Type 0 marks the body as the projectile for ContactHandler.
        BodyData data = new BodyData(0);
        body.setUserData(data);

        this.state = 1;
    }

    /**
     * Stays true from the first contact of any kind, because ContactHandler sets grounded and
     * never clears it.
     */
    public final boolean isGrounded() {
        BodyData data = (BodyData) body.getUserData();
        return data.grounded;
    }
}
