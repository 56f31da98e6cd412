/*
 * Adds bonus drops when a non-creative player breaks an ore block. One roll from 1 to Out_Of is
 * drawn per break and compared with that ore's chance value. On success a stack of the ore's
 * configured amount is dropped at the block along with a flame effect, on top of the block's
 * normal drops, which are left alone. Each ore needs its own set of pickaxes, and every ore except
 * iron and gold skips silk-touch tools. The config is read from the plugin on every break, so
 * command changes apply at once.
 */
package com.CalveTo.DenseOres;

import java.util.Random;

import org.bukkit.DyeColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dye;

public class PlayerListener implements Listener
{
  /**
   * Used only to read config values.
   */
  public Main plugin;
  /**
   * One generator shared by all listener instances through randInt.
   */
  static Random rand = new Random();
  /**
   * Reassigned on each lapis drop before use.
   */
  Dye dye;
  
  public PlayerListener(Main instance)
  {
    this.plugin = instance;
  }
  
  /**
   * Inclusive at both ends: randInt(1, 100) calls nextInt(100), which gives 0 to 99, and adding 1
   * gives 1 to 100. nextInt throws IllegalArgumentException for a bound of zero or less, so max
   * must be at least min; an Out_Of of 0 or below throws here on every break.
   */
  public static int randInt(int min, int max)
  {
    return rand.nextInt(max - min + 1) + min;
  }
  
  @EventHandler
  public void onBlockMined(BlockBreakEvent event)
  {
    // Breaks already cancelled by other listeners get no bonus.
    if (event.getPlayer() != null && !event.isCancelled())
    {
      Player player = event.getPlayer();
      Block block = event.getBlock();
      
      // This local shadows the static field. One roll is shared by every branch below; with Out_Of
      // 100 and Coal 5, rolls 1 to 5 succeed, a 5 in 100 chance. Each branch tests a different
      // block type, so at most one branch fires per break.
      int rand = randInt(1, this.plugin.getConfig().getInt("Out_Of"));
      // Creative players never get bonus drops, though the roll above is still drawn.
      if (player.getGameMode() != GameMode.CREATIVE)
      {
          // Coal accepts all five pickaxes in the main hand; any other tool, or a silk-touch
          // pickaxe, gives no bonus.
          if ((block.getType() == Material.COAL_ORE) && (rand <= this.plugin.getConfig().getInt("Coal")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.WOOD_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.STONE_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.GOLD_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.COAL, this.plugin.getConfig().getInt("Coal_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          // The bonus is the iron ore block itself, not a processed item; stone, iron or diamond
          // pickaxes qualify, and silk touch is not checked.
          if ((block.getType() == Material.IRON_ORE) && (rand <= this.plugin.getConfig().getInt("Iron")) && ((player.getInventory().getItemInMainHand().getType() == Material.STONE_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.IRON_ORE, this.plugin.getConfig().getInt("Iron_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          // Gold also drops the ore block, needs an iron or diamond pickaxe, and does not check
          // silk touch.
          if ((block.getType() == Material.GOLD_ORE) && (rand <= this.plugin.getConfig().getInt("Gold")) && ((player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.GOLD_ORE, this.plugin.getConfig().getInt("Gold_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          // Both redstone block types are checked, because lit redstone ore is a separate
          // material.
          if ((block.getType() == Material.REDSTONE_ORE || block.getType() == Material.GLOWING_REDSTONE_ORE) && (rand <= this.plugin.getConfig().getInt("Redstone")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.REDSTONE, this.plugin.getConfig().getInt("Redstone_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          if ((block.getType() == Material.LAPIS_ORE) && (rand <= this.plugin.getConfig().getInt("Lapis")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.STONE_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            // The lapis bonus is built from Dye material data set to BLUE and then converted to a
            // stack of the configured amount.
            dye = new Dye();
            dye.setColor(DyeColor.BLUE);
            ItemStack lapis = dye.toItemStack(this.plugin.getConfig().getInt("Lapis_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), lapis);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          // Diamond and emerald below both need an iron or diamond pickaxe without silk touch.
          if ((block.getType() == Material.DIAMOND_ORE) && (rand <= this.plugin.getConfig().getInt("Diamond")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.DIAMOND, this.plugin.getConfig().getInt("Diamond_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          if ((block.getType() == Material.EMERALD_ORE) && (rand <= this.plugin.getConfig().getInt("Emerald")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.EMERALD, this.plugin.getConfig().getInt("Emerald_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }

          // Quartz accepts the same five pickaxes as coal.
          if ((block.getType() == Material.QUARTZ_ORE) && (rand <= this.plugin.getConfig().getInt("Quartz")) && (!player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) && ((player.getInventory().getItemInMainHand().getType() == Material.WOOD_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.STONE_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.IRON_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.GOLD_PICKAXE) || (player.getInventory().getItemInMainHand().getType() == Material.DIAMOND_PICKAXE)))
          {        
            ItemStack stack = new ItemStack(Material.QUARTZ, this.plugin.getConfig().getInt("Quartz_Amount"));
            player.getWorld().dropItemNaturally(event.getBlock().getLocation(), stack);
            player.getWorld().playEffect(block.getLocation(), Effect.MOBSPAWNER_FLAMES, 20, 20);
          }
      }
    }
  }
}
