package tfar.lockon;

/**
 * Base ordering for choosing a lock target; BossPriority can preempt it.
 */
public enum TargetPriority {
    /** Hostile targets first, then nearest to the crosshair. */
    HOSTILE_THEN_AIM,
    /** Hostile targets first, then nearest to the camera. */
    HOSTILE_THEN_DISTANCE,
    /** Nearest to the crosshair, regardless of hostility. */
    AIM,
    /** Nearest to the camera, regardless of hostility. */
    DISTANCE
}
