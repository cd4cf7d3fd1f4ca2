/*
 * Lacks Minecraft's cycle and isMirrored.
 */
package net.minecraft.client;

/** Stand-in for Minecraft's perspectives. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
