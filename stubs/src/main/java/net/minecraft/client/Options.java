package net.minecraft.client;

/** Stand-in for Minecraft's options: the perspective alone. */
public class Options {
    private CameraType cameraType = CameraType.THIRD_PERSON_BACK;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
