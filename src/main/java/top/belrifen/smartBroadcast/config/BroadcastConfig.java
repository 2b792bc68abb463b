/*
 * Holds immutable broadcast settings read from the plugin config, with a default for every missing
 * key. load reads the broadcast section, then turns each map in the rules list into a
 * BroadcastRule in file order, which is the order rules are later tried in.
 */
package top.belrifen.smartBroadcast.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public record BroadcastConfig(
        boolean enabled,
        String address,
        int port,
        long intervalMillis,
        int advertisedPort,
        List<BroadcastRule> rules
) {
    public static BroadcastConfig load(JavaPlugin plugin, FileConfiguration config) {
        boolean enabled = config.getBoolean("broadcast.enabled", true);
        String address = config.getString("broadcast.address", "224.0.2.60");
        int port = config.getInt("broadcast.port", 4445);
        // Clamped to at least 50 ms, one server tick; a configured 10 becomes 50.
        long intervalMillis = Math.max(50L, config.getLong("broadcast.interval-millis", 1500L));
        // -1, or any value not above zero, makes the service advertise the server's own port.
        int advertisedPort = config.getInt("broadcast.advertised-port", -1);

        List<BroadcastRule> rules = new ArrayList<>();
        // Null list entries are dropped; each remaining map is wrapped as a section so typed
        // getters with defaults can be used.
        for (ConfigurationSection ruleSection : config.getMapList("rules").stream().filter(Objects::nonNull)
                .map(BroadcastConfig::mapToSection)
                .toList()) {
            String name = ruleSection.getString("name", "unnamed");
            // A rule without an expression defaults to "false".
            String expression = ruleSection.getString("expression", "false");
            boolean broadcast = ruleSection.getBoolean("broadcast", true);
            String motd = ruleSection.getString("motd", "<aqua>SmartBroadcast</aqua>");
            rules.add(new BroadcastRule(name, expression, broadcast, motd));
        }

        if (rules.isEmpty()) {
            plugin.getLogger().warning("No broadcast rules configured. Nothing will be broadcast.");
        }

        // List.copyOf gives an unmodifiable list; an empty list is still returned, only with a
        // warning.
        return new BroadcastConfig(enabled, address, port, intervalMillis, advertisedPort, List.copyOf(rules));
    }

    /**
     * Keys are stringified with String.valueOf, so a numeric key 1 becomes "1".
     */
    private static ConfigurationSection mapToSection(Map<?, ?> map) {
        MemoryConfiguration section = new MemoryConfiguration();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            section.set(String.valueOf(entry.getKey()), entry.getValue());
        }
        return section;
    }

}
