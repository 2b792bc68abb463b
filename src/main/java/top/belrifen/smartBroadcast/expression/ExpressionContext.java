/*
 * Supplies variable values for rule expressions from live server state and PlaceholderAPI. resolve
 * treats names wrapped in percent signs as placeholders and parses their text into booleans,
 * doubles or strings. Other names are looked up in a map of server values built fresh on each
 * call.
 */
package top.belrifen.smartBroadcast.expression;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import top.belrifen.smartBroadcast.placeholder.PlaceholderService;

public final class ExpressionContext {

    private final JavaPlugin plugin;
    private final PlaceholderService placeholderService;
    private final int advertisedPort;

    public ExpressionContext(JavaPlugin plugin, PlaceholderService placeholderService, int advertisedPort) {
        this.plugin = plugin;
        this.placeholderService = placeholderService;
        this.advertisedPort = advertisedPort;
    }

    /**
     * Built anew on every call, so values reflect the server at evaluation time; online is an
     * Integer, not a Double.
     */
    public Map<String, Object> values() {
        Map<String, Object> values = new HashMap<>();
        values.put("online", Bukkit.getOnlinePlayers().size());
        values.put("max_players", Bukkit.getMaxPlayers());
        values.put("port", advertisedPort);
        values.put("whitelist", Bukkit.hasWhitelist());
        // Plain text serialization drops all formatting from the server MOTD.
        values.put("motd", PlainTextComponentSerializer.plainText().serialize(Bukkit.motd()));
        return values;
    }

    public Object resolve(String name) {
        if (name.startsWith("%") && name.endsWith("%")) {
            // For example, a placeholder expanding to "12" yields the Double 12.0, and "TRUE"
            // yields Boolean true.
            return parseValue(placeholderService.apply(name));
        }
        Object value = values().get(name);
        if (value != null) {
            return value;
        }
        plugin.getLogger().warning("Unknown expression variable: " + name);
        // Unknown names log a warning on each lookup and resolve to an empty string instead of
        // failing.
        return "";
    }

    /**
     * Text that is neither a boolean nor parsable as a double is returned as the original String.
     */
    private Object parseValue(String value) {
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return value;
        }
    }

}
