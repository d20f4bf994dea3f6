// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private Logger logger;
    private Path configFile;
    private FileConfiguration config;

    /**
     * Called by the server before onEnable(); the plug-in's folder is plugins/<name>.
     */
    public final void init(Server server, String name) {
        this.server = server;
        this.logger = Logger.getLogger(name);
        this.configFile = server.getPluginsFolder().resolve(name).resolve("config.yml");
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public void saveDefaultConfig() {
        if (Files.exists(configFile)) {
            return;
        }
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(configFile.getParent());
            // With no bundled config.yml, Files.copy throws NullPointerException, while Bukkit
            // throws IllegalArgumentException instead.
            Files.copy(bundled, configFile);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            // Read errors throw here, while Bukkit logs them and keeps an empty config; jar
            // defaults aren't merged.
            config = new FileConfiguration(configFile);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
