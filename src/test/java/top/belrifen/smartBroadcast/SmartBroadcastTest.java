/*
 * Runs the plugin against the stubs. Each test writes the bundled config.yml into a fresh plugins
 * folder and aims it at a local UDP socket, so next() can read what gets broadcast. Reload is
 * driven as a command, and the expression language is checked directly.
 */
package top.belrifen.smartBroadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.belrifen.smartBroadcast.expression.ExpressionContext;
import top.belrifen.smartBroadcast.expression.ExpressionEvaluator;
import top.belrifen.smartBroadcast.placeholder.PlaceholderService;

final class SmartBroadcastTest {

    /**
     * Holds the plain text of each message sent to the reload sender, in order.
     */
    private final List<String> answers = new ArrayList<>();

    private SmartBroadcast plugin;

    private DatagramSocket socket;

    private Path config;

    @BeforeEach
    void writeConfig(@TempDir Path plugins) throws Exception {
        // The socket is opened first so that its port can be written into the config.
        socket = new DatagramSocket();
        // Bukkit's fields are static and shared, so each test sets them before the plugin reads
        // them.
        Bukkit.pluginsFolder = plugins;
        plugin = new SmartBroadcast();
        Bukkit.players = List.of();
        config = Files.createDirectories(plugins.resolve("SmartBroadcast")).resolve("config.yml");
        Files.writeString(config, new String(SmartBroadcast.class.getResourceAsStream("/config.yml").readAllBytes())
                .replace("224.0.2.60", "127.0.0.1").replace("4445", "" + socket.getLocalPort()).replace("1500", "50"));
    }

    @Test
    void broadcastsTheFirstMatchingRuleUntilDisabled() throws Exception {
        plugin.onEnable();
        assertEquals("[MOTD]A Minecraft Server[/MOTD][AD]25565[/AD]", next());
        // 20 players equals the stub's maximum of 20, so the packet carries the "Server full" text
        // instead.
        Bukkit.players = Collections.nCopies(20, new Player());
        assertEquals("[MOTD]§cServer full[/MOTD][AD]25565[/AD]", next());
        Bukkit.whitelist = true;
        // While the whitelist is on, no packet may arrive.
        assertNull(next());
        Bukkit.whitelist = false;
        plugin.onDisable();
        assertNull(next());
    }

    @Test
    void reloadIsForAdminsAndKeepsTheLastGoodConfig() throws Exception {
        plugin.onEnable();
        // The first reload has no permission, so it must not apply this port change.
        Files.writeString(config, Files.readString(config).replace("port: -1", "port: 25570"));
        reload(false);
        assertEquals("[MOTD]A Minecraft Server[/MOTD][AD]25565[/AD]", next());
        reload(true);
        assertEquals("[MOTD]A Minecraft Server[/MOTD][AD]25570[/AD]", next());
        // With broken YAML the reload must fail and leave the 25570 config in use.
        Files.writeString(config, "rules: [");
        reload(true);
        assertEquals("[MOTD]A Minecraft Server[/MOTD][AD]25570[/AD]", next());
        plugin.onDisable();
        // startsWith is used because the failure answer goes on with the parser's message.
        assertTrue(String.join("|", answers).startsWith("You may not do that.|SmartBroadcast reloaded.|Reload failed: while parsing"));
    }

    @Test
    void evaluatesTheRuleLanguage() {
        Bukkit.players = Collections.nCopies(5, new Player());
        // PlaceholderAPI is marked enabled in the stub, and %vip% resolves to the text true.
        Bukkit.getPluginManager().enabled.add("PlaceholderAPI");
        PlaceholderAPI.values.put("%vip%", "true");
        ExpressionEvaluator evaluator = new ExpressionEvaluator(plugin);
        ExpressionContext context = new ExpressionContext(plugin, new PlaceholderService(), 25565);
        // Map.of leaves the order unspecified, so each case must stand alone. "online > 4.5" being
        // true shows that online resolves to a number, since ordering non-numbers gives false.
        Map.of(
                "online == 5 && port == 25565 && max_players == 20", true,
                "%vip% == true && !whitelist", true,
                "online > 4.5 && online < 5.5", true,
                "motd == 'A Minecraft Server' && motd != \"A\"", true,
                "online == 5 || whitelist && online == 1", true,
                "nobody", false,
                "motd > 'A'", false
        ).forEach((expression, expected) -> assertEquals(expected, evaluator.evaluate(expression, context), expression));
    }

    /**
     * Sends "smartbroadcast reload" from a sender that holds only smartbroadcast.admin, and holds
     * it only when admin is true.
     */
    private void reload(boolean admin) {
        plugin.onCommand(new CommandSender() {
            public boolean hasPermission(String permission) { return admin && permission.equals("smartbroadcast.admin"); }

            public void sendMessage(Component message) { answers.add(PlainTextComponentSerializer.plainText().serialize(message)); }
        }, new Command("smartbroadcast"), "smartbroadcast", new String[] {"reload"});
    }

    // The first packet after 150 ms, or null.
    private String next() throws Exception {
        Thread.sleep(150);
        int port = socket.getLocalPort();
        // Closing and rebinding the same port drops packets queued during the sleep, so only a
        // broadcast sent after this point counts.
        socket.close();
        socket = new DatagramSocket(port);
        // Waits up to 1000 ms; a timeout means nothing was sent.
        socket.setSoTimeout(1000);
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException none) {
            return null;
        }
        // Only the received length is decoded, and packets over 512 bytes would be cut short.
        return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
    }

}
