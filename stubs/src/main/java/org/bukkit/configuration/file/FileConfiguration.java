// Stand-in for the Bukkit API: a flat YAML configuration over defaults, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    private FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public static FileConfiguration load(File file, InputStream defaults) throws IOException {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(in);
                if (read != null) {
                    values.putAll(read);
                }
            }
        }
        Map<String, Object> read = defaults == null ? null : new Yaml().<Map<String, Object>>load(defaults);
        return new FileConfiguration(values, read == null ? new LinkedHashMap<String, Object>() : read);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    /**
     * Each path is a whole key, so "a.b" finds only a top-level key with that name, while Bukkit's
     * dots reach into nested sections.
     */
    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<String>();
        // Every item becomes a string here, while Bukkit keeps only strings and primitive wrappers
        // and skips items such as maps.
        if (get(path) instanceof List) {
            for (Object item : (List<?>) get(path)) {
                result.add(String.valueOf(item));
            }
        }
        return result;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    /** Writes the values, over the defaults when copyDefaults is on. */
    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (options.copyDefaults()) {
            out.putAll(defaults);
        }
        out.putAll(values);
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml(style).dump(out, writer);
        }
    }
}
