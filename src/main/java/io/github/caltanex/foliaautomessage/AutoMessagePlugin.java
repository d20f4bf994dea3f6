/*
 * Plugin entry point that wires configuration, messaging and the command together. On enable it
 * writes the bundled default config if none exists, builds a PluginSettings snapshot through
 * ConfigLoader, starts the AutoMessageService with it, then registers the automessage command.
 * reloadPluginConfig rereads the file and hands fresh settings to the running service, so it
 * relies on onEnable having already set both the loader and the service.
 */
package io.github.caltanex.foliaautomessage;

import io.github.caltanex.foliaautomessage.command.AutoMessageCommand;
import io.github.caltanex.foliaautomessage.config.ConfigLoader;
import io.github.caltanex.foliaautomessage.config.PluginSettings;
import io.github.caltanex.foliaautomessage.service.AutoMessageService;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class AutoMessagePlugin extends JavaPlugin {

    private ConfigLoader configLoader;
    private AutoMessageService autoMessageService;
    private PluginSettings settings;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        this.configLoader = new ConfigLoader(this);
        this.settings = configLoader.load();

        this.autoMessageService = new AutoMessageService(this, settings);
        autoMessageService.start();

        registerCommands();
        getLogger().info("FoliaAutoMessage enabled.");
    }

    @Override
    public void onDisable() {
        // The service can still be null here if onEnable failed before assigning it.
        if (autoMessageService != null) {
            autoMessageService.stop();
        }
        getLogger().info("FoliaAutoMessage disabled.");
    }

    private void registerCommands() {
        PluginCommand command = getCommand("automessage");
        // getCommand returns null when plugin.yml does not declare the command; the plugin then
        // keeps sending messages, only without the command.
        if (command == null) {
            getLogger().severe("Command 'automessage' is missing from plugin.yml");
            return;
        }

        AutoMessageCommand executor = new AutoMessageCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    public void reloadPluginConfig() {
        // Must come before load, because load reads plugin.getConfig(), which otherwise still
        // holds the previously cached file contents.
        reloadConfig();
        this.settings = configLoader.load();
        autoMessageService.reload(settings);
    }

    public AutoMessageService getAutoMessageService() {
        return autoMessageService;
    }

    public PluginSettings getSettingsData() {
        return settings;
    }
}
