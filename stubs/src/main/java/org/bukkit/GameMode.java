// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
