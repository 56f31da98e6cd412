// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player who is not an operator and holds no permission unless given one. */
public class Player extends CommandSender {
    private final GameMode gameMode;
    private final PlayerInventory inventory;
    private final World world;

    public Player(GameMode gameMode, ItemStack itemInMainHand, World world) {
        super(false);
        this.gameMode = gameMode;
        this.inventory = new PlayerInventory(itemInMainHand);
        this.world = world;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }
}
