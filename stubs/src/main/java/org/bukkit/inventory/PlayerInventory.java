// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack itemInMainHand;

    public PlayerInventory(ItemStack itemInMainHand) {
        this.itemInMainHand = itemInMainHand;
    }

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }
}
