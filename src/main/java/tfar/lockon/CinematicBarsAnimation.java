package tfar.lockon;

/**
 * How the cinematic letterbox bars animate when focus is engaged or released.
 */
public enum CinematicBarsAnimation {
    /** No animation - bars appear and vanish instantly. */
    NONE,
    /** Bars slide in and out along their edge. */
    SLIDE,
    /** Bars fade in and out at full height. */
    FADE,
    /** Bars slide in and out while fading. */
    SLIDE_FADE
}
