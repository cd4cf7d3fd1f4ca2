/*
 * Holds the mod identifier, which also serves as the texture namespace, plus a display name and a
 * shared logger. init does nothing.
 */
package tfar.lockon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockOn {
    public static final String MOD_ID = "combat_focus";
    public static final String MOD_NAME = "Combat Focus";

    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    public static void init() {}
}
