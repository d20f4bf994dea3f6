/*
 * Broadcasts rotating chat, action bar and title messages to every online player on repeating
 * timers. Each enabled, non-empty channel gets its own fixed-rate task on the global region
 * scheduler, and the tasks are kept in a map so stop can cancel them. Each run asks that channel's
 * MessageRotator for one message. It then hands rendering to each player's own scheduler, where
 * placeholders are filled in for that player and ComponentParser turns the text into a component.
 * reload swaps the settings and rotators together and restarts the timers, and scheduled runs read
 * the rotator fields when they fire, so they always use the current ones.
 */
package io.github.caltanex.foliaautomessage.service;

import io.github.caltanex.foliaautomessage.AutoMessagePlugin;
import io.github.caltanex.foliaautomessage.config.PluginSettings;
import io.github.caltanex.foliaautomessage.model.ChannelType;
import io.github.caltanex.foliaautomessage.model.TextMessage;
import io.github.caltanex.foliaautomessage.model.TitleMessage;
import io.github.caltanex.foliaautomessage.text.ComponentParser;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.time.Duration;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class AutoMessageService {
    private final AutoMessagePlugin plugin;
    private final ComponentParser componentParser;

    /**
     * Replaced on reload; dispatchTitle reads the title times from here when it runs, so title
     * timings follow the newest settings.
     */
    private PluginSettings settings;
    private MessageRotator<TextMessage> chatRotator;
    private MessageRotator<TextMessage> actionBarRotator;
    private MessageRotator<TitleMessage> titleRotator;

    /**
     * Holds only the channels that were actually scheduled; a disabled or empty channel has no
     * entry.
     */
    private final Map<ChannelType, ScheduledTask> tasks = new EnumMap<>(ChannelType.class);

    public AutoMessageService(AutoMessagePlugin plugin, PluginSettings settings) {
        this.plugin = plugin;
        this.componentParser = new ComponentParser(plugin);
        this.settings = settings;
        // The rotators must exist before start is called, because every scheduled dispatch reads
        // them.
        rebuildRotators();
    }

    public void start() {
        // Cancelling first keeps a repeated start, or a reload, from leaving two timers running
        // for the same channel.
        stop();
        scheduleChatIfEnabled();
        scheduleActionBarIfEnabled();
        scheduleTitleIfEnabled();
    }

    public void stop() {
        for (ScheduledTask task : tasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
    }

    /**
     * Order matters. Settings are set first so that rebuildRotators reads the new lists, and then
     * start cancels the old tasks before scheduling new ones. Rebuilding also sends ordered
     * rotation back to the first message.
     */
    public void reload(PluginSettings newSettings) {
        this.settings = newSettings;
        rebuildRotators();
        start();
    }

    /**
     * Runs one dispatch outside the timers and leaves their schedule unchanged. It ignores the
     * enabled flag but still advances the shared rotator, so the next timed message moves on as
     * well. An empty list yields null, and nothing is sent.
     */
    public void triggerNow(ChannelType type) {
        plugin.getServer().getGlobalRegionScheduler().run(plugin, task -> dispatch(type));
    }

    private void rebuildRotators() {
        this.chatRotator = new MessageRotator<>(settings.chat().messages(), settings.chat().randomOrder());
        this.actionBarRotator = new MessageRotator<>(settings.actionBar().messages(), settings.actionBar().randomOrder());
        this.titleRotator = new MessageRotator<>(settings.title().messages(), settings.title().randomOrder());
    }

    private void scheduleChatIfEnabled() {
        PluginSettings.ChatChannelSettings chat = settings.chat();
        if (!chat.enabled() || chat.messages().isEmpty()) {
            debug("Chat channel disabled or empty.");
            return;
        }
        // Delay and period are in ticks; an interval of 1200 ticks fires once every 60 seconds.
        ScheduledTask task = plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(
                plugin,
                scheduledTask -> dispatch(ChannelType.CHAT),
                chat.initialDelayTicks(),
                chat.intervalTicks()
        );
        tasks.put(ChannelType.CHAT, task);
        debug("Scheduled chat channel.");
    }

    private void scheduleActionBarIfEnabled() {
        PluginSettings.ActionBarChannelSettings actionBar = settings.actionBar();
        if (!actionBar.enabled() || actionBar.messages().isEmpty()) {
            debug("ActionBar channel disabled or empty.");
            return;
        }
        ScheduledTask task = plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(
                plugin,
                scheduledTask -> dispatch(ChannelType.ACTIONBAR),
                actionBar.initialDelayTicks(),
                actionBar.intervalTicks()
        );
        tasks.put(ChannelType.ACTIONBAR, task);
        debug("Scheduled actionbar channel.");
    }

    private void scheduleTitleIfEnabled() {
        PluginSettings.TitleChannelSettings title = settings.title();
        if (!title.enabled() || title.messages().isEmpty()) {
            debug("Title channel disabled or empty.");
            return;
        }
        ScheduledTask task = plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(
                plugin,
                scheduledTask -> dispatch(ChannelType.TITLE),
                title.initialDelayTicks(),
                title.intervalTicks()
        );
        tasks.put(ChannelType.TITLE, task);
        debug("Scheduled title channel.");
    }

    /**
     * Each branch picks one message from its rotator and then sends it to each player separately.
     */
    private void dispatch(ChannelType type) {
        switch (type) {
            case CHAT -> dispatchChat();
            case ACTIONBAR -> dispatchActionBar();
            case TITLE -> dispatchTitle();
        }
    }

    private void dispatchChat() {
        // The message is chosen once per run, so every player gets the same message, each with
        // their own placeholder values.
        TextMessage message = chatRotator.nextOrNull();
        if (message == null) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Sending runs on the player's own scheduler. Null is passed as the retired callback,
            // so nothing extra runs if the player's entity is retired first.
            player.getScheduler().run(plugin, scheduledTask -> {
                // The player may have left between scheduling and running, so offline players are
                // skipped.
                if (!player.isOnline()) {
                    return;
                }
                Component component = componentParser.parse(message, placeholdersFor(player), "chat message");
                player.sendMessage(component);
            }, null);
        }
    }

    private void dispatchActionBar() {
        TextMessage message = actionBarRotator.nextOrNull();
        if (message == null) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.getScheduler().run(plugin, scheduledTask -> {
                if (!player.isOnline()) {
                    return;
                }
                Component component = componentParser.parse(message, placeholdersFor(player), "actionbar message");
                player.sendActionBar(component);
            }, null);
        }
    }

    private void dispatchTitle() {
        TitleMessage message = titleRotator.nextOrNull();
        if (message == null) {
            return;
        }
        // Timings are converted once per run and shared by all players. For example, fade-in 10,
        // stay 70 and fade-out 20 ticks become 500 ms, 3.5 s and 1 s.
        PluginSettings.TitleTimes t = settings.title().times();
        // One server tick is 50 ms
        Title.Times times = Title.Times.times(
                Duration.ofMillis(t.fadeInTicks() * 50L),
                Duration.ofMillis(t.stayTicks() * 50L),
                Duration.ofMillis(t.fadeOutTicks() * 50L)
        );

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.getScheduler().run(plugin, scheduledTask -> {
                if (!player.isOnline()) {
                    return;
                }
                Map<String, String> placeholders = placeholdersFor(player);
                // Title and subtitle are parsed separately with the same placeholder map, and each
                // one falls back to plain text on its own parse error.
                Component title = componentParser.parse(message.title(), placeholders, "title.title");
                Component subtitle = componentParser.parse(message.subtitle(), placeholders, "title.subtitle");
                player.showTitle(Title.title(title, subtitle, times));
            }, null);
        }
    }

    /**
     * Built fresh when each player's task runs, so %online% is the count at that moment and can
     * differ between players within one broadcast.
     */
    private Map<String, String> placeholdersFor(Player player) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%player%", player.getName());
        placeholders.put("%online%", Integer.toString(Bukkit.getOnlinePlayers().size()));
        placeholders.put("%max_players%", Integer.toString(Bukkit.getMaxPlayers()));
        placeholders.put("%world%", player.getWorld().getName());
        return placeholders;
    }

    private void debug(String message) {
        // Logs only when debug mode is on in the current settings.
        if (settings != null && settings.debug()) {
            plugin.getLogger().info("[debug] " + message);
        }
    }
}
