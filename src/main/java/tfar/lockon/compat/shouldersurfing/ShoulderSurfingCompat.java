/*
 * Reports whether Shoulder Surfing is present with the plugin API this integration needs, and
 * whether it currently drives or decouples the camera. Presence is decided once in LOADED by
 * combining the mod list with a class lookup. Each later query checks LOADED first and only then
 * reaches IShoulderSurfing through Internal.
 */
package tfar.lockon.compat.shouldersurfing;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;

import net.neoforged.fml.ModList;

import tfar.lockon.LockOn;
import tfar.lockon.LockOnNeoforge;

public final class ShoulderSurfingCompat {

    public static final String MOD_ID = "shouldersurfing";

    private static final String PLUGIN_API_CLASS =
            "com.github.exopandora.shouldersurfing.api.client.event.SetupCameraRotationEvent";

    private static final boolean LOADED = ModList.get().isLoaded(MOD_ID) && hasPluginApi();

    private ShoulderSurfingCompat() {
    }

    private static boolean hasPluginApi() {
        try {
            // Passing false looks the class up without running its static initialisation. If the
            // class is absent, a warning is logged and the integration stays off.
            Class.forName(PLUGIN_API_CLASS, false, ShoulderSurfingCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ex) {
            LockOn.LOG.warn(
                    "Shoulder Surfing Reloaded is installed but predates its plugin api,"
                            + " the lock on camera integration needs 5.0.0 or newer and stays off");
            return false;
        }
    }

    public static boolean isLoaded() {
        return LOADED;
    }

    public static boolean isHandlingCamera() {
        return LOADED && LockOnNeoforge.ClientConfig.CLIENT.shoulderSurfingCompat.get()
                && Internal.isShoulderSurfing();
    }

    public static boolean isCameraDecoupled() {
        return LOADED && Internal.isCameraDecoupled();
    }

    private static final class Internal {
        static boolean isShoulderSurfing() {
            return IShoulderSurfing.getInstance().isShoulderSurfing();
        }

        static boolean isCameraDecoupled() {
            return IShoulderSurfing.getInstance().isCameraDecoupled();
        }
    }
}
