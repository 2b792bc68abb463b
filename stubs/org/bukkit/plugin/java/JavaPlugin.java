// Stand-in for Bukkit's JavaPlugin: its logger and plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }

    public Server getServer() { return new Server(); }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * A YAML error throws here, whereas Bukkit logs it and loads an empty config.
     */
    public void reloadConfig() { config = new FileConfiguration(file()); }

    public void saveDefaultConfig() {
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            if (Files.notExists(file())) {
                Files.copy(defaults, Files.createDirectories(file().getParent()).resolve("config.yml"));
            }
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Keyed by class name, whereas Bukkit uses the name in plugin.yml.
     */
    private Path file() { return Bukkit.pluginsFolder.resolve(getClass().getSimpleName() + "/config.yml"); }

}
