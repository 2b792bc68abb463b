// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

    public final Set<String> enabled = ConcurrentHashMap.newKeySet();

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    /**
     * Paper also cancels the plugin's tasks.
     */
    public void disablePlugin(JavaPlugin plugin) {
        enabled.remove(plugin.getClass().getSimpleName());
        plugin.onDisable();
    }

}
