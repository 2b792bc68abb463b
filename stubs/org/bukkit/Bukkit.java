// Stand-in for Paper's Bukkit: the server's state, set by the stand-in server and tests.
package org.bukkit;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    public static Path pluginsFolder = Path.of("plugins");
    public static volatile List<Player> players = List.of();
    public static volatile boolean whitelist;
    private static final PluginManager pluginManager = new PluginManager();
    private static final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler();

    public static Collection<? extends Player> getOnlinePlayers() { return players; }

    /**
     * Fixed at 20 here; on Paper it comes from the server settings.
     */
    public static int getMaxPlayers() { return 20; }

    public static boolean hasWhitelist() { return whitelist; }

    public static Component motd() { return Component.text("A Minecraft Server"); }

    public static int getPort() { return 25565; }

    public static PluginManager getPluginManager() { return pluginManager; }

    public static GlobalRegionScheduler getGlobalRegionScheduler() { return globalRegionScheduler; }

    /**
     * Gives a new scheduler on each call, unlike Paper's single shared one.
     */
    public static AsyncScheduler getAsyncScheduler() { return new AsyncScheduler(); }

}
