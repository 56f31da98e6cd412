// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Dye {
    private DyeColor color;

    public void setColor(DyeColor color) {
        this.color = color;
    }

    public ItemStack toItemStack(int amount) {
        return new ItemStack(Material.INK_SACK, amount, (short) color.getDyeData());
    }
}
