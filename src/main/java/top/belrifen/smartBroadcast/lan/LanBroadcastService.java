/*
 * Periodically picks the first rule whose expression holds and multicasts a LAN discovery datagram
 * carrying its MOTD and a port. start schedules a repeating task on the global region scheduler.
 * Each run builds an ExpressionContext, selects a rule, renders the MOTD to legacy section codes
 * and hands the packet to the async scheduler. stop only clears a flag, and the task cancels
 * itself on its next run.
 */
package top.belrifen.smartBroadcast.lan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import top.belrifen.smartBroadcast.config.BroadcastConfig;
import top.belrifen.smartBroadcast.config.BroadcastRule;
import top.belrifen.smartBroadcast.expression.ExpressionContext;
import top.belrifen.smartBroadcast.expression.ExpressionEvaluator;
import top.belrifen.smartBroadcast.placeholder.PlaceholderService;

public final class LanBroadcastService {

    private final JavaPlugin plugin;
    private final BroadcastConfig config;
    private final MiniMessage miniMessage;
    /**
     * Created per service, so PlaceholderAPI availability is checked again on every reload.
     */
    private final PlaceholderService placeholderService;
    private final ExpressionEvaluator expressionEvaluator;

    /**
     * Read by the scheduled task on each run; once false, the task cancels itself.
     */
    private volatile boolean running;

    public LanBroadcastService(JavaPlugin plugin, BroadcastConfig config, MiniMessage miniMessage) {
        this.plugin = plugin;
        this.config = config;
        this.miniMessage = miniMessage;
        this.placeholderService = new PlaceholderService();
        this.expressionEvaluator = new ExpressionEvaluator(plugin);
    }

    public void start() {
        running = true;
        // 50 ms per server tick
        long periodTicks = Math.max(1L, config.intervalMillis() / 50L);
        Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task -> {
            if (!running) {
                task.cancel();
                return;
            }
            broadcastOnce();
        }, 1L, periodTicks);
    }

    public void stop() {
        running = false;
    }

    private void broadcastOnce() {
        try {
            // Any non-positive configured port falls back to the port the server is bound to.
            int advertisedPort = config.advertisedPort() > 0 ? config.advertisedPort() : Bukkit.getPort();
            ExpressionContext context = new ExpressionContext(plugin, placeholderService, advertisedPort);
            Optional<BroadcastRule> selectedRule = selectRule(context);
            // No matching rule, or a match with broadcast false, sends nothing this round; the
            // first match wins, so a later rule cannot override a non-broadcasting one.
            if (selectedRule.isEmpty() || !selectedRule.get().broadcast()) {
                return;
            }
            String motd = renderMotd(selectedRule.get().motd());
            // For example, "<aqua>SmartBroadcast</aqua>" on port 25565 gives
            // "[MOTD]§bSmartBroadcast[/MOTD][AD]25565[/AD]".
            String payload = "[MOTD]" + motd + "[/MOTD][AD]" + advertisedPort + "[/AD]";
            sendPacket(payload);
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("LAN broadcast failed: " + exception.getMessage());
        }
    }

    private Optional<BroadcastRule> selectRule(ExpressionContext context) {
        for (BroadcastRule rule : config.rules()) {
            if (expressionEvaluator.evaluate(rule.expression(), context)) {
                return Optional.of(rule);
            }
        }
        return Optional.empty();
    }

    private String renderMotd(String configuredMotd) {
        // The {server_motd} token, matched case-insensitively, reuses the server MOTD and skips
        // placeholder expansion and MiniMessage parsing.
        if (configuredMotd.equalsIgnoreCase("{server_motd}")) {
            return LegacyComponentSerializer.legacySection().serialize(Bukkit.motd());
        }
        // Placeholders are expanded before MiniMessage parsing, so placeholder output may itself
        // contain MiniMessage tags.
        String withPlaceholders = placeholderService.apply(configuredMotd);
        return LegacyComponentSerializer.legacySection().serialize(miniMessage.deserialize(withPlaceholders));
    }

    private void sendPacket(String payload) {
        // Network work runs on the async scheduler; a new socket is opened and closed and the
        // address resolved for every packet.
        Bukkit.getAsyncScheduler().runNow(plugin, task -> {
            try (MulticastSocket socket = new MulticastSocket()) {
                byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
                InetAddress address = InetAddress.getByName(config.address());
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, config.port());
                socket.send(packet);
            } catch (IOException exception) {
                plugin.getLogger().warning("Failed to send LAN discovery packet: " + exception.getMessage());
            }
        });
    }

}
