// Stand-in for Metrics in stubs/: there is no metrics server, so start() sends nothing.
package org.mcstats;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class Metrics {
    private final boolean optOut;

    /** Reads opt-out from plugins/PluginMetrics/config.yml; false when the file is absent. */
    public Metrics(Plugin plugin) throws IOException {
        File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
        Object document = null;
        if (file.exists())
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                document = new Yaml().load(reader);
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
        optOut = document instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) document).get("opt-out"));
    }

    public boolean isOptOut() {
        return optOut;
    }

    public void start() {
    }
}
