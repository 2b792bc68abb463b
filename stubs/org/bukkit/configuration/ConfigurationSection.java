// Stand-in for Bukkit's ConfigurationSection.
package org.bukkit.configuration;

/**
 * Bukkit's interface declares many more methods.
 */
public interface ConfigurationSection {

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

}
