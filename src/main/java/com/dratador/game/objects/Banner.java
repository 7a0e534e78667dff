/*
 * Draws a strip as three textured quads that share one alpha value. The middle piece has its own
 * vertex buffer, which depends on length and is rebuilt whenever setLength accepts a new value.
 * The two end pieces reuse one fixed buffer, drawn with different textures: one sits near position
 * and the other one length further along. draw turns blending off before it returns.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Banner {
    // properties
    public PointF position;
    /**
     * Default and floor for the strip length. The constructor and setLength only accept values
     * above 42, so a requested length of 22 leaves it at 42.
     */
    private float length = 42.0f;

    // visuals
    private float alpha = 1.0f;

    // buffers
    private FloatBuffer bodyVertices;
    /**
     * One buffer serves both end pieces. Only the translation and the bound texture differ between
     * the two draws.
     */
    private FloatBuffer capVertices;
    private ShortBuffer indices;

    public Banner(PointF position, float length) {
        this.position = position;
        if (length > 42.0f) {
            this.length = length;
        }

        // Builds the middle buffer from the length settled just above, so it has to run after the
        // length check.
        this.rebuild();

        capVertices = GlHelper.createVertexBuffer(-12.0f, 0.0f, 52.0f, 16.0f);
        indices = GlHelper.createIndexBuffer();
    }

    private void rebuild() {
        // A length of 58 gives 36 for the last argument.
        bodyVertices = GlHelper.createVertexBuffer(-12.0f, 0.0f, 52.0f, length - 22.0f);
    }

    public final void setLength(float length) {
        if (length > 42.0f) {
            this.length = length;

            // Only runs when the new length is accepted. Rejected values keep the previous buffer.
            this.rebuild();
        }
    }

    public final void draw(GameRenderer renderer) {
        GLES20.glEnable(GLES20.GL_BLEND);

        // Each vertex holds 5 interleaved floats (20 bytes). Offset 0 feeds the 3 position floats
        // and offset 3 feeds the 2 texture coordinates.
        bodyVertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20,
                bodyVertices);
        bodyVertices.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20,
                bodyVertices);

        // Set once here. The uniform stays in effect for all three quads.
        GLES20.glUniform1f(renderer.alphaUniform, this.alpha);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Coordinates are negated before translating, as in the other drawable objects. With
        // position.x 100 the middle piece is translated to -111.
        Matrix.translateM(renderer.modelMatrix, 0, -(11.0f + position.x), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[6]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);

        capVertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20,
                capVertices);
        capVertices.position(3);
        GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20,
                capVertices);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // With position.x 100 this end piece is translated to -95.
        Matrix.translateM(renderer.modelMatrix, 0, -(position.x - 5.0f), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[5]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // This end piece follows the length. With position.x 100 and length 58 it is translated to
        // -147.
        Matrix.translateM(renderer.modelMatrix, 0, -(position.x + length - 11.0f), -position.y, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[7]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);

        // The strip ends with blending disabled, whereas Marker, Bird and Projectile leave it
        // enabled.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
