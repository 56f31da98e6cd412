// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit;

public final class Bukkit {
    private Bukkit() {
    }

    /** The version the stand-in server runs, set with -Dbukkit.version. */
    public static String getBukkitVersion() {
        return System.getProperty("bukkit.version", "1.9.4-R0.1-SNAPSHOT");
    }
}
