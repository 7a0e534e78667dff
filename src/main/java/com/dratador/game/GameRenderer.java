package com.dratador.game;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.game.graphics.LevelManager;
import com.game.graphics.TextureLoader;
import com.welnomex.ytkykn.sound.SoundManager;
import com.welnomex.ytkykn.ui.ResultMenu;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the screens on an 800x480 virtual screen. Objects negate their coordinates, so the
 * projection maps x 0..-800 and y 0..-480 onto the view left to right and top to bottom.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = uMVPMatrix * aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uAlpha;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;\n"
			+ "}\n";

	public final Context context;
	public TextureLoader textures;
	public final LevelManager levels;
	public final SoundManager scores;

	public int positionAttrib, texCoordAttrib, alphaUniform, matrixUniform, textureUniform;
	public final float[] modelMatrix = new float[16], mvpMatrix = new float[16],
			viewMatrix = new float[16], projectionMatrix = new float[16];

	private float width = 800.0F, height = 480.0F;

	private ResultMenu menu;

	public GameRenderer(TKnockActivity context) {
		this.context = context;
		levels = new LevelManager(context);
		scores = new SoundManager(this);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, GlHelper.loadShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER));
		GLES20.glAttachShader(program, GlHelper.loadShader(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);

		positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordAttrib = GLES20.glGetAttribLocation(program, "aTexCoord");
		alphaUniform = GLES20.glGetUniformLocation(program, "uAlpha");
		matrixUniform = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		textureUniform = GLES20.glGetUniformLocation(program, "uTexture");
		GLES20.glEnableVertexAttribArray(positionAttrib);
		GLES20.glEnableVertexAttribArray(texCoordAttrib);

		// Bitmaps upload premultiplied, and the shader scales the whole colour by the alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);

		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.orthoM(projectionMatrix, 0, 0.0F, -800.0F, -480.0F, 0.0F, -10.0F, 10.0F);

		textures = new TextureLoader(context);
		textures.loadButtons();
		textures.loadHelpPopup();
		textures.loadLevelScreen();
		textures.loadLevelTransition();
		textures.loadPlayField();
		textures.loadStartScreen();

		if (menu == null)
			menu = new ResultMenu(this);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		menu.updateBackground();
		menu.handleButtons();
		menu.draw(this);
	}

	/**
	 * Called on the UI thread; the screens only raise flags that the next frame acts on.
	 */
	public final void onTouch(MotionEvent event) {
		if (menu != null)
			menu.handleTouch(event);
	}

	public final PointF screenToWorld(float x, float y) {
		return new PointF(x * 800.0F / width, y * 480.0F / height);
	}

	/**
	 * Moves the event itself into the 800x480 space, all its pointers with it.
	 */
	public final void adjustTouch(MotionEvent event) {
		android.graphics.Matrix scale = new android.graphics.Matrix();
		scale.setScale(800.0F / width, 480.0F / height);
		event.transform(scale);
	}
}
