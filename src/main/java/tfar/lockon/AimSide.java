package tfar.lockon;

/**
 * Which shoulder aiming uses; LEFT and RIGHT fix the side.
 */
public enum AimSide {
    AUTO,
    /** Always aim from the left shoulder. */
    LEFT,
    /** Always aim from the right shoulder. */
    RIGHT
}
