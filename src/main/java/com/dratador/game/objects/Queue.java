/*
 * Lays out a row of markers on a banner, one marker per count after the first. pop takes the front
 * marker, and a tween slides the rest back by one 36-pixel slot. During that slide, update writes
 * the tween value into the first marker and spaces each following marker 36 pixels after the one
 * before. It also resizes the banner to end 27 pixels past the last marker. The banner holds the
 * same origin object, so moving origin moves both.
 */
package com.dratador.game.objects;

import android.graphics.PointF;

import com.dratador.game.GameRenderer;
import com.dratador.game.Tween;
import com.game.graphics.Counter;

import java.util.ArrayList;

public final class Queue {
    // components
    private Banner banner;
    private ArrayList<Marker> items = new ArrayList<>();

    // properties
    public PointF origin;

    // animation stuff
    private Tween tween;

    public Queue(PointF origin, Counter[] counts) {
        this.origin = origin;

        // init banner
        banner = new Banner(origin, 22.0f + (counts.length - 1) * 36.0f);

        // init markers
        for (int i = 1; i < counts.length; ++i) {
            // With four counts, the three markers sit 27, 63 and 99 pixels from origin on a banner
            // of length 130.
            PointF position = new PointF(27.0f + origin.x + (i - 1) * 36.0f, 20.0f + origin.y);
            Marker marker = new Marker(position);
            items.add(marker);
        }
    }

    public final void clear() {
        items.clear();
        // Dropping the tween also stops update from reading the now empty list.
        tween = null;
    }

    public final void draw(GameRenderer renderer) {
        // The banner is hidden once no markers remain.
        if (items.size() > 0) {
            banner.draw(renderer);
        }
        for (int i = 0; i < items.size(); ++i) {
            Marker marker = items.get(i);
            marker.draw(renderer);
        }
    }

    public final Marker pop() {
        if (items.size() > 0) {
            // When a single marker remains, no tween starts, because the list is empty after
            // removal.
            if (items.size() > 1) {
                // animate decoration slide
                Marker marker = items.get(1);
                float[] a = {marker.position.x};
                // The second marker becomes the first after removal, so it slides into the slot
                // just vacated.
                float[] b = {marker.position.x - 36.0f};
                tween = new Tween(a, b, 500);
            }

            return items.remove(0);
        }
        else {
            return null;
        }
    }

    public final void update() {
        if (tween != null) {
            // update tween
            tween.update();

            // update decorations from tween
            for (int i = 0; i < items.size(); ++i) {
                Marker marker = items.get(i);

                if (i == 0) {
                    marker.position.x = tween.values[0];
                }
                else {
                    marker.position.x = items.get(i - 1).position.x + 36.0f;
                }
            }

            // update length of backdrop
            Marker last = items.get(items.size() - 1);
            // After a pop from three markers, the rest end at 27 and 63, which gives a length of
            // 90. Banner ignores values of 42 or below.
            banner.setLength(last.position.x + 27.0f - origin.x);

            // check for tween completion
            if (tween.finished) {
                tween = null;
            }
        }
    }
}
