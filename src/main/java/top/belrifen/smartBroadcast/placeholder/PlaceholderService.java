/*
 * Expands PlaceholderAPI placeholders with no player, returning the input unchanged when
 * PlaceholderAPI was not enabled at construction or when it throws.
 */
package top.belrifen.smartBroadcast.placeholder;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;

public final class PlaceholderService {

    private final boolean placeholderApiEnabled;

    public PlaceholderService() {
        // Checked once; a PlaceholderAPI enabled later is only seen by a new instance.
        this.placeholderApiEnabled = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    public String apply(String input) {
        if (!placeholderApiEnabled) {
            return input;
        }
        try {
            return PlaceholderAPI.setPlaceholders(null, input);
        } catch (RuntimeException exception) {
            return input;
        }
    }

}
