/*
 * Bukkit plugin entry point that turns the plugin config into a LAN broadcast and rebuilds it on
 * demand. onEnable saves the default config and creates the message service, then reloadPlugin
 * loads a BroadcastConfig, stops any previous LanBroadcastService and starts a new one when
 * enabled. The reload subcommand rereads config.yml from disk before calling reloadPlugin.
 */
package top.belrifen.smartBroadcast;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

import top.belrifen.smartBroadcast.config.BroadcastConfig;
import top.belrifen.smartBroadcast.lan.LanBroadcastService;
import top.belrifen.smartBroadcast.message.MessageService;

public final class SmartBroadcast extends JavaPlugin {

    /**
     * One MiniMessage instance is shared by messages and by every broadcast service built on
     * reload.
     */
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    private MessageService messageService;

    private LanBroadcastService broadcastService;

    private BroadcastConfig broadcastConfig;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Created once and kept across reloads; only the config and broadcast service are
        // replaced.
        this.messageService = new MessageService(this, miniMessage);
        try {
            reloadPlugin();
            getLogger().info("SmartBroadcast enabled.");
        } catch (RuntimeException exception) {
            getLogger().severe("Failed to enable SmartBroadcast: " + exception.getMessage());
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        if (broadcastService != null) {
            broadcastService.stop();
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!command.getName().equalsIgnoreCase("smartbroadcast")) {
            return false;
        }
        // Only the exact form "smartbroadcast reload" is handled; any other arguments return
        // false, so Bukkit shows the command's usage.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("smartbroadcast.admin")) {
                messageService.send(sender, "messages.no-permission");
                return true;
            }
            try {
                // reloadConfig must come first, or getConfig would still return the values already
                // in memory.
                reloadConfig();
                reloadPlugin();
                messageService.send(sender, "messages.reload-success");
            } catch (RuntimeException exception) {
                getLogger().severe("Reload failed: " + exception.getMessage());
                messageService.send(sender, "messages.reload-failure", exception.getMessage());
            }
            return true;
        }
        return false;
    }

    private void reloadPlugin() {
        // The config is loaded before the old service is stopped, so a load error leaves the
        // current broadcast running.
        BroadcastConfig loadedConfig = BroadcastConfig.load(this, getConfig());
        if (broadcastService != null) {
            // Stopping only clears the old service's flag; its scheduled task cancels itself on
            // its next run.
            broadcastService.stop();
        }
        this.broadcastConfig = loadedConfig;
        this.broadcastService = new LanBroadcastService(this, broadcastConfig, miniMessage);
        if (broadcastConfig.enabled()) {
            broadcastService.start();
        }
    }
}
