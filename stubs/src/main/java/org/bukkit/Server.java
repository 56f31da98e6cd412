// Stand-in for a Bukkit server in stubs/: it loads one plug-in and drives its commands and events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    public final World world = new World();
    private JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Reads plugin.yml through the loader, then makes the main class with plugins/<name> as its folder. */
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, properties) -> {
            Command command = new Command(name);
            commands.put(name.toLowerCase(), command);
            Object aliases = properties == null ? null : properties.get("aliases");
            if (aliases instanceof List)
                for (Object alias : (List<?>) aliases)
                    commands.put(alias.toString().toLowerCase(), command);
        });
        String name = description.get("name").toString();
        plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        return plugin;
    }

    private Command find(CommandSender sender, String label) {
        Command command = commands.get(label.toLowerCase());
        if (command == null)
            sender.sendMessage("Unknown command: " + label);
        return command;
    }

    /** Runs "<command> [args...]", found by name or alias, as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = find(sender, words[0]);
        // The boolean that onCommand returns is dropped here; in Bukkit, false sends the usage
        // declared for the command in plugin.yml. No permission from plugin.yml is tested here
        // either, while Bukkit tests it before the plug-in runs.
        if (command != null)
            plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the plug-in completes for "<command> [args...]"; a trailing space gives an empty last argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = find(sender, words[0]);
        return command == null ? null : plugin.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** "<block> <tool> [SILK_TOUCH] [CREATIVE]": a player holding the tool breaks the block. */
    public void breakBlock(String line) throws ReflectiveOperationException {
        List<String> words = Arrays.asList(line.split(" "));
        ItemStack tool = new ItemStack(Material.valueOf(words.get(1)), 1);
        if (words.contains("SILK_TOUCH"))
            tool.addEnchantment(Enchantment.SILK_TOUCH);
        GameMode mode = words.contains("CREATIVE") ? GameMode.CREATIVE : GameMode.SURVIVAL;
        pluginManager.callEvent(new BlockBreakEvent(new Block(Material.valueOf(words.get(0))), new Player(mode, tool, world)));
    }

    /** Starts the plug-in jar given, then reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        JavaPlugin plugin = server.load(loader, new File("plugins"));
        plugin.onEnable();
        CommandSender console = new CommandSender(true);
        Player player = new Player(GameMode.SURVIVAL, null, server.world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (line.startsWith("tab "))
                    System.out.println(server.tabComplete(console, line.substring(4)));
                else if (line.startsWith("break "))
                    server.breakBlock(line.substring(6).trim());
                else if (line.startsWith("/"))
                    server.dispatch(player, line.substring(1));
                else if (!line.trim().isEmpty())
                    server.dispatch(console, line.trim());
            } catch (Exception e) {
                System.out.println("An internal error occurred while running \"" + line + "\": " + e);
            }
        }
        plugin.onDisable();
    }
}
