// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.enchantments;

public enum Enchantment {
    SILK_TOUCH
}
