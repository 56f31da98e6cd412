// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit;

/** Where a block stands; the stand-in world has one place only. */
public class Location {
}
