package tfar.lockon;

/**
 * How bosses rank against the base TargetPriority ordering.
 */
public enum BossPriority {
    /** Bosses preempt the rest of the {@link TargetPriority ordering}. */
    FIRST,
    /** Bosses compete on equal footing with everything else. */
    NORMAL
}
