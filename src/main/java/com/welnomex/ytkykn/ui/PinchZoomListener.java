/*
 * Keeps the point under the pinch focus fixed on screen while zoom changes, clamping zoom to the
 * level's limits and the resulting offset to the bounds for the new zoom.
 */
package com.welnomex.ytkykn.ui;

import android.view.ScaleGestureDetector;

// Pinch zoom for the level camera
final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final LevelScreen screen;
    PinchZoomListener(LevelScreen screen)
    {
        super();
        this.screen = screen;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector)
    {
        float lastZoom = LevelScreen.zoom;
        LevelScreen.zoom *= scaleGestureDetector.getScaleFactor();
        // Zoom stays between level.minZoom and level.maxZoom.
        LevelScreen.zoom = Math.max(screen.level.minZoom, Math.min(LevelScreen.zoom, screen.level.maxZoom));

        LevelScreen.updateZoom();

        // Zoom focus point
        float focusX = scaleGestureDetector.getFocusX() - LevelScreen.cameraOffset.x;
        float focusY = scaleGestureDetector.getFocusY() - LevelScreen.cameraOffset.y;

        // Calculate new camera position
        float zoomDiff = LevelScreen.zoom / lastZoom;
        float newX = (focusX - (zoomDiff * focusX)) + LevelScreen.cameraOffset.x;
        float newY = (focusY - (zoomDiff * focusY)) + LevelScreen.cameraOffset.y;

        // The limits depend on the new zoom, so they must be recomputed before the clamp below.
        screen.updateBounds();

        LevelScreen.cameraOffset.x = Math.max(screen.minOffsetX, Math.min(newX, screen.maxOffsetX));
        LevelScreen.cameraOffset.y = Math.max(screen.minOffsetY, Math.min(newY, screen.maxOffsetY));
        screen.easeCamera();

        // Returning true tells ScaleGestureDetector the event was handled, so the next scale
        // factor is measured from this point.
        return true;
    }
}
