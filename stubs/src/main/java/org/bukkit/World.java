// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** Records and prints each stack dropped and each effect played. */
public class World {
    public final List<ItemStack> drops = new ArrayList<>();
    public final List<Effect> effects = new ArrayList<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("Dropped " + item);
    }

    public void playEffect(Location location, Effect effect, int data, int radius) {
        effects.add(effect);
        System.out.println("Played " + effect + " (data " + data + ", radius " + radius + ")");
    }
}
