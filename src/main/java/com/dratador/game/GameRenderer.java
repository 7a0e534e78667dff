/*
 * Runs the game's screens. onDrawFrame updates only the screen in front, reacts to the flags that
 * screen raised by swapping screens, then draws the level, carousel or menu with any panel and
 * help on top. onTouch runs on the UI thread and routes events to that same front screen, which is
 * why the screen fields are volatile. onSurfaceCreated must run before the first frame: it builds
 * the shader, stores the handles and matrices StaticSprite draws with, loads textures and creates
 * the menu, which the draw path uses with no null check.
 */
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
import com.welnomex.ytkykn.ui.CardCarousel;
import com.welnomex.ytkykn.ui.ControlPanel;
import com.welnomex.ytkykn.ui.LevelScreen;
import com.welnomex.ytkykn.ui.ResultMenu;
import com.welnomex.ytkykn.ui.StagePanel;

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
	public final SoundManager sounds;

	/**
	 * Shader handles set by onSurfaceCreated and read by StaticSprite on every draw; they stay 0
	 * until the surface exists.
	 */
	public int positionAttrib, texCoordAttrib, alphaUniform, matrixUniform, textureUniform;
	/**
	 * Scratch matrices shared by every sprite: each draw overwrites modelMatrix and mvpMatrix, so
	 * they hold only the last sprite's values, while view and projection are set once per surface.
	 */
	public final float[] modelMatrix = new float[16], mvpMatrix = new float[16],
			viewMatrix = new float[16], projectionMatrix = new float[16];

	/**
	 * Surface size in pixels; the 800x480 start makes the touch scaling 1 until onSurfaceChanged
	 * reports the real size.
	 */
	private float width = 800.0F, height = 480.0F;

	// The screen in front is the first of help, panel, level, carousel and menu that is set.
	volatile ResultMenu menu;
	volatile CardCarousel carousel;
	volatile LevelScreen level;
	volatile StagePanel panel;
	volatile ControlPanel help;
	/**
	 * Index into levels.levels of the level last started; startLevel sets it, and the help and
	 * panel screens built later reuse it.
	 */
	int levelIndex;

	public GameRenderer(TKnockActivity context) {
		this.context = context;
		levels = new LevelManager(context);
		sounds = new SoundManager(this);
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

		// The view stays identity, so each sprite's MVP is the projection times its own
		// translation.
		Matrix.setIdentityM(viewMatrix, 0);
		Matrix.orthoM(projectionMatrix, 0, 0.0F, -800.0F, -480.0F, 0.0F, -10.0F, 10.0F);

		// Runs on every surface creation, so textures are loaded again into a new loader for the
		// current GL context.
		textures = new TextureLoader(context);
		textures.loadButtons();
		textures.loadHelpPopup();
		textures.loadLevelScreen();
		textures.loadLevelTransition();
		textures.loadPlayField();
		textures.loadStartScreen();

		// The menu outlives surface recreation and is built only the first time.
		if (menu == null)
			menu = new ResultMenu(this);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// Kept for screenToWorld and adjustTouch; the projection stays 800x480 whatever the size,
		// so the picture stretches to fill the view.
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// When help finishes it is swapped for a fresh stage 3 panel on the same level, the same
		// panel a level in state 2 opens.
		if (help != null) {
			help.update();
			help.checkFinished();
			if (help.finished) {
				help = null;
				panel = new StagePanel(this, 3, levelIndex, 0);
			}
		} else if (panel != null) {
			panel.update();
			if (panel.levelsPressed) {
				level.dispose();
				level = null;
				panel = null;
				carousel = new CardCarousel(this, levels.levels);
			} else if (panel.replayPressed) {
				level.reset();
				startLevel(levelIndex);
			} else if (panel.nextPressed) {
				level.reset();
				startLevel(levelIndex + 1);
			} else if (panel.resumePressed) {
				level.resume();
				panel = null;
			} else if (panel.helpPressed) {
				panel = null;
				help = new ControlPanel(this);
			}
		} else if (level != null) {
			level.update();
			if (level.getState() == 2) {
				panel = new StagePanel(this, 3, levelIndex, 0);
			} else if (level.getState() == 3 && level.getOutcome() == 2) {
				levels.saveLevelStars(levelIndex, level.stars);
				if (levelIndex + 1 < levels.levels.length)
					levels.unlockLevel(levelIndex + 1);
				sounds.playSound(sounds.levelCompletedSound, 1);
				panel = new StagePanel(this, 1, levelIndex, level.stars);
			} else if (level.getState() == 3) {
				sounds.playSound(sounds.levelLostSound, 1);
				panel = new StagePanel(this, 2, levelIndex, 0);
			}
		} else if (carousel != null) {
			carousel.update();
			carousel.advance();
			if (carousel.backPressed) {
				carousel = null;
				menu.touchEnabled = true;
			} else if (carousel.getSelected() >= 0) {
				level = new LevelScreen(this);
				startLevel(carousel.getSelected());
				carousel = null;
			}
		} else {
			menu.updateBackground();
			menu.handleButtons();
			if (menu.playPressed)
				carousel = new CardCarousel(this, levels.levels);
		}

		// Drawing is apart from updating: the lowest screen that is set is the background, so a
		// panel or help draws over a level that is no longer updated.
		if (level != null)
			level.draw(this);
		else if (carousel != null)
			carousel.draw(this);
		else
			menu.draw(this);
		if (panel != null)
			panel.draw(this);
		if (help != null)
			help.draw(this);
	}

	/**
	 * Shared by replay, next and a carousel pick; it needs level set, and clearing panel hands the
	 * next frame back to the level.
	 */
	private void startLevel(int index) {
		levelIndex = index;
		level.loadLevel(levels.levels[index]);
		panel = null;
	}

	/**
	 * Called on the UI thread and hands the event to the screen in front, which only raises flags
	 * that the next frame acts on. StagePanel reads the event as it comes, so it gets it adjusted.
	 */
	public final void onTouch(MotionEvent event) {
		// Each volatile field is read once into a local, so the GL thread clearing one between the
		// null check and the call cannot turn the call into a null dereference.
		ControlPanel help = this.help;
		StagePanel panel = this.panel;
		LevelScreen level = this.level;
		CardCarousel carousel = this.carousel;
		if (help != null) {
			help.onTouch(event);
		} else if (panel != null) {
			// adjustTouch rewrites the event in place, so StagePanel sees 800x480 coordinates
			// while the other screens get the event untouched.
			adjustTouch(event);
			panel.onTouch(event);
		} else if (level != null) {
			level.onTouchEvent(event);
		} else if (carousel != null) {
			carousel.onTouch(event);
		} else if (menu != null) {
			menu.handleTouch(event);
		}
	}

	public final PointF screenToWorld(float x, float y) {
		// On a 1600x960 surface, (800, 480) maps to (400, 240).
		return new PointF(x * 800.0F / width, y * 480.0F / height);
	}

	/**
	 * Moves the event itself into the 800x480 space, all its pointers with it.
	 */
	public final void adjustTouch(MotionEvent event) {
		// Only a scale is needed because both spaces start at the top left; a new Matrix is built
		// on each call.
		android.graphics.Matrix scale = new android.graphics.Matrix();
		scale.setScale(800.0F / width, 480.0F / height);
		event.transform(scale);
	}
}
