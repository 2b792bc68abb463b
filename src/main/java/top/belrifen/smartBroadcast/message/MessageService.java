/*
 * Sends a sender the config text at a path, or the path itself if nothing is set there, parsed as
 * MiniMessage. Before parsing, each argument is tag-escaped and put in place of {0}, {1} and so
 * on.
 */
package top.belrifen.smartBroadcast.message;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class MessageService {

    private final JavaPlugin plugin;
    private final MiniMessage miniMessage;

    public MessageService(JavaPlugin plugin, MiniMessage miniMessage) {
        this.plugin = plugin;
        this.miniMessage = miniMessage;
    }

    public void send(CommandSender sender, String path, String... args) {
        String message = plugin.getConfig().getString(path, path);
        for (int index = 0; index < args.length; index++) {
            // Escaping stops tags inside an argument from styling the message.
            message = message.replace("{" + index + "}", miniMessage.escapeTags(String.valueOf(args[index])));
        }
        sender.sendMessage(miniMessage.deserialize(message));
    }

}
