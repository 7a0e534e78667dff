/*
 * Runs one slingshot level: it owns a JBox2D world, builds bodies from LevelData, steps the
 * physics, turns touches into aiming, panning and pinch zoom, draws everything in layers and
 * decides the win or loss. loadLevel must run before update, draw or reset, since they use the
 * objects it creates; reset tears those down again, and dispose calls reset before dropping the
 * world. The camera values (zoom, renderZoom, cameraOffset, smoothedCamera) are static and shared
 * with PinchZoomListener, while the offset limits are instance fields that updateBounds recomputes
 * after each zoom change. update drives the shot cycle: a release launches the projectile, its
 * flight is traced as a trail, and on landing the next marker is popped from the queue and tweened
 * into the slingshot.
 */
package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.dratador.game.Button;
import com.dratador.game.GameRenderer;
import com.dratador.game.TKnockActivity;
import com.dratador.game.Tween;
import com.game.graphics.Anchor;
import com.game.graphics.LevelData;
import com.game.graphics.Node;
import com.game.graphics.Vertex;
import com.dratador.game.objects.Backdrop;
import com.dratador.game.objects.Bird;
import com.dratador.game.objects.ContactHandler;
import com.dratador.game.objects.Gate;
import com.dratador.game.objects.GroundStrip;
import com.dratador.game.objects.Marker;
import com.dratador.game.objects.Obstacle;
import com.dratador.game.objects.Platform;
import com.dratador.game.objects.Projectile;
import com.dratador.game.objects.Queue;
import com.dratador.game.objects.Slingshot;
import com.dratador.game.objects.Sprite;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public final class LevelScreen
{
    // Camera
    private Tween reloadTween;
    /**
     * Current camera scale; it is static, so PinchZoomListener reads and writes it directly
     * without going through an instance.
     */
    public static float zoom = 1;
    public static float renderZoom = 1;
    /**
     * Translation of the level in screen units; loadLevel, panning and pinching all clamp it into
     * [minOffset, maxOffset] before storing it.
     */
    public static PointF cameraOffset = new PointF(0, 0);
    /**
     * Written only by easeCamera, as a value derived from cameraOffset and the max limits.
     */
    public static PointF smoothedCamera = new PointF(0, 0);

    /**
     * Limits for cameraOffset, set by updateBounds from the level size and zoom; min never ends up
     * above max.
     */
    float minOffsetX = 0;
    float maxOffsetX = 0;
    float minOffsetY = 0;
    float maxOffsetY = 0;

    LevelData level;

    private GameRenderer gameContext;
    ScaleGestureDetector scaleDetector;

    private ArrayList<Projectile> projectiles = new ArrayList<>();
    private ArrayList<Bird> blocks = new ArrayList<>();
    private ArrayList<Platform> platforms = new ArrayList<>();
    private ArrayList<Obstacle> obstacles = new ArrayList<>();
    private ArrayList<ArrayList<Sprite>> trajectories = new ArrayList<>();

    private Slingshot slingshot;
    private Projectile activeProjectile;
    private Projectile lastProjectile;
    private Queue shotQueue;
    private Gate wall;
    private GroundStrip ground;
    private Backdrop backdrop;

    private World physicsWorld;

    /**
     * False while a projectile is in flight and during the reload tween, so touches cannot aim
     * until the next projectile has arrived.
     */
    private boolean canAim = false;
    /**
     * Recomputed on every update: panning and pinching are off while the slingshot is pulled, so a
     * drag cannot both aim and move the camera.
     */
    private boolean panEnabled = false;

    /**
     * update and touch input run only in state 1; pause sets 2 and the end of the level sets 3.
     */
    public int state = 1;
    /**
     * Stays 0 until the level ends; update sets 2 when every block is gone and 1 when the shots
     * run out with all blocks at rest.
     */
    public int outcome = 0;
    /**
     * Counts releases since the last reset; compared with level.starThresholds when the level is
     * won.
     */
    private int launchCount = 0;
    public int stars = 0;

    private Button pauseButton;

    /**
     * Turned off by pause and at the end of the level, so a finished or paused screen ignores
     * touches even while state still says otherwise.
     */
    private boolean inputEnabled = false;

    public LevelScreen(GameRenderer context)
    {
        this.gameContext = context;
        // Positive y, so gravity pulls bodies toward larger y values.
        Vec2 gravity = new Vec2( 0, 10 );

        // The second argument lets resting bodies sleep in this JBox2D World constructor.
        physicsWorld = new World(gravity, true);
        ContactHandler contactListener = new ContactHandler( );
        physicsWorld.setContactListener(contactListener);

        slingshot = new Slingshot(new PointF(0, 0));

        pauseButton = new Button(718, 10, context.textures.buttonTextures[6], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));

        // Init pinch zoom on the UI thread
        ((TKnockActivity) context.context).runOnUiThread(new ScaleSetupTask(this, context));
        // Paired with unloadSounds in dispose.
        context.sounds.loadSounds();
    }

    /**
     * With zoom 1 and a level 1600 wide, minOffsetX is 800 - 1600 = -800 and maxOffsetX is 0, so
     * the camera can scroll the full width. A level narrower than 800 is pinned at x 0, while one
     * shorter than 480 gets min and max both 480 - height, which pins its bottom edge to the
     * bottom of the 480-high view; for a height of 300 both are 180.
     */
    final void updateBounds()
    {
        // Calculate scaled level size
        float scaledWidth = level.size.x * zoom;
        if (scaledWidth >= 800)
        {
            minOffsetX = 800 - scaledWidth;
            maxOffsetX = 0;
        }
        else
        {
            minOffsetX = 0;
            maxOffsetX = minOffsetX;
        }
        float scaledHeight = level.size.y * zoom;
        if (scaledHeight >= 480)
        {
            minOffsetY = 480 - scaledHeight;
            maxOffsetY = 0;
        }
        else
        {
            minOffsetY = 480 - scaledHeight;
            maxOffsetY = minOffsetY;
        }
    }

    /**
     * Places smoothedCamera one third of the way from the max limit toward cameraOffset: with
     * maxOffsetX 0 and cameraOffset.x -600 it gives -200. Must be called after any cameraOffset
     * change to keep the two in step.
     */
    final void easeCamera()
    {
        smoothedCamera.x = maxOffsetX + (cameraOffset.x - maxOffsetX) / 3;
        smoothedCamera.y = maxOffsetY + (cameraOffset.y - maxOffsetY) / 3;
    }

    /**
     * Called by loadLevel and PinchZoomListener right after zoom changes so renderZoom follows it.
     */
    static void updateZoom()
    {
        if (zoom > 1)
            renderZoom = 1 + (zoom-1) / 1;
        else if (zoom < 1)
            renderZoom = 1 - (1-zoom) / 1;
        else
            renderZoom = 1;
        renderZoom = zoom;
    }

    // Input
    private PointF dragStart = new PointF( );
    /**
     * -1 means no pointer is tracked for panning, which makes ACTION_MOVE ignored.
     */
    private int activePointerId = -1;

    /**
     * Routes one touch to the pause button, then to the slingshot when aiming is allowed, then to
     * pinch and pan when panning is allowed; both can see the same event only while the slingshot
     * is not pulled.
     */
    public final void onTouchEvent(MotionEvent e)
    {
        if (inputEnabled && state == 1)
        {
            PointF screenPosition = gameContext.screenToWorld(e.getX(), e.getY());
            pauseButton.handleTouch(e.getAction(), screenPosition);

            if (canAim)
            {
                screenPosition = gameContext.screenToWorld(e.getX(), e.getY());
                // Undoes the camera to get level coordinates: screen x 500 with offset -200 and
                // zoom 2 gives (500 + 200) / 2 = 350.
                screenPosition.x = (screenPosition.x - cameraOffset.x) / zoom;
                screenPosition.y = (screenPosition.y - cameraOffset.y) / zoom;
                slingshot.onTouch(e.getAction(), screenPosition);
                // While pulled, the projectile is kept on the pouch and faces opposite the
                // slingshot angle, hence the subtraction of pi.
                if (slingshot.pulled)
                    activeProjectile.aimFrom(slingshot.pouch, slingshot.angle - (float)Math.PI);
            }

            if (panEnabled)
            {
                // Null until ScaleSetupTask has run on the UI thread, so early touches only pan.
                if (scaleDetector != null)
                    scaleDetector.onTouchEvent(e);

                // Pan
                switch (e.getAction() & MotionEvent.ACTION_MASK)
                {
                case MotionEvent.ACTION_DOWN:
                    PointF dragPos = gameContext.screenToWorld(e.getX( ), e.getY( ));
                    dragStart.x = dragPos.x;
                    dragStart.y = dragPos.y;
                    activePointerId = e.getPointerId(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId != -1)
                    {
                        // Find the index of the active pointer and fetch its position
                        final int pointerIndex = e.findPointerIndex(activePointerId);
                        if (pointerIndex != -1)
                        {
                            dragPos = gameContext.screenToWorld(e.getX(pointerIndex), e.getY(pointerIndex));
                            // Panning is skipped while a pinch is in progress, yet dragStart is
                            // still updated below so the camera does not jump when the pinch ends.
                            if (scaleDetector == null || !scaleDetector.isInProgress())
                            {
                                float dx = dragPos.x - dragStart.x; // translate x
                                float dy = dragPos.y - dragStart.y; // translate y

                                // Calculate constrained camera offset
                                float newX = cameraOffset.x + dx;
                                float newY = cameraOffset.y + dy;

                                // Clamping keeps the level covering the view as far as
                                // updateBounds allows.
                                cameraOffset.x = Math.max(minOffsetX, Math.min(newX, maxOffsetX));
                                cameraOffset.y = Math.max(minOffsetY, Math.min(newY, maxOffsetY));

                                easeCamera();
                            }
                            // dragStart moves with each event, so dx and dy are per-event deltas
                            // rather than totals since ACTION_DOWN.
                            dragStart.x = dragPos.x;
                            dragStart.y = dragPos.y;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Untrack the pointer
                    final int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = e.getPointerId(pointerIndex);

                    if (pointerId == activePointerId)
                    {
                        // Select another pointer for tracking
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                        dragPos = gameContext.screenToWorld(e.getX(newPointerIndex), e.getY(newPointerIndex));
                        dragStart.x = dragPos.x;
                        dragStart.y = dragPos.y;
                        activePointerId = e.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Appends platforms, birds and obstacles to the lists without clearing them, so reset must
     * have emptied them before another level loads.
     */
    public final void loadLevel(LevelData levelData)
    {
        level = levelData;

        // Zoom and bounds must be set before the camera is clamped. The initial zoom comes from
        // level.startZoom.
        zoom = level.startZoom;
        updateZoom();
        updateBounds();

        // Clamps 0 into the new limits: for a short level with both Y limits at 180 the camera
        // starts at y 180.
        cameraOffset.x = Math.max(minOffsetX, Math.min(0, maxOffsetX));
        cameraOffset.y = Math.max(minOffsetY, Math.min(0, maxOffsetY));
        easeCamera();

        backdrop = new Backdrop(level.size);
        ground = new GroundStrip(physicsWorld, new PointF(0, level.groundY), level.size);
        wall = new Gate(physicsWorld, new PointF(0, 0), level.size.x);

        slingshot.setOrigin(new PointF(level.slingshotPosition.x, level.slingshotPosition.y));
        shotQueue = new Queue(new PointF(14, 14), level.counters);
        // The first projectile starts on the pouch directly, with no reload tween, and aiming is
        // enabled at once.
        activeProjectile = new Projectile(new PointF());
        activeProjectile.aimFrom(slingshot.pouch, slingshot.angle - (float)Math.PI);
        canAim = true;

        for (int i = 0; i < level.anchors.length; i++)
        {
            Anchor anchor = level.anchors[i];
            platforms.add(new Platform(new PointF(anchor.x, anchor.y), anchor.index, physicsWorld));
        }
        for (int i = 0; i < level.vertices.length; i++)
        {
            Vertex v = level.vertices[i];
            blocks.add(new Bird(new PointF(v.x, v.y), v.index, physicsWorld));
        }
        // Joints are optional; anchors and vertices are read without a null check and must be
        // present.
        if (level.joints != null)
        {
            for (int i = 0; i < level.joints.length; i++)
            {
                Node node = level.joints[i];
                obstacles.add(new Obstacle(new PointF(node.x, node.y), node.index, physicsWorld));
            }
        }

        state = 1;
        inputEnabled = true;
    }

    /**
     * Draws back to front, so later objects cover earlier ones: the slingshot back and front are
     * drawn on either side of the trails and projectiles, which puts those between the two layers,
     * and birds, the queue and the pause button go on top.
     */
    public final void draw(GameRenderer context)
    {
        GLES20.glEnable(GLES20.GL_BLEND);

        backdrop.draw(context);
        ground.draw(context);

        for (int i = 0; i < platforms.size(); i++)
            platforms.get(i).draw(context);
        for (int i = 0; i < obstacles.size(); i++)
            obstacles.get(i).draw(context);

        slingshot.drawBack(context);

        for (int i = 0; i < trajectories.size(); i++)
        {
            ArrayList<Sprite> trajectory = trajectories.get(i);
            for (int j = 0; j < trajectory.size(); j++)
                trajectory.get(j).draw(context);
        }

        if (activeProjectile != null)
            activeProjectile.draw(context);

        for (int i = 0; i < projectiles.size(); i++)
            projectiles.get(i).draw(context);

        slingshot.drawFront(context);

        for (int i = 0; i < blocks.size(); i++)
            blocks.get(i).draw(context);

        if (shotQueue != null)
            shotQueue.draw(context);

        // Draw HUD
        if (state == 1)
            pauseButton.draw(context);
    }

    /**
     * reset runs first because it still needs physicsWorld to destroy bodies; the world is dropped
     * only afterwards.
     */
    public final void dispose()
    {
        reset();

        slingshot.releaseBuffers( );

        scaleDetector = null;
        physicsWorld = null;

        gameContext.sounds.unloadSounds();
    }

    public final int getOutcome()
    {
        return outcome;
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Stops update and input; resume sets both back.
     */
    public final void pause()
    {
        state = 2;
        inputEnabled = false;
    }

    /**
     * Bodies are destroyed in the world before their objects are dropped. Trail sprites have no
     * bodies and are only removed. ground, wall and shotQueue must exist, so this cannot run
     * before loadLevel().
     */
    public final void reset()
    {
        // New PointF objects replace the static camera points, and the limits return to 0 so a
        // later clamp before updateBounds pins the camera at 0.
        zoom = 1;
        renderZoom = 1;
        cameraOffset = new PointF(0, 0);
        smoothedCamera = new PointF(0, 0);
        minOffsetX = 0;
        maxOffsetX = 0;
        minOffsetY = 0;
        maxOffsetY = 0;

        launchCount = 0;
        stars = 0;
        canAim = false;
        lastProjectile = null;

        ground.destroy(physicsWorld);
        ground = null;

        wall.destroy(physicsWorld);
        wall = null;

        backdrop = null;
        shotQueue.clear( );
        shotQueue = null;

        if (activeProjectile != null)
        {
            activeProjectile.destroy(physicsWorld);
            activeProjectile = null;
        }
        // Each loop destroys the body of the element at index 0 and then removes it, until the
        // list is empty.
        while (projectiles.size() > 0)
        {
            Projectile projectile = projectiles.get(0);
            projectile.destroy(physicsWorld);
            projectiles.remove(0);
        }

        while (blocks.size() > 0)
        {
            Bird block = blocks.get(0);
            block.destroy(physicsWorld);
            blocks.remove(0);
        }

        while (platforms.size() > 0)
        {
            Platform platform = platforms.get(0);
            platform.destroy(physicsWorld);
            platforms.remove(0);
        }

        while (obstacles.size() > 0)
        {
            Obstacle obstacle = obstacles.get(0);
            obstacle.destroy(physicsWorld);
            obstacles.remove(0);
        }

        while (trajectories.size() > 0)
        {
            ArrayList<Sprite> trajectory = trajectories.get(0);

            while (trajectory.size() > 0)
            {
                trajectory.remove(0);
            }

            trajectories.remove(0);
        }
    }

    public final void resume()
    {
        state = 1;
        inputEnabled = true;
    }

    /**
     * Runs one 1/60 s frame in state 1 only: physics step, launch handling, projectile and trail
     * updates, reload, bird cleanup, then the win and loss checks and the pause button.
     */
    public final void update()
    {
        if (state == 1)
        {
            // JBox2D step with 6 velocity and 2 position iterations; forces are cleared after each
            // step.
            physicsWorld.step(1f / 60, 6, 2);
            physicsWorld.clearForces();

            slingshot.update();
            // released is reset here so one release launches only one projectile.
            if (slingshot.released)
            {
                slingshot.released = false;
                canAim = false;

                // The pull distance and reversed angle set the launch, so the projectile flies
                // opposite the pull.
                activeProjectile.launch(physicsWorld, slingshot.pullDistance, slingshot.angle - (float)Math.PI);
                gameContext.sounds.playSound(gameContext.sounds.ballThrowSound, 1);

                launchCount++;
                lastProjectile = activeProjectile;
                projectiles.add(activeProjectile);
                activeProjectile = null;

                // Each launch opens a new trail list; the code below always appends to the last
                // one.
                trajectories.add(new ArrayList<>());

                slingshot.reset();
            }
            if (slingshot == null || slingshot.pulled)
                panEnabled = false;
            else
                panEnabled = true;

            Projectile projectile;

            // Update launched projectiles
            for (int i = 0; i < projectiles.size(); i++)
            {
                projectile = projectiles.get(i);
                projectile.update(gameContext.sounds);

                if (projectile.state == 3)
                {
                    projectile.destroy(physicsWorld);
                    // Stepping i back keeps the loop from skipping the element that shifts into
                    // the removed slot.
                    projectiles.remove(i);
                    i--;
                }
            }

            // Record the trajectory of the last launched projectile
            if (lastProjectile != null)
            {
                if (!lastProjectile.isGrounded())
                {
                    // Consecutive trail sprites alternate their mirrored flag, starting with true
                    // for the first sprite of a trail.
                    boolean flipVertical = true;
                    ArrayList<Sprite> trail = trajectories.get(trajectories.size() - 1);
                    if (trail.size() > 0)
                        flipVertical = !trail.get(trail.size() - 1).mirrored;
                    trajectories.get(trajectories.size() - 1).add(new Sprite(lastProjectile.position.x, lastProjectile.position.y, flipVertical));
                }
                else
                {
                    lastProjectile = null;

                    // Keep only the latest trajectory
                    if (trajectories.size() == 2)
                    {
                        // With one list added per launch and trimmed here on each landing, this
                        // drops the previous shot's trail and leaves the one that just finished.
                        trajectories.remove(0);
                    }

                    // A null marker means no shots are left; activeProjectile then stays null,
                    // which lets the loss check below run.
                    Marker marker = shotQueue.pop();
                    if (marker != null)
                    {
                        // The marker's screen position is turned into level coordinates the same
                        // way touches are, so the tween starts where the marker appears.
                        float[] currentPosition = new float[] { (marker.position.x - cameraOffset.x) / zoom, (marker.position.y - cameraOffset.y) / zoom };
                        float[] targetPosition = new float[] { slingshot.center.x, slingshot.center.y };
                        // The new projectile is moved along this tween to the slingshot center,
                        // and aiming stays off until it finishes.
                        reloadTween = new Tween(currentPosition, targetPosition, 500);
                        activeProjectile = new Projectile(new PointF());
                        activeProjectile.aimFrom(slingshot.pouch, slingshot.angle - (float)Math.PI);
                    }
                    else
                        activeProjectile = null;
                }
            }

            Bird block;

            // Update blocks
            for (int i = 0; i < blocks.size(); i++)
            {
                block = blocks.get(i);
                block.update(gameContext.sounds);

                // Birds in state 2 are destroyed and removed; an empty list wins the level.
                if (block.state == 2)
                {
                    block.destroy(physicsWorld);
                    blocks.remove(i);
                    i--;
                }
            }

            if (reloadTween != null)
            {
                reloadTween.update();

                if (activeProjectile != null)
                    activeProjectile.position = new PointF(reloadTween.values[0], reloadTween.values[1]);

                if (reloadTween.finished)
                {
                    reloadTween = null;
                    canAim = true;
                }
            }

            shotQueue.update();

            if (blocks.size() == 0)
            {
                // Compute stars
                for (int i = 0; i < 3; i++)
                {
                    // The first threshold that launchCount does not exceed sets the stars: with
                    // thresholds 1, 2, 4 and two launches, i = 1 matches and gives 2 stars. If
                    // every threshold is exceeded, stars keeps its value, which is 0 after reset.
                    if (launchCount <= level.starThresholds[i])
                    {
                        stars = 3-i;
                        break;
                    }
                }
                state = 3;
                outcome = 2;
                inputEnabled = false;
            }
            else if (activeProjectile == null && projectiles.size() == 0)
            {
                // The level is lost once every remaining block is at rest
                boolean resting = true;
                for (int i = 0; i < blocks.size(); i++)
                {
                    block = blocks.get(i);
                    if (block.state == 0 && !block.moving)
                        continue;
                    resting = false;
                    break;
                }
                if (resting)
                {
                    state = 3;
                    outcome = 1;
                    inputEnabled = false;
                }
            }

            // The press is handled here rather than in onTouchEvent; the button is reset so one
            // press pauses once.
            if (pauseButton.isPressed())
            {
                pause();
                pauseButton.reset();
            }
        }
    }
}
