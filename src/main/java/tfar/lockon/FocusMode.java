package tfar.lockon;

/**
 * How the camera turns while locked onto a target.
 */
public enum FocusMode {
    /** The camera rotates toward the focus point while locked onto a target. */
    FACE_TARGET,
    /** The camera rotates freely while locked onto a target. */
    FREE_ROTATION,
    DYNAMIC
}
