/*
 * Runs the whole plug-in against the tick-driven test server. Each test enables it with the
 * bundled or a given config and advances the global scheduler tick by tick. It then checks the
 * plain text each player received or the captured log lines.
 */
package io.github.caltanex.foliaautomessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AutoMessagePluginTest extends PluginTestBase {

    @Test
    void writesDefaultConfigAndSendsChatInOrderWithPlaceholders() throws Exception {
        enable(null);
        assertTrue(Files.exists(pluginsFolder.resolve("FoliaAutoMessage/config.yml")));
        Player sam = server.join("Sam", "nether");

        // Nothing at tick 200 and a line at tick 201 pin the first chat delivery to exactly tick
        // 201.
        ticks(200);
        assertTrue(alex.getReceived().stream().noneMatch(line -> line.startsWith("chat")));
        ticks(1);
        // 2/20 because Alex and Sam are both online and the test server's maximum defaults to 20.
        assertTrue(alex.getReceived().contains("chat: Welcome, Alex! 2/20 players online."));
        // 2400 more ticks reach the next chat run, which sends the second message to both players,
        // each with their own world name.
        ticks(2400);
        assertTrue(alex.getReceived().contains("chat: You are in world."));
        assertTrue(sam.getReceived().contains("chat: You are in nether."));
    }

    @Test
    void sendsActionBarOnItsOwnTimer() throws Exception {
        enable(null);
        // After 101 ticks the action bar line is the only thing received; it reads 1 player
        // because only Alex is joined in this test.
        ticks(101);
        assertEquals(List.of("action bar: 1 players online"), alex.getReceived());
        ticks(200);
        assertTrue(alex.getReceived().contains("action bar: Have fun, Alex!"));
    }

    @Test
    void showsTitleWithTimesFromTicks() throws Exception {
        enable(null);
        // Each time is a tick count at 50 ms a tick, so 500 ms is 10 ticks.
        ticks(401);
        assertTrue(alex.getReceived().contains("title: Hello, Alex | subtitle: Welcome to world"
                + " | fade-in 500 ms, stay 3000 ms, fade-out 1000 ms"));
    }

    @Test
    void disabledOrEmptyChannelGetsNoTask() throws Exception {
        // With debug on, the loader logs why each channel got no task: chat is disabled and the
        // other two have empty message lists.
        enable("""
                debug: true
                chat:
                  enabled: false
                  initial-delay-ticks: 1
                  messages: [hi]
                actionbar:
                  initial-delay-ticks: 1
                  messages: []
                title:
                  initial-delay-ticks: 1
                  messages: []
                """);
        ticks(100);
        assertEquals(List.of(), alex.getReceived());
        assertTrue(logs.containsAll(List.of("[debug] Chat channel disabled or empty.",
                "[debug] ActionBar channel disabled or empty.", "[debug] Title channel disabled or empty.")));
    }

    @Test
    void disableCancelsEveryTask() throws Exception {
        enable(null);
        // This only calls onDisable, so no line over 7000 ticks shows the plug-in cancelled its
        // own tasks.
        server.disablePlugin();
        ticks(7000);
        assertEquals(List.of(), alex.getReceived());
        assertTrue(logs.contains("FoliaAutoMessage disabled."));
    }
}
