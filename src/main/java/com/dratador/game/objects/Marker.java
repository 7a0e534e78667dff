/*
 * Draws one textured quad from texture slot 4 at position. Unlike Bird and Projectile, it applies
 * no camera offset or zoom.
 */
package com.dratador.game.objects;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dratador.game.GameRenderer;
import com.dratador.game.GlHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class Marker {
    // properties
    public PointF position;

    // visuals
    private float alpha = 1.0f;

    // buffers
    private static FloatBuffer vertices;
    /**
     * These buffers are static, so every marker draws with the ones made by the most recent
     * constructor call. Each construction replaces them with buffers built from the same
     * arguments.
     */
    private static ShortBuffer indices;

    public Marker(PointF position) {
        this.position = position;

        vertices = GlHelper.createVertexBuffer(-16.0f, -16.0f, 16.0f, 16.0f);
        indices = GlHelper.createIndexBuffer();
    }

    /**
     * Enables blending and leaves it on after drawing.
     */
    public final void draw(GameRenderer renderer) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(renderer.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertices);
        vertices.position(3);
        GLES20
                .glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertices);

        GLES20.glUniform1f(renderer.alphaUniform, this.alpha);

        Matrix.setIdentityM(renderer.modelMatrix, 0);
        // Position is negated like in the other drawable objects. Queue slides markers by writing
        // position.x directly, and the next draw picks up the change.
        Matrix.translateM(renderer.modelMatrix, 0, -position.x, -position.y, 1.0f);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.viewMatrix, 0, renderer.modelMatrix, 0);
        Matrix
                .multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, renderer.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.matrixUniform, 1, false, renderer.mvpMatrix, 0);

        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textures.playFieldTextures[4]);
        GLES20.glUniform1i(renderer.textureUniform, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indices);
    }
}
