// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    private final Material type;
    private final Location location = new Location();

    public Block(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }
}
