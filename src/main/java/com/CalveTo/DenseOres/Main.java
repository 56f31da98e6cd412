/*
 * Runs the plugin's lifecycle and its admin command. On enable it merges default config into the
 * saved file, logs the chance and amount of eight ores, warns when the server reports major
 * version 1 with a minor below 9, registers the block-break listener and starts Metrics unless
 * opted out. The command handler edits chance, amount and Out_Of values, saving and then reloading
 * the config after each change, so the listener sees new values on the next break. Tab completion
 * offers the subcommand names and then the ore names from the two enums.
 */
package com.CalveTo.DenseOres;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Main extends JavaPlugin {
    /**
     * Subcommand words offered by tab completion; they are lowercase, matching what players type,
     * including the underscore in out_of.
     */
    enum options {amount, chance, reload, out_of, values, version, changelog}
    /**
     * Ore names accepted by the chance and amount subcommands and offered as the second
     * tab-completion word. WordUtils.capitalize turns them into config keys, e.g. "coal" gives
     * "Coal" and "Coal_Amount". Emerald is not listed, so those subcommands answer that it does
     * not exist, while values and the startup log still show its settings.
     */
    enum oreTypes {coal, iron, gold, redstone, lapis, diamond, quartz}
    /**
     * Built at field initialisation with this instance so it can read the config on each break; it
     * receives no events until onEnable registers it.
     */
    PlayerListener playerListener = new PlayerListener(this);
    /**
     * Console escape codes wrapping log text; each coloured log line ends with ANSI_RESET so later
     * console output is not tinted.
     */
    public static final String ANSI_RESET = "\u001B[0m";
    public static final String ANSI_BLACK = "\u001B[30m";
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";
    public static final String ANSI_BLUE = "\u001B[34m";
    public static final String ANSI_PURPLE = "\u001B[35m";
    public static final String ANSI_CYAN = "\u001B[36m";
    public static final String ANSI_WHITE = "\u001B[37m";
    /**
     * Old value read just before a change, so the confirmation can show "from X to Y"; each
     * chance, amount or out_of change overwrites it.
     */
    int previous_value = 0;

    @Override
    public void onEnable()
    {
        // copyDefaults(true) fills keys missing from the saved config with the bundled defaults,
        // and saveConfig writes the merged result, so the getInt calls below and in the listener
        // find every key.
        getConfig().options().copyDefaults(true);
        saveConfig();
        // getInt returns 0 for any key absent from both the file and the defaults.
        getLogger().info(ANSI_GREEN + "Dense Ores has successfully started!" +
                "\nCurrent Chance Values out of " + getConfig().getInt("Out_Of") + ":" +
                "\nCoal: " + getConfig().getInt("Coal")+ "\nCoal Amount: " + getConfig().getInt("Coal_Amount") +
                "\nIron: " + getConfig().getInt("Iron") + "\nIron Amount: " + getConfig().getInt("Iron_Amount") +
                "\nGold: " + getConfig().getInt("Gold") + "\nGold Amount: " + getConfig().getInt("Gold_Amount") +
                "\nRedstone: " +  getConfig().getInt("Redstone") + "\nRedstone Amount: " + getConfig().getInt("Redstone_Amount") +
                "\nLapis: " + getConfig().getInt("Lapis") + "\nLapis Amount: " + getConfig().getInt("Lapis_Amount") +
                "\nDiamond: " + getConfig().getInt("Diamond") + "\nDiamond Amount: " + getConfig().getInt("Diamond_Amount") +
                "\nEmerald: " + getConfig().getInt("Emerald") + "\nEmerald Amount: " + getConfig().getInt("Emerald_Amount") +
                "\nQuartz: " + getConfig().getInt("Quartz") + "\nQuartz Amount: " + getConfig().getInt("Quartz_Amount") + ANSI_RESET);

        String baseVersion = "";

        // Take the Bukkit version up to the first '-', e.g. "1.9.4" from "1.9.4-R0.1-SNAPSHOT"
        for(int i = 0; i < Bukkit.getBukkitVersion().length() && Bukkit.getBukkitVersion().charAt(i) != '-'; i++)
            baseVersion += Bukkit.getBukkitVersion().charAt(i);

        // Compares the major and minor numbers, e.g. "1.10.2" gives 1 and 10, which is 1.9 or later.
        String[] version = baseVersion.split("\\.");
        // Only major 1 with a minor below 9 triggers the warning; e.g. "1.8.8" gives 1 and 8 and
        // warns, while "1.9.4" gives 1 and 9 and does not.
        if(Integer.parseInt(version[0]) == 1 && Integer.parseInt(version[1]) < 9)
            getLogger().info("\n\n" + ANSI_RED + "WARNING: This version of Dense Ores is for Minecraft 1.9+. To use this plugin on older versions of the game, please install version 2.3 from here: https://www.spigotmc.org/resources/dense-ores.10087/history\n" + ANSI_RESET);

        PluginManager pm = getServer().getPluginManager();
        // Until this runs, block breaks get no extra drops.
        pm.registerEvents(playerListener, this);

        try
        {
            // The Metrics constructor can throw IOException, which is caught below.
            Metrics metrics = new Metrics(this);

            // start is only called when isOptOut reports false, so an opted-out server sends
            // nothing.
            if(!metrics.isOptOut())
            {
                getLogger().info("Metrics started");
                metrics.start();
            }
        }
        catch (IOException e)
        {
            // A Metrics failure is only logged; the plugin stays enabled and the listener stays
            // registered.
            getLogger().info(ANSI_RED + "Metrics have been unable to load for: DenseOres" + ANSI_RESET);
        }
    }

    @Override
    public void onDisable()
    {
        getLogger().info("Dense Ores has successfully stopped!");
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Senders need the denseores.admin permission or operator status; anyone else gets a
        // message and no config is touched.
        if(!(sender.hasPermission("denseores.admin") || sender.isOp()))
        {
            if(!sender.hasPermission("denseores.admin"))
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");

            return false;
        }

        // The label is the alias actually typed, so either denseores or do reaches the
        // subcommands.
        if(label.equalsIgnoreCase("denseores") || label.equalsIgnoreCase("do"))
        {
            if(args.length == 0)
            {
                sender.sendMessage(ChatColor.RED + "Usage: /denseores <amount | chance | reload | out_of | values | version | changelog>");
                sender.sendMessage(ChatColor.RED + "Type one of the commands to find out how to use it");
                sender.sendMessage(ChatColor.RED + "You can use tab autocorrect with this command");

                return false;
            }

            if(args[0].equalsIgnoreCase("chance"))
            {
                // One argument gets usage. Two arguments, or a third that is not an optional minus
                // followed by digits, also get usage and then fall through the other checks
                // without changing anything; the pattern ensures parseInt below only sees numeric
                // text.
                if(args.length == 1)
                {
                    sender.sendMessage(ChatColor.RED + "Usage: /denseores chance [ore] [value]");

                    return false;
                }
                else if (args.length == 2 || args.length == 3 && !args[2].matches("-?\\d+"))
                    sender.sendMessage(ChatColor.RED + "Usage: /denseores chance [ore] [value]");
                else if(args.length == 3)
                {
                    // Read before the ore name is validated; for an unknown ore the value is never
                    // shown, because the reject message is sent instead.
                    previous_value = getConfig().getInt(WordUtils.capitalize(args[1]));

                    for(oreTypes ore : oreTypes.values())
                    {
                        // The typed name is lowercased before comparing with the enum names, so
                        // "Coal" and "coal" both match.
                        if(ore.toString().equals(args[1].toLowerCase()))
                        {
                            // A chance above Out_Of would pass every roll, so it is rejected here.
                            if(Integer.parseInt(args[2]) > getConfig().getInt("Out_Of"))
                            {
                                sender.sendMessage(ChatColor.RED + "The chance value you tried to set of " + "\"" + args[2] + "\"" + " is larger than the Out_Of value of " + "\"" + getConfig().getInt("Out_Of") + "\"");
                                return false;
                            }

                            // E.g. "/do chance diamond 3" stores 3 under "Diamond". With Out_Of
                            // 100 the listener then succeeds on rolls 1 to 3.
                            getConfig().set(WordUtils.capitalize(args[1]), Integer.parseInt(args[2]));
                            sender.sendMessage(ChatColor.GREEN + WordUtils.capitalize(args[1]) + " has been updated from " + ChatColor.DARK_GREEN + previous_value + ChatColor.GREEN + " to " + ChatColor.DARK_GREEN + args[2]);
                            // Saving must come before reloading: reloadConfig re-reads the file,
                            // so reloading first would discard the value just set.
                            saveConfig();
                            reloadConfig();
                            sender.sendMessage(ChatColor.GREEN + "Config has been updated and reloaded successfully");

                            return false;
                        }
                    }

                    sender.sendMessage(ChatColor.RED + "The ore " + "\"" + args[1] + "\"" + " does not exist!");

                    return false;
                }
            }

            if(args[0].equalsIgnoreCase("amount"))
            {
                if(args.length == 1)
                {
                    sender.sendMessage(ChatColor.RED + "Usage: /denseores amount [ore] [value]");

                    return false;
                }
                else if (args.length == 2 || args.length == 3 && !args[2].matches("-?\\d+"))
                    sender.sendMessage(ChatColor.RED + "Usage: /denseores amount [ore] [value]");
                else if(args.length == 3)
                {
                    // Same argument handling as chance, but the key gets the "_Amount" suffix and
                    // no upper bound is checked; the listener uses this value as the stack size of
                    // the extra drop.
                    previous_value = getConfig().getInt(WordUtils.capitalize(args[1]) + "_Amount");

                    for(oreTypes ore : oreTypes.values())
                    {
                        if(ore.toString().equals(args[1].toLowerCase()))
                        {
                            // E.g. "/do amount coal 2" stores 2 under "Coal_Amount", so each
                            // successful coal roll drops two coal.
                            getConfig().set(WordUtils.capitalize(args[1]) + "_Amount", Integer.parseInt(args[2]));
                            sender.sendMessage(ChatColor.GREEN + WordUtils.capitalize(args[1]) + "_Amount" + " has been updated from " + ChatColor.DARK_GREEN + previous_value + ChatColor.GREEN + " to " + ChatColor.DARK_GREEN + args[2]);
                            saveConfig();
                            reloadConfig();
                            sender.sendMessage(ChatColor.GREEN + "Config has been updated and reloaded successfully");

                            return false;
                        }
                    }

                    sender.sendMessage(ChatColor.RED + "The ore " + "\"" + args[1] + "\"" + " does not exist!");

                    return false;
                }
            }

            // Only the bare subcommand reloads; it re-reads the file, and every edit path above
            // has already saved its change.
            if(args[0].equalsIgnoreCase("reload") && args.length == 1)
            {
                reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "Config Successfully Reloaded");

                return false;
            }

            if(args[0].equalsIgnoreCase("out_of"))
            {
                // Needs exactly one numeric value after out_of; a missing or non-numeric value
                // gets usage.
                if(args.length == 1 || args.length == 2 && !args[1].matches("-?\\d+"))
                {
                    sender.sendMessage(ChatColor.RED + "Usage: /denseores out_of [value]");

                    return false;
                }
                else if (args.length == 2)
                {
                    // Existing chance values are not re-checked against the new Out_Of; the sender
                    // only gets the reminder sent below.
                    previous_value = getConfig().getInt("Out_Of");
                    getConfig().set("Out_Of", Integer.parseInt(args[1]));
                    sender.sendMessage(ChatColor.GREEN + "Out_Of has been updated from " + ChatColor.DARK_GREEN + previous_value + ChatColor.GREEN + " to " + ChatColor.DARK_GREEN + args[1]);
                    saveConfig();
                    reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + "Config has been updated and reloaded successfully");
                    sender.sendMessage(ChatColor.RED + "Make sure that the chance values are below the Out_Of value");
                }
            }

            // Lists all eight ores, including emerald, alternating gold labels and dark-green
            // values; extra arguments make it do nothing.
            if(args[0].equalsIgnoreCase("values") && args.length == 1)
            {
                sender.sendMessage(ChatColor.GOLD + "Current Chance Values out of " + ChatColor.DARK_GREEN + getConfig().getInt("Out_Of") + ChatColor.GOLD + ":" + ChatColor.GOLD +
                        "\nCoal: " + ChatColor.DARK_GREEN + getConfig().getInt("Coal") + ChatColor.GOLD + "\nCoal Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Coal_Amount") + ChatColor.GOLD +
                        "\nIron: " + ChatColor.DARK_GREEN + getConfig().getInt("Iron") + ChatColor.GOLD + "\nIron Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Iron_Amount") + ChatColor.GOLD +
                        "\nGold: " + ChatColor.DARK_GREEN + getConfig().getInt("Gold") + ChatColor.GOLD + "\nGold Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Gold_Amount") + ChatColor.GOLD +
                        "\nRedstone: " + ChatColor.DARK_GREEN +  getConfig().getInt("Redstone") + ChatColor.GOLD + "\nRedstone Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Redstone_Amount") + ChatColor.GOLD +
                        "\nLapis: " + ChatColor.DARK_GREEN + getConfig().getInt("Lapis") + ChatColor.GOLD + "\nLapis Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Lapis_Amount") + ChatColor.GOLD +
                        "\nDiamond: " + ChatColor.DARK_GREEN + getConfig().getInt("Diamond") + ChatColor.GOLD + "\nDiamond Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Diamond_Amount") + ChatColor.GOLD +
                        "\nEmerald: " + ChatColor.DARK_GREEN + getConfig().getInt("Emerald") + ChatColor.GOLD + "\nEmerald Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Emerald_Amount") + ChatColor.GOLD +
                        "\nQuartz: " + ChatColor.DARK_GREEN + getConfig().getInt("Quartz") + ChatColor.GOLD + "\nQuartz Amount: " + ChatColor.DARK_GREEN + getConfig().getInt("Quartz_Amount"));
            }

            // Unlike reload and values, version and changelog answer regardless of any extra
            // arguments.
            if(args[0].equalsIgnoreCase("version"))
                sender.sendMessage(ChatColor.GREEN + "Dense Ores Version 2.4");

            if(args[0].equalsIgnoreCase("changelog"))
                sender.sendMessage(ChatColor.DARK_RED + "\nVersion 2.0:\n" + ChatColor.GOLD + " + Launch!\n\n" +
                ChatColor.DARK_RED + "Version 2.1:\n" + ChatColor.GOLD + " * Fixed tab autocompletion for first argument\n" +
                ChatColor.DARK_RED + "Version 2.2:\n" + ChatColor.GOLD + " + Added Plugin Metrics\n\n" +
                ChatColor.DARK_RED + "Version 2.3:\n" + ChatColor.GOLD + " * Made it so extra Lapis can spawn while using a stone pickaxe\n * Finally made my code not use bitwise operator '&' instead of the Java and operator '&&' (I was tired when I initially programmed that part...)\n + Added '/denseores version' command\n + Slightly improved help commands give\n + Added custom graph to Plugin Metrics (May not work)\n\n" +
                        ChatColor.DARK_RED + "Version 2.4:\n" + ChatColor.GOLD + " + Added '/denseores changelog' command\n + Added warning message when running on a pre-1.9 server\n - Removed custom Plugin Metrics graph as it was not working\n * Updated decrepeted pre-1.9 code");
        }

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Checks the command's registered name rather than the typed label used in onCommand.
        if(cmd.getName().equalsIgnoreCase("denseores") || cmd.getName().equalsIgnoreCase("do"))
        {
            // The first word completes to subcommands whose names start with what was typed, and
            // an empty word gives all of them. startsWith is case-sensitive against the lowercase
            // names, so "Ch" matches nothing.
            if (args.length == 1)
            {
                ArrayList<String> option = new ArrayList<>();

                if (args[0].equals(""))
                    for (options opt : options.values())
                        option.add(opt.name());
                else
                {
                    for (options opt : options.values())
                        if (opt.name().startsWith(args[0]))
                            option.add(opt.name());
                }

                // Sorted alphabetically, not in enum order.
                Collections.sort(option);
                return option;
            }
            else if (args.length == 2)
            {
                // Ore names are offered for any second word, whatever the subcommand, with the
                // same prefix rule as above.
                ArrayList<String> oreType = new ArrayList<>();

                if (args[1].equals(""))
                    for (oreTypes ore : oreTypes.values())
                        oreType.add(ore.name());
                else
                {
                    for (oreTypes ore : oreTypes.values())
                        if (ore.name().startsWith(args[1]))
                            oreType.add(ore.name());
                }

                Collections.sort(oreType);
                return oreType;
            }
        }

        // Returning null hands completion back to the server's default behaviour.
        return null;
    }
}
