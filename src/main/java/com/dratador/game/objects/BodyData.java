package com.dratador.game.objects;

/**
 * Contact flags for one body, written by ContactHandler and cleared by the owning object once
 * handled.
 */
public final class BodyData {
    // projectile contact state
    public boolean grounded = false;
    public boolean contacting = false;

    // player projectile collision state
    public boolean collided = false;

    // bird contact state
    public boolean sensing = false;

    // bird impact state
    public boolean impacted = false;
    public boolean impacting = false;

    // bird bump state
    public boolean bumped = false;

    // set when a body leaves a gate
    public boolean hazard = false;

    // impulse of the projectile hitting a bird
    public float impactForce = 0.0f;

    // player projectile impulse for the sound effect
    public float collisionImpulse = 0.0f;

    // bird against bird impulse for the sound effect
    public float impactImpulse = 0.0f;

    // bird against other bodies impulse for the sound effect
    public float bumpImpulse = 0.0f;

    /**
     * Fixed at construction; ContactHandler uses it to decide which flags to set.
     */
    private int type;

    public BodyData(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
