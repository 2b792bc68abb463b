// Stand-in for a Paper server: loads the plug-in and reads console commands.
package io.papermc.paper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        Collections.addAll(Bukkit.getPluginManager().enabled, "PlaceholderAPI", plugin.getClass().getSimpleName());
        plugin.onEnable();
        CommandSender console = new CommandSender() {
            public boolean hasPermission(String permission) { return true; }

            public void sendMessage(Component message) { System.out.println(PlainTextComponentSerializer.plainText().serialize(message)); }
        };
        Scanner input = new Scanner(System.in);
        for (String line; input.hasNextLine() && !(line = input.nextLine().trim()).equals("stop"); ) {
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "players" -> Bukkit.players = Collections.nCopies(Integer.parseInt(words[1]), new Player());
                case "whitelist" -> Bukkit.whitelist = words[1].equals("on");
                case "papi" -> PlaceholderAPI.values.put(words[1], words[2]);
                default -> {
                    // A false return prints "Unknown command" here, where Paper sends the usage
                    // from plugin.yml.
                    if (!((Map<?, ?>) description.get("commands")).containsKey(words[0])
                            || !plugin.onCommand(console, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                        System.out.println("Unknown command: " + line);
                    }
                }
            }
        }
        plugin.onDisable();
        System.exit(0);
    }

}
