/*
 * Turns Box2D contact callbacks into flags and impulse values on the BodyData attached to each
 * body, which Projectile and Bird read and clear in their update methods. The types used here are
 * 0 for the projectile, 1 for birds and 5 for gates, plus 2, 3 and 4 for other bodies. A contact
 * is ignored when either body has no BodyData. Within each if-chain the first matching branch
 * wins, so a pair of types is handled one way only.
 */
package com.dratador.game.objects;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public final class ContactHandler implements ContactListener {
    @Override
    public final void beginContact(Contact contact) {
        BodyData dataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData dataB = (BodyData) contact.m_fixtureB.m_body.getUserData();

        if (dataA != null && dataB != null) {
            // A projectile touching anything counts as grounded and contacting. This class never
            // clears grounded, while contacting is cleared in endContact.
            if (dataA.getType() == 0) {
                dataA.grounded = true;

                dataA.contacting = true;
            }
            else if (dataB.getType() == 0) {
                dataB.grounded = true;

                dataB.contacting = true;
            }
            else if (dataA.getType() == 1 && dataB.getType() == 4) {
                dataA.sensing = true;
            }
            else if (dataB.getType() == 1 && dataA.getType() == 4) {
                dataB.sensing = true;
            }
        }
    }

    @Override
    public final void endContact(Contact contact) {
        BodyData dataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData dataB = (BodyData) contact.m_fixtureB.m_body.getUserData();

        if (dataA != null && dataB != null) {
            // Clearing contacting here lets Projectile count only consecutive updates in contact.
            if (dataA.getType() == 0) {
                dataA.contacting = false;
            }
            else if (dataB.getType() == 0) {
                dataB.contacting = false;
            }

            // This chain is separate from the one above, so a projectile that stops touching a
            // gate both loses contacting and gets hazard.
            if (dataA.getType() == 0 && dataB.getType() == 5) {
                dataA.hazard = true;
            }
            else if (dataB.getType() == 0 && dataA.getType() == 5) {
                dataB.hazard = true;
            }
            else if (dataA.getType() == 1 && dataB.getType() == 4) {
                dataA.sensing = false;
            }
            else if (dataB.getType() == 1 && dataA.getType() == 4) {
                dataB.sensing = false;
            }
            else if (dataA.getType() == 1 && dataB.getType() == 5) {
                dataA.hazard = true;
            }
            else if (dataB.getType() == 1 && dataA.getType() == 5) {
                dataB.hazard = true;
            }
        }
    }

    @Override
    public final void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public final void postSolve(Contact contact, ContactImpulse impulse) {
        BodyData dataA = (BodyData) contact.m_fixtureA.m_body.getUserData();
        BodyData dataB = (BodyData) contact.m_fixtureB.m_body.getUserData();

        if (dataA != null && dataB != null) {
            // Takes the largest normal impulse across the manifold points, so impulses of 1.5 and
            // 3.2 give 3.2. Each call overwrites the stored value, which means the owner sees the
            // last contact solved before its update.
            float strongest = 0.0f;
            for (int i = 0; i < impulse.normalImpulses.length; i++) {
                if (strongest < impulse.normalImpulses[i]) {
                    strongest = impulse.normalImpulses[i];
                }
            }

            // Projectile against bird: the bird records the impulse as impactForce.
            if (dataA.getType() == 0 && dataB.getType() == 1) {
                dataB.impacted = true;
                dataB.impactForce = strongest;
            }
            else if (dataA.getType() == 1 && dataB.getType() == 0) {
                dataA.impacted = true;
                dataA.impactForce = strongest;
            }
            else if (dataA.getType() == 0 && (dataB.getType() == 4 || dataB.getType() == 2 || dataB.getType() == 3)) {
                dataA.collided = true;
                dataA.collisionImpulse = strongest;
            }
            else if ((dataA.getType() == 4 || dataA.getType() == 2 || dataA.getType() == 3) && dataB.getType() == 0) {
                dataB.collided = true;
                dataB.collisionImpulse = strongest;
            }
            else if (dataA.getType() == 1 && dataB.getType() == 1) {
                dataA.impacting = true;
                dataA.impactImpulse = strongest;
                dataB.impacting = true;
                dataB.impactImpulse = strongest;
            }
            else if (dataA.getType() == 1 && (dataB.getType() == 4 || dataB.getType() == 2 || dataB.getType() == 3)) {
                dataA.bumped = true;
                dataA.bumpImpulse = strongest;
            }
            else if ((dataA.getType() == 4 || dataA.getType() == 2 || dataA.getType() == 3) && dataB.getType() == 1) {
                dataB.bumped = true;
                dataB.bumpImpulse = strongest;
            }
        }
    }
}
