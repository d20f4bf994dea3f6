/*
 * Parses /automessage arguments and routes them to one of three actions. reload asks the plug-in
 * to reload its config. trigger resolves a channel name and asks the auto-message service to send
 * that channel now, and status prints one line per channel from the current settings records.
 * Anything else prints usage. Tab completion offers the subcommand names, then channel names after
 * trigger, filtered by a lowercased prefix. The command keeps no state beyond the plug-in
 * reference, and each reply goes back to the sender that ran it.
 */
package io.github.caltanex.foliaautomessage.command;

import io.github.caltanex.foliaautomessage.AutoMessagePlugin;
import io.github.caltanex.foliaautomessage.config.PluginSettings;
import io.github.caltanex.foliaautomessage.model.ChannelType;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /automessage reload, trigger &lt;channel&gt; and status. Replies go to the sender.
 */
public final class AutoMessageCommand implements CommandExecutor, TabCompleter {
    /**
     * The order here is the order of tab suggestions, which the command test expects as reload,
     * trigger, status.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "trigger", "status");
    /**
     * Built once from each ChannelType's config name, so the same list drives channel completion
     * and the usage text, where it is joined as chat|actionbar|title.
     */
    private static final List<String> CHANNELS = Arrays.stream(ChannelType.values())
            .map(ChannelType::getConfigName)
            .toList();

    private final AutoMessagePlugin plugin;

    public AutoMessageCommand(AutoMessagePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments give the empty string, which falls through to the usage branch; lowercasing
        // makes TRIGGER and trigger the same subcommand.
        String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "reload" -> {
                plugin.reloadPluginConfig();
                sender.sendMessage(Component.text("FoliaAutoMessage config reloaded.", NamedTextColor.GREEN));
            }
            case "trigger" -> {
                // A missing second word and a name fromConfigName does not know both give null, so
                // "trigger" and "trigger moon" print usage; nothing here checks whether the
                // channel is enabled.
                ChannelType type = args.length < 2 ? null : ChannelType.fromConfigName(args[1]);
                if (type == null) {
                    sendUsage(sender, label);
                    return true;
                }
                plugin.getAutoMessageService().triggerNow(type);
                sender.sendMessage(Component.text("Triggered the " + type.getConfigName() + " channel.",
                        NamedTextColor.GREEN));
            }
            case "status" -> sendStatus(sender);
            default -> sendUsage(sender, label);
        }
        // Every path returns true, including usage, so Bukkit never adds the plugin.yml usage text
        // on top of this custom message.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return startingWith(SUBCOMMANDS, args[0]);
        }
        // The subcommand is matched case-insensitively, so "TRIGGER a" still completes channel
        // names; any other position gets an empty list.
        if (args.length == 2 && args[0].equalsIgnoreCase("trigger")) {
            return startingWith(CHANNELS, args[1]);
        }
        return List.of();
    }

    private void sendStatus(CommandSender sender) {
        PluginSettings settings = plugin.getSettingsData();
        PluginSettings.ChatChannelSettings chat = settings.chat();
        PluginSettings.ActionBarChannelSettings actionBar = settings.actionBar();
        PluginSettings.TitleChannelSettings title = settings.title();
        // Counts come from the already parsed message lists, so entries the loader skipped are not
        // counted.
        sendStatusLine(sender, ChannelType.CHAT, chat.enabled(), chat.messages().size(), chat.intervalTicks());
        sendStatusLine(sender, ChannelType.ACTIONBAR, actionBar.enabled(), actionBar.messages().size(),
                actionBar.intervalTicks());
        sendStatusLine(sender, ChannelType.TITLE, title.enabled(), title.messages().size(), title.intervalTicks());
    }

    private void sendStatusLine(CommandSender sender, ChannelType type, boolean enabled, int messageCount,
                                long intervalTicks) {
        sender.sendMessage(Component.text(type.getConfigName() + ": " + (enabled ? "enabled" : "disabled")
                + ", " + messageCount + " messages, every " + intervalTicks + " ticks"));
    }

    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(Component.text(
                "Usage: /" + label + " <reload|trigger <" + String.join("|", CHANNELS) + ">|status>",
                NamedTextColor.RED));
    }

    /**
     * Only the typed word is lowercased, so it matches options that are written in lowercase, as
     * these are: "TR" gives trigger, and an empty word matches every option.
     */
    private List<String> startingWith(List<String> options, String typed) {
        String prefix = typed.toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.startsWith(prefix)).toList();
    }
}
