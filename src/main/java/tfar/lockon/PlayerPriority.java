package tfar.lockon;

/**
 * How players rank against other candidates when choosing a lock target.
 */
public enum PlayerPriority {
    /** Players always win when present. */
    FIRST,
    /** Players compete on equal footing. */
    NORMAL,
    /** Players are the last resort. */
    LAST
}
