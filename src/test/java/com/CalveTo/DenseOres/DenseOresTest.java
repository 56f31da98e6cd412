/*
 * Loads the DenseOres plug-in through the Server class, which reads plugin.yml, registers the
 * commands and aliases and builds the main class, and then checks how the plug-in behaves through
 * that server. Every test gets a fresh server, plug-in and empty temporary plugins folder, so
 * config.yml is absent until a test writes it or onEnable saves it. The tests check command
 * replies, the plug-in's log lines, config.yml as saved on disk, tab completions and the items and
 * effects recorded by the world when a block is broken. Most tests call onEnable first, and the
 * tab-completion tests run without it.
 */
package com.CalveTo.DenseOres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in into the stand-in server, as a server does, and drives it. */
public class DenseOresTest {
    /**
     * The order is shared by two tests: index i gets the amount i + 2 in
     * enableWithEveryChanceAt100 and is matched with bonus[i] when blocks are broken. The names
     * are written as the config keys are, while commands use lower case.
     */
    private static final String[] ORES = {"Coal", "Iron", "Gold", "Redstone", "Lapis", "Diamond", "Emerald", "Quartz"};

    /** Another plug-in that protects every diamond ore from being broken. */
    public static class Protection implements Listener {
        @EventHandler
        public void cancelDiamondOre(BlockBreakEvent event) {
            // Passes true only for diamond ore and writes false for any other block.
            event.setCancelled(event.getBlock().getType() == Material.DIAMOND_ORE);
        }
    }

    /**
     * Gives each test an empty root that the server uses as its plugins folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Server server = new Server();
    private final CommandSender console = new CommandSender(true);
    /**
     * Holds the message of each record the plug-in logs, in order, so log.get(0) is the first line
     * logged after the handler is added.
     */
    private final List<String> log = new ArrayList<>();
    private JavaPlugin plugin;

    @Before
    public void load() throws Exception {
        // Builds the plug-in with root/DenseOres as its data folder but does not enable it, so
        // each test decides when onEnable runs.
        plugin = server.load(getClass().getClassLoader(), folder.getRoot());
        // Added after init, so this handler sees every record from onEnable onward, and the
        // plug-in's own handler still prints them.
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private File configFile() {
        // The path the server gives the plug-in, plugins folder plus the name from plugin.yml plus
        // config.yml.
        return new File(folder.getRoot(), "DenseOres/config.yml");
    }

    private Map<String, Object> onDisk() throws IOException {
        try (Reader reader = Files.newBufferedReader(configFile().toPath())) {
            // Reads the raw YAML so that assertions check what was saved rather than the plug-in's
            // in-memory config, and whole numbers come back as Integer.
            return new Yaml().load(reader);
        }
    }

    private List<String> run(CommandSender sender, String line) {
        // Cleared first so the returned list holds only this command's replies; it is the sender's
        // own list, so the next run changes it.
        sender.messages.clear();
        server.dispatch(sender, line);
        return sender.messages;
    }

    /** Every chance at Out_Of 100, and each ore's amount a different number: 2 for coal, 3 for iron, ... */
    private void enableWithEveryChanceAt100() throws IOException {
        // Coal at index 0 gives "Coal: 100" and "Coal_Amount: 2", and Quartz at index 7 gives
        // Quartz_Amount 9, so every chance is 100 out of 100.
        StringBuilder config = new StringBuilder("Out_Of: 100\n");
        for (int i = 0; i < ORES.length; i++)
            config.append(ORES[i]).append(": 100\n").append(ORES[i]).append("_Amount: ").append(i + 2).append('\n');
        // The DenseOres folder does not exist before onEnable, so it is created here for the file
        // to be written.
        configFile().getParentFile().mkdirs();
        Files.write(configFile().toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        plugin.onEnable();
    }

    @Test
    public void enableWritesEveryDefaultKeyLogsTheValuesAndStartsMetrics() throws IOException {
        plugin.onEnable();

        // Compares the whole saved file with the config.yml resource, so a default key that is
        // missing or changed fails the test.
        assertEquals(new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml")), onDisk());
        // The first record logged must list the values in the default order, with Coal at 10, Coal
        // Amount at 2 and Iron at 5.
        assertTrue(log.get(0).contains("out of 100:\nCoal: 10\nCoal Amount: 2\nIron: 5"));
        assertTrue(log.contains("Metrics started"));
        assertFalse(String.join("\n", log).contains("WARNING"));
    }

    @Test
    public void enableWarnsOnAServerOlderThan1_9AndHonoursTheMetricsOptOut() throws IOException {
        // Metrics looks for PluginMetrics/config.yml in the parent of the plug-in's folder, which
        // is this temporary root.
        new File(folder.getRoot(), "PluginMetrics").mkdirs();
        Files.write(new File(folder.getRoot(), "PluginMetrics/config.yml").toPath(), "opt-out: true\n".getBytes(StandardCharsets.UTF_8));
        // Bukkit.getBukkitVersion reads this property, and the finally clears it so that later
        // tests get the default 1.9.4 version.
        System.setProperty("bukkit.version", "1.8.8-R0.1-SNAPSHOT");
        try {
            plugin.onEnable();
        } finally {
            System.clearProperty("bukkit.version");
        }

        assertTrue(String.join("\n", log).contains("WARNING: This version of Dense Ores is for Minecraft 1.9+"));
        assertFalse(log.contains("Metrics started"));
    }

    @Test
    public void disableLogsTheStopLine() {
        plugin.onEnable();
        plugin.onDisable();

        // The stop line must be the last record, after everything onEnable logged.
        assertEquals("Dense Ores has successfully stopped!", log.get(log.size() - 1));
    }

    @Test
    public void onlyOperatorsAndHoldersOfTheAdminPermissionPass() throws IOException {
        plugin.onEnable();
        CommandSender player = new CommandSender(false);

        // A sender that is neither operator nor permission holder gets only the red refusal, and
        // Out_Of stays at its default of 100.
        assertEquals(Arrays.asList(ChatColor.RED + "You do not have permission to use this command!"), run(player, "denseores out_of 5"));
        assertEquals(100, onDisk().get("Out_Of"));

        // The permission alone, without operator status, lets the same command save 5.
        player.permissions.add("denseores.admin");
        run(player, "denseores out_of 5");
        assertEquals(5, onDisk().get("Out_Of"));
    }

    @Test
    public void noArgumentGivesTheUsage() {
        plugin.onEnable();

        List<String> reply = run(console, "denseores");
        // The usage reply is three lines, and only the first is checked word for word.
        assertEquals(3, reply.size());
        assertEquals(ChatColor.RED + "Usage: /denseores <amount | chance | reload | out_of | values | version | changelog>", reply.get(0));
    }

    @Test
    public void chanceSetsTheOresKeyOnDisk() throws IOException {
        plugin.onEnable();

        // The ore name is capitalised from the argument "iron", and the old value 5 (the default)
        // and the new value 50 are each shown in dark green.
        assertEquals(ChatColor.GREEN + "Iron has been updated from " + ChatColor.DARK_GREEN + 5 + ChatColor.GREEN + " to " + ChatColor.DARK_GREEN + 50,
                run(console, "denseores chance iron 50").get(0));
        assertEquals(50, onDisk().get("Iron"));
    }

    @Test
    public void chanceRefusesAValueOverOutOfAnUnknownOreAndMissingArguments() throws IOException {
        plugin.onEnable();

        // 101 is over Out_Of 100, so the command is refused and Iron stays 5 on disk.
        assertTrue(run(console, "denseores chance iron 101").get(0).contains("is larger than the Out_Of value of \"100\""));
        assertEquals(5, onDisk().get("Iron"));
        // The command refuses emerald by name, and the Emerald key stays at its default of 2.
        assertEquals(Arrays.asList(ChatColor.RED + "The ore \"emerald\" does not exist!"), run(console, "denseores chance emerald 1"));
        assertEquals(2, onDisk().get("Emerald"));
        // Two arguments instead of three give the usage for chance.
        assertEquals(Arrays.asList(ChatColor.RED + "Usage: /denseores chance [ore] [value]"), run(console, "denseores chance iron"));
    }

    @Test
    public void amountSetsTheOresAmountKeyOnDisk() throws IOException {
        plugin.onEnable();

        // The amount command writes the ore's _Amount key; Lapis_Amount starts at 2.
        assertTrue(run(console, "denseores amount lapis 7").get(0).startsWith(ChatColor.GREEN + "Lapis_Amount has been updated from " + ChatColor.DARK_GREEN + 2));
        assertEquals(7, onDisk().get("Lapis_Amount"));
    }

    @Test
    public void outOfSetsOutOfOnDiskWithTheReminder() throws IOException {
        plugin.onEnable();

        List<String> reply = run(console, "denseores out_of 500");
        assertEquals(500, onDisk().get("Out_Of"));
        // The reminder about chance values is the third reply line.
        assertEquals(ChatColor.RED + "Make sure that the chance values are below the Out_Of value", reply.get(2));
    }

    @Test
    public void reloadReadsAnEditOnDisk() throws IOException {
        plugin.onEnable();
        String config = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
        // Edits the saved file directly, so getInt sees 42 only if reload reads the file again.
        Files.write(configFile().toPath(), config.replace("Coal: 10", "Coal: 42").getBytes(StandardCharsets.UTF_8));

        assertEquals(Arrays.asList(ChatColor.GREEN + "Config Successfully Reloaded"), run(console, "denseores reload"));
        assertEquals(42, plugin.getConfig().getInt("Coal"));
    }

    @Test
    public void valuesShowsEveryChanceAndAmountAsTheFileHoldsThem() throws IOException {
        // Each ore has a different amount, so the test fails if two ores are mixed up.
        enableWithEveryChanceAt100();

        String reply = run(console, "denseores values").get(0);
        Map<String, Object> file = onDisk();
        // Each ore's chance and amount must appear as a pair in the single reply, with the values
        // the file holds.
        for (String ore : ORES)
            assertTrue(reply.contains("\n" + ore + ": " + ChatColor.DARK_GREEN + file.get(ore) + ChatColor.GOLD
                    + "\n" + ore + " Amount: " + ChatColor.DARK_GREEN + file.get(ore + "_Amount")));
    }

    @Test
    public void versionAndChangelog() {
        plugin.onEnable();

        assertEquals(Arrays.asList(ChatColor.GREEN + "Dense Ores Version 2.4"), run(console, "denseores version"));
        assertTrue(run(console, "denseores changelog").get(0).contains("Version 2.4:\n" + ChatColor.GOLD + " + Added '/denseores changelog' command"));
    }

    @Test
    public void theAliasDoRunsTheSameCommands() throws IOException {
        plugin.onEnable();

        // "do" is registered by load as an alias that maps to the same Command, so the reply and
        // the saved value match those of denseores.
        run(console, "do chance coal 5");
        assertEquals(5, onDisk().get("Coal"));
    }

    @Test
    public void tabCompletesTheOptionsSortedThenTheOres() {
        // The trailing space gives an empty last argument, so every option is offered in
        // alphabetical order, even though the plug-in was never enabled.
        assertEquals(Arrays.asList("amount", "chance", "changelog", "out_of", "reload", "values", "version"), server.tabComplete(console, "denseores "));
        assertEquals(Arrays.asList("chance", "changelog"), server.tabComplete(console, "do ch"));
        // Seven ores are completed, and emerald is not among them.
        assertEquals(Arrays.asList("coal", "diamond", "gold", "iron", "lapis", "quartz", "redstone"), server.tabComplete(console, "denseores chance "));
    }

    @Test
    public void tabCompletesOnlyTheOresStartingWithTheSecondArgument() {
        assertEquals(Arrays.asList("iron"), server.tabComplete(console, "denseores amount i"));
        // Two spaces give the arguments "" and "c", and the second argument still filters the ores
        // even when the option is empty.
        assertEquals(Arrays.asList("coal"), server.tabComplete(console, "denseores  c"));
    }

    @Test
    public void everyOreDropsItsAmountOfItsBonusWithTheFlames() throws Exception {
        enableWithEveryChanceAt100();
        // The bonus item for each ore index: iron and gold give their ore blocks, and lapis gives
        // INK_SACK with data 4.
        Material[] bonus = {Material.COAL, Material.IRON_ORE, Material.GOLD_ORE, Material.REDSTONE, Material.INK_SACK, Material.DIAMOND, Material.EMERALD, Material.QUARTZ};

        for (int i = 0; i < ORES.length; i++) {
            // Cleared on each pass so that get(0) and size() describe only this break.
            server.world.drops.clear();
            server.breakBlock(ORES[i].toUpperCase() + "_ORE DIAMOND_PICKAXE");
            ItemStack drop = server.world.drops.get(0);
            assertEquals(1, server.world.drops.size());
            assertEquals(bonus[i], drop.getType());
            assertEquals(i + 2, drop.getAmount());
            assertEquals(bonus[i] == Material.INK_SACK ? 4 : 0, drop.getDurability());
        }
        // The effects list is never cleared, so it must hold one flame effect for each of the
        // eight breaks.
        assertEquals(Collections.nCopies(8, Effect.MOBSPAWNER_FLAMES), server.world.effects);

        server.world.drops.clear();
        // Glowing redstone ore also gives the redstone bonus.
        server.breakBlock("GLOWING_REDSTONE_ORE DIAMOND_PICKAXE");
        assertEquals(Material.REDSTONE, server.world.drops.get(0).getType());
    }

    @Test
    public void noBonusForARefusedPickaxeSilkTouchCreativeACancelledBreakOrAChanceOf0() throws Exception {
        // Registered before onEnable, so Protection is called first and the plug-in's listener
        // sees the diamond break already cancelled.
        server.getPluginManager().registerEvents(new Protection(), null);
        enableWithEveryChanceAt100();

        // A cancelled break, a stone pickaxe on gold, silk touch on coal and creative mode in
        // turn; none of them may drop anything.
        server.breakBlock("DIAMOND_ORE DIAMOND_PICKAXE");
        server.breakBlock("GOLD_ORE STONE_PICKAXE");
        server.breakBlock("COAL_ORE STONE_PICKAXE SILK_TOUCH");
        server.breakBlock("COAL_ORE STONE_PICKAXE CREATIVE");
        run(console, "denseores chance coal 0");
        // With the coal chance set to 0 out of 100, twenty breaks still drop nothing.
        for (int i = 0; i < 20; i++)
            server.breakBlock("COAL_ORE STONE_PICKAXE");
        assertTrue(server.world.drops.isEmpty());
    }

    @Test
    public void silkTouchStillGivesTheIronBonus() throws Exception {
        enableWithEveryChanceAt100();

        // Unlike coal above, iron broken with silk touch still drops its bonus.
        server.breakBlock("IRON_ORE STONE_PICKAXE SILK_TOUCH");
        assertEquals(Material.IRON_ORE, server.world.drops.get(0).getType());
    }
}
