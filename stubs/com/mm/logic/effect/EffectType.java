// Stand-in for the vendor's com.mm.logic.effect (vendor library, not served by any registry): the
// kinds of feedback effect the app plays.
package com.mm.logic.effect;

public enum EffectType {
    /** A picture was captured: the camera shutter sound. */
    capture
}
