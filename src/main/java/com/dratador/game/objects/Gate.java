/*
 * Builds a static Box2D body with two tall sensor fixtures. ContactHandler sets hazard on a
 * projectile or bird when it stops touching either fixture.
 */
package com.dratador.game.objects;

import android.graphics.PointF;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public final class Gate {
    // position
    private PointF position;

    // physics
    private Body body;

    public Gate(World world, PointF position, float gap) {
        this.position = position;

        BodyDef def = new BodyDef();
        def.position.set(position.x / 30.0f, position.y / 30.0f);
        body = world.createBody(def);

        PolygonShape shape = new PolygonShape();
        // Half-width of 10 pixels and half-height of 1000 pixels at 30 pixels per meter, centred 3
        // meters (90 pixels) to one side of position.
        shape.setAsBox(0.3333333333f, 33.333333333f, new Vec2(-3.0f, 0.0f), 0.0f);

        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.restitution = 0.3f;
        fixture.friction = 1.0f;
        // Sensors report the start and end of contacts but produce no collision response.
        fixture.isSensor = true;
        body.createFixture(fixture);

        shape = new PolygonShape();
        // The second post is centred (100 + gap) pixels away, so a gap of 50 gives 5 meters.
        // Reusing the fixture definition keeps this post a sensor too.
        shape.setAsBox(0.6666666667f, 33.333333333f, new Vec2((100.0f + gap) / 30.0f, 0.0f), 0.0f);

        fixture.shape = shape;
        body.createFixture(fixture);

        body.setUserData(new BodyData(5));
    }

    public final void destroy(World world) {
        world.destroyBody(body);
    }
}
