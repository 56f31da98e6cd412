// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat YAML keys read and written through snakeyaml, over a set of defaults. */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public FileConfiguration(InputStream defaults, File file) throws IOException {
        if (defaults != null)
            this.defaults.putAll(read(new Yaml().load(defaults)));
        if (file.exists())
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                values.putAll(read(new Yaml().load(reader)));
            }
    }

    private static Map<String, Object> read(Object document) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (document instanceof Map)
            ((Map<?, ?>) document).forEach((key, value) -> map.put(String.valueOf(key), value));
        return map;
    }

    public Options options() {
        return new Options();
    }

    /** The file's value, else the default, else 0. */
    public int getInt(String path) {
        // A value in the file that is not a number gives 0 here, whereas Bukkit falls back to the
        // default for that path.
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Paths are flat keys here, while Bukkit splits a path at each dot into nested sections.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(File file) throws IOException {
        if (copyDefaults)
            defaults.forEach(values::putIfAbsent);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
