/*
 * Keeps a square dynamic Box2D body in step with a textured sprite. update copies the body's
 * position and angle into pixel coordinates and reads the contact flags that ContactHandler writes
 * into the body's BodyData. Hits above an impulse of 2 play a sound and switch to a hit face for a
 * while. Resting in contact with a type 4 body for several updates switches to a third face and
 * starts a fade, and leaving a gate ends the bird at once. The owner calls update each step, draw
 * each frame, and destroy to take the body out of the world.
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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class Bird {
    // physics
    private Body body;

    // texture type index
    private int textureIndex;

    // properties
    private PointF position;
    /**
     * Body rotation in degrees, as rotateM expects.
     */
    private float angle = 0.0f;
    private int variant = 0;
    /**
     * Number of consecutive updates spent touching a type 4 body.
     */
    private int stillFrames = 0;
    /**
     * True when the last update changed the pixel position.
     */
    public boolean moving = false;

    // visuals
    private FloatBuffer vertices;
    private ShortBuffer indices;
    private float alpha = 1.0f;
    /**
     * Face shown: 0 is normal, 1 follows a hit and 2 means settled. phaseTimer counts how long
     * phase 1 has lasted.
     */
    private int phase = 0;
    private int phaseTimer = 0;

    // state
    public int state = 0;

    public Bird(PointF position, int variant, World world) {
        this.position = position;
        this.variant = variant;

        vertices = GlHelper.createVertexBuffer(-32.0f, -32.0f, 32.0f, 32.0f);
        indices = GlHelper.createIndexBuffer();

        updateTexture();

        BodyDef bodyDef = new BodyDef();
        // Pixel coordinates are divided by 30 to get Box2D meters, and update multiplies by 30 to
        // convert back.
        bodyDef.position.set(position.x / 30.0f, position.y / 30.0f);
        bodyDef.type = BodyType.DYNAMIC;
        body = world.createBody(bodyDef);

        PolygonShape bodyShape = new PolygonShape();
        // Half-extents of 0.667 m, which is 20 pixels either side of the centre at 30 pixels per
        // meter.
        bodyShape.setAsBox(0.6666666667f, 0.6666666667f);

        FixtureDef bodyFixture = new FixtureDef();
        bodyFixture.density = 0.3f;
        bodyFixture.shape = bodyShape;
        bodyFixture.restitution = 0.3f;
        body.createFixture(bodyFixture);

        // Type 1 tells ContactHandler that this body is a bird.
        body.setUserData(new BodyData(1));
    }

    /**
     * The texture slot works out as 12 + 3 × variant + phase, so variant 1 in phase 2 uses slot
     * 17. A variant or phase outside 0 to 2 leaves textureIndex unchanged.
     */
    private void updateTexture() {
        switch (this.variant) {
        case 0:
            switch (phase) {
            case 0:
                this.textureIndex = 12;
                break;
            case 1:
                this.textureIndex = 13;
                break;
            case 2:
                this.textureIndex = 14;
                break;
            }
            break;
        case 1:
            switch (phase) {
            case 0:
                this.textureIndex = 15;
                break;
            case 1:
                this.textureIndex = 16;
                break;
            case 2:
                this.textureIndex = 17;
                break;
            }
            break;
        case 2:
            switch (phase) {
            case 0:
                this.textureIndex = 18;
                break;
            case 1:
                this.textureIndex = 19;
                break;
            case 2:
                this.textureIndex = 20;
                break;
            }
            break;
        }
    }

    public final void draw(GameRenderer renderer) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertices);
        vertices.position(3);
        GLES20
                .glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertices);

        GLES20.glUniform1f(renderer.alphaUniform, this.alpha);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Places the sprite at the camera offset plus the zoomed world position, negated like the
        // other objects.
        Matrix.translateM(renderer.modelMatrix, 0,
                -(LevelScreen.cameraOffset.x + (position.x * LevelScreen.zoom)),
                -(LevelScreen.cameraOffset.y + (position.y * LevelScreen.zoom)), 1.0f);
        Matrix.rotateM(renderer.modelMatrix, 0, angle, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        // Scaling on the right applies zoom to the quad's own vertices, while the translation
        // above already includes the zoom. It also flattens z to 0.
        Matrix.scaleM(renderer.mvpMatrix, 0, LevelScreen.zoom, LevelScreen.zoom, 0.0f);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[this.textureIndex]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);
    }

    public final void update(SoundManager sound) {
        Vec2 pos = body.getPosition();
        // Copied before the sync so moving can compare the old and new positions. Only an exact
        // match counts as not moving.
        PointF lastPosition = new PointF(position.x, position.y);
        position.x = pos.x * 30.0f;
        position.y = pos.y * 30.0f;

        if (position.equals(lastPosition.x, lastPosition.y)) {
            this.moving = false;
        }
        else {
            this.moving = true;
        }

        // Converts radians to degrees for rotateM.
        angle = 180 * body.getAngle() / (float) Math.PI;

        if (this.state == 0) {
            if (this.phase == 1) {
                // Phase 1 lasts 51 updates: 50 timer increments, then the reset on the next call.
                if (this.phaseTimer < 50) {
                    ++this.phaseTimer;
                }
                else {
                    this.phase = 0;
                    updateTexture();

                    this.phaseTimer = 0;
                }
            }

            // Each flag set by ContactHandler is cleared here and its impulse zeroed. A contact is
            // therefore handled once, and a later weak contact is not judged by an old value.
            BodyData data = (BodyData) body.getUserData();
            if (data.impacting) {
                data.impacting = false;

                // Only impulses above 2 play a sound, with the impulse passed as its strength, and
                // switch to the hit face.
                if (data.impactImpulse > 2.0f) {
                    sound.playSound(sound.boxHitBoxSound, data.impactImpulse);
                }
                if (data.impactImpulse > 2.0f) {
                    this.phase = 1;
                    updateTexture();
                }

                data.impactImpulse = 0.0f;
            }
            if (data.impacted) {
                data.impacted = false;

                if (data.impactForce > 2.0f) {
                    sound.playSound(sound.ballHitBoxSound, data.impactForce);
                }
                if (data.impactForce > 2.0f) {
                    this.phase = 1;
                    updateTexture();
                }

                data.impactForce = 0.0f;
            }
            if (data.bumped) {
                data.bumped = false;

                if (data.bumpImpulse > 2.0f) {
                    sound.playSound(sound.boxHitPlatformSound, data.bumpImpulse);
                }
                if (data.bumpImpulse > 2.0f) {
                    this.phase = 1;
                    updateTexture();
                }

                data.bumpImpulse = 0.0f;
            }
            // Leaving a gate's sensor sets the finished state directly and skips the fade.
            if (data.hazard) {
                this.state = 2;
            }
            else {
                if (data.sensing) {
                    ++this.stillFrames;
                }
                else {
                    this.stillFrames = 0;
                }

                // Needs six consecutive updates in contact, because any update without contact
                // resets the count.
                if (this.stillFrames > 5) {
                    this.state = 1;

                    this.phase = 2;
                    updateTexture();
                }
            }
        }
        else if (this.state == 1) {
            // Alpha takes about twenty updates to drop below zero, and then the state becomes 2.
            this.alpha -= 0.05;

            if (this.alpha < 0.0f) {
                this.state = 2;
            }
        }
    }

    /**
     * Removes the body from the world, so ContactHandler stops receiving its contacts.
     */
    public final void destroy(World world) {
        world.destroyBody(body);
    }
}
