/*
 * Shared fixture for tests that need an enabled plug-in. enable writes an optional config into the
 * JUnit temp folder, attaches a handler to the FoliaAutoMessage logger, builds the test server,
 * enables the plug-in and joins Alex in world. Log messages and replies to the console sender
 * collect in lists the tests read. ticks advances the global scheduler, the only clock the tasks
 * see.
 */
package io.github.caltanex.foliaautomessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the plug-in on the stand-in server, as its start does, with one player online.
 */
public abstract class PluginTestBase {
    @TempDir
    protected Path pluginsFolder;
    protected Server server;
    protected AutoMessagePlugin plugin;
    protected Player alex;
    protected final List<String> logs = new ArrayList<>();
    protected final List<String> replies = new ArrayList<>();
    /**
     * Each reply is flattened to plain text without colours, so tests compare plain strings.
     */
    protected final CommandSender console =
            message -> replies.add(PlainTextComponentSerializer.plainText().serialize(message));

    private final Logger logger = Logger.getLogger("FoliaAutoMessage");
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Stores the raw message rather than a formatted line, which is what the tests match
            // against.
            logs.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * A null config leaves the bundled one to be written.
     */
    protected void enable(String configYaml) throws Exception {
        // Written before the server starts, so the plug-in reads this file instead of writing its
        // bundled default.
        if (configYaml != null) {
            writeConfig(configYaml);
        }
        // Attached before enabling so start-up lines are caught; the logger is shared by name, so
        // the handler is removed after each test.
        logger.addHandler(logHandler);
        server = new Server(pluginsFolder);
        plugin = (AutoMessagePlugin) server.enablePlugin();
        // Alex joins after enable, so the plug-in's first tasks find one player online.
        alex = server.join("Alex", "world");
    }

    protected void writeConfig(String configYaml) throws Exception {
        Path file = pluginsFolder.resolve("FoliaAutoMessage/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, configYaml);
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Ticks the same scheduler that per-player sends are queued on, so they run here too.
            server.getGlobalRegionScheduler().tick();
        }
    }

    @AfterEach
    void removeLogHandler() {
        logger.removeHandler(logHandler);
    }
}
