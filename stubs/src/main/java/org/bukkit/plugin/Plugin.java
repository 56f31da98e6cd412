// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    /** The plug-in's folder, plugins/<name>. */
    File getDataFolder();
}
