// Stand-in for Bukkit's MemoryConfiguration: values by dotted path over nested maps.
package org.bukkit.configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MemoryConfiguration implements ConfigurationSection {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Stores the key whole, whereas Bukkit splits a dotted key into nested sections.
     */
    public void set(String key, Object value) { values.put(key, value); }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

    public int getInt(String path, int def) { return (int) getLong(path, def); }

    public long getLong(String path, long def) { return get(path) instanceof Number value ? value.longValue() : def; }

    public List<Map<?, ?>> getMapList(String path) {
        return get(path) instanceof List<?> list ? list.stream().filter(Map.class::isInstance).<Map<?, ?>>map(Map.class::cast).toList() : List.of();
    }

}
