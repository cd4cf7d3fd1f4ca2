package tfar.lockon;

/**
 * How camera focus is engaged.
 */
public enum LockMode {
    /** Engage and release focus with a press. */
    TOGGLE,
    /** Focus only while the key is held; release to disengage. */
    HOLD
}
