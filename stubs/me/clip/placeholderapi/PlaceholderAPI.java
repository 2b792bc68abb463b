// Stand-in for PlaceholderAPI: fills the %placeholders% that have a value.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    public static final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * The player is ignored, and values come only from this map.
     */
    public static String setPlaceholders(Player player, String text) {
        return Pattern.compile("%[^%\\s]+%").matcher(text).replaceAll(found -> Matcher.quoteReplacement(values.getOrDefault(found.group(), found.group())));
    }

}
