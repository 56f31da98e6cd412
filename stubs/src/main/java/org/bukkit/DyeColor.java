// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit;

public enum DyeColor {
    BLUE(4);

    private final int dyeData;

    DyeColor(int dyeData) {
        this.dyeData = dyeData;
    }

    public int getDyeData() {
        return dyeData;
    }
}
