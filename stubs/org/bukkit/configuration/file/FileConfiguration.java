// Stand-in for Bukkit's FileConfiguration: one read of a YAML file.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.MemoryConfiguration;
import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration extends MemoryConfiguration {

    /**
     * Bukkit's class is abstract, with no constructor that reads a file.
     */
    public FileConfiguration(Path file) {
        try {
            Map<?, ?> root = new Yaml().load(Files.readString(file));
            if (root != null) {
                root.forEach((key, value) -> set(key.toString(), value));
            }
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

}
