// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short durability;
    private final Set<Enchantment> enchantments = EnumSet.noneOf(Enchantment.class);

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** The data value, such as a dye's colour. */
    public short getDurability() {
        return durability;
    }

    /**
     * Bukkit's addEnchantment also takes a level and throws when the enchantment cannot go on that
     * item; this accepts any.
     */
    public void addEnchantment(Enchantment enchantment) {
        enchantments.add(enchantment);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.contains(enchantment);
    }

    @Override
    public String toString() {
        return type + " x " + amount + " (data " + durability + ")";
    }
}
