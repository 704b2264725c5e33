// Stand-in for Bukkit's FileConfiguration: the top-level keys of a YAML file, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Object data = new Yaml().load(in);
            // An empty file, or one that is not a mapping, holds no keys.
            this.values = data instanceof Map ? (Map<?, ?>) data : new HashMap<Object, Object>();
        } catch (IOException ex) {
            throw new IllegalStateException("Could not read " + file, ex);
        }
    }

    // A missing key or a value of another type gives the default.
    public long getLong(String path, long def) {
        // Only top-level keys; Bukkit also follows dotted paths into sections.
        Object value = this.values.get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = this.values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
