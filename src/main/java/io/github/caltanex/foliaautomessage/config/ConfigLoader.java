/*
 * Turns the plugin's cached config into an immutable PluginSettings: a debug flag plus chat,
 * actionbar and title channel sections. Delays and intervals are clamped to at least one tick and
 * title fade times to zero or more. Message formats resolve per entry, then from the channel
 * default, then from MINIMESSAGE. Malformed entries and unknown format names are logged as
 * warnings and skipped or replaced by the fallback rather than failing the load. It reads
 * plugin.getConfig() as is, so callers must reload the config first to see file edits.
 */
package io.github.caltanex.foliaautomessage.config;

import io.github.caltanex.foliaautomessage.AutoMessagePlugin;
import io.github.caltanex.foliaautomessage.model.TextFormat;
import io.github.caltanex.foliaautomessage.model.TextMessage;
import io.github.caltanex.foliaautomessage.model.TitleMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigLoader {

    private final AutoMessagePlugin plugin;

    public ConfigLoader(AutoMessagePlugin plugin) {
        this.plugin = plugin;
    }

    public PluginSettings load() {
        FileConfiguration cfg = plugin.getConfig();

        boolean debug = cfg.getBoolean("debug", false);

        PluginSettings.ChatChannelSettings chat = loadChatChannel(
                cfg,
                "chat",
                TextFormat.MINIMESSAGE);

        PluginSettings.ActionBarChannelSettings actionbar = loadActionBarChannel(
                cfg,
                "actionbar",
                TextFormat.MINIMESSAGE);

        PluginSettings.TitleChannelSettings title = loadTitleChannel(cfg, "title");

        return new PluginSettings(debug, chat, actionbar, title);
    }

    private PluginSettings.ChatChannelSettings loadChatChannel(
            FileConfiguration cfg,
            String path,
            TextFormat fallbackDefaultFormat) {
        boolean enabled = cfg.getBoolean(path + ".enabled", true);
        // Clamped to a minimum of 1 tick: a configured 0 or -5 becomes 1, and a missing key gives
        // 200.
        long initialDelay = Math.max(1L, cfg.getLong(path + ".initial-delay-ticks", 200L));
        long interval = Math.max(1L, cfg.getLong(path + ".interval-ticks", 2400L));
        boolean randomOrder = cfg.getBoolean(path + ".random-order", false);
        // A missing or blank default-format falls back to the caller's format; entries without
        // their own format inherit this value.
        TextFormat defaultFormat = parseFormat(cfg.getString(path + ".default-format"), fallbackDefaultFormat,
                path + ".default-format");

        List<TextMessage> messages = loadTextMessages(cfg, path + ".messages", defaultFormat);
        return new PluginSettings.ChatChannelSettings(enabled, initialDelay, interval, randomOrder, defaultFormat,
                messages);
    }

    /**
     * Same shape as the chat loader but with shorter defaults: a 100-tick initial delay and a
     * 200-tick interval.
     */
    private PluginSettings.ActionBarChannelSettings loadActionBarChannel(
            FileConfiguration cfg,
            String path,
            TextFormat fallbackDefaultFormat) {
        boolean enabled = cfg.getBoolean(path + ".enabled", true);
        long initialDelay = Math.max(1L, cfg.getLong(path + ".initial-delay-ticks", 100L));
        long interval = Math.max(1L, cfg.getLong(path + ".interval-ticks", 200L));
        boolean randomOrder = cfg.getBoolean(path + ".random-order", false);
        TextFormat defaultFormat = parseFormat(cfg.getString(path + ".default-format"), fallbackDefaultFormat,
                path + ".default-format");

        List<TextMessage> messages = loadTextMessages(cfg, path + ".messages", defaultFormat);
        return new PluginSettings.ActionBarChannelSettings(enabled, initialDelay, interval, randomOrder, defaultFormat,
                messages);
    }

    private PluginSettings.TitleChannelSettings loadTitleChannel(FileConfiguration cfg, String path) {
        boolean enabled = cfg.getBoolean(path + ".enabled", true);
        long initialDelay = Math.max(1L, cfg.getLong(path + ".initial-delay-ticks", 400L));
        long interval = Math.max(1L, cfg.getLong(path + ".interval-ticks", 6000L));
        boolean randomOrder = cfg.getBoolean(path + ".random-order", false);

        // Title and subtitle get separate defaults, each falling back to MINIMESSAGE on its own.
        TextFormat defaultTitleFormat = parseFormat(
                cfg.getString(path + ".default-title-format"),
                TextFormat.MINIMESSAGE,
                path + ".default-title-format");

        TextFormat defaultSubtitleFormat = parseFormat(
                cfg.getString(path + ".default-subtitle-format"),
                TextFormat.MINIMESSAGE,
                path + ".default-subtitle-format");

        // Clamped to 0 rather than 1, since a zero-length fade is allowed; for example, -3 becomes
        // 0 and a missing key gives 10.
        int fadeIn = Math.max(0, cfg.getInt(path + ".times.fade-in-ticks", 10));
        int stay = Math.max(0, cfg.getInt(path + ".times.stay-ticks", 60));
        int fadeOut = Math.max(0, cfg.getInt(path + ".times.fade-out-ticks", 20));

        PluginSettings.TitleTimes times = new PluginSettings.TitleTimes(fadeIn, stay, fadeOut);
        List<TitleMessage> messages = loadTitleMessages(
                cfg,
                path + ".messages",
                defaultTitleFormat,
                defaultSubtitleFormat);

        return new PluginSettings.TitleChannelSettings(
                enabled,
                initialDelay,
                interval,
                randomOrder,
                defaultTitleFormat,
                defaultSubtitleFormat,
                times,
                messages);
    }

    /**
     * Each list item may be a plain string, which uses the channel default format, or a map with
     * "text" and an optional "format". For example, ["hi", {text: "<red>x", format: "legacy"}]
     * yields two messages. Other item types are warned about by index and dropped.
     */
    private List<TextMessage> loadTextMessages(FileConfiguration cfg, String path, TextFormat defaultFormat) {
        List<?> rawList = cfg.getList(path);
        // A missing key yields an empty immutable list, so the channel simply has no messages.
        if (rawList == null) {
            return List.of();
        }

        List<TextMessage> messages = new ArrayList<>();
        for (int i = 0; i < rawList.size(); i++) {
            Object raw = rawList.get(i);
            if (raw instanceof String text) {
                messages.add(new TextMessage(defaultFormat, text));
                continue;
            }

            if (raw instanceof Map<?, ?> map) {
                String entryText = mapString(map, "text");
                // Map entries whose text is absent or only whitespace are dropped; the warning
                // includes the list index for locating the entry.
                if (entryText == null || entryText.isBlank()) {
                    plugin.getLogger().warning("Ignoring empty text entry at " + path + "[" + i + "]");
                    continue;
                }

                TextFormat format = parseFormat(mapString(map, "format"), defaultFormat, path + "[" + i + "].format");
                messages.add(new TextMessage(format, entryText));
                continue;
            }

            plugin.getLogger().warning("Ignoring invalid entry at " + path + "[" + i + "] (expected string or map)");
        }

        // List.copyOf returns an unmodifiable list, so the settings snapshot cannot be altered
        // after loading.
        return List.copyOf(messages);
    }

    /**
     * Each item must be a map holding a "title" map that has "text"; "subtitle" is optional. Items
     * failing any of these checks are warned about by index and skipped.
     */
    private List<TitleMessage> loadTitleMessages(
            FileConfiguration cfg,
            String path,
            TextFormat defaultTitleFormat,
            TextFormat defaultSubtitleFormat) {
        List<?> rawList = cfg.getList(path);
        if (rawList == null) {
            return List.of();
        }

        List<TitleMessage> messages = new ArrayList<>();
        for (int i = 0; i < rawList.size(); i++) {
            Object raw = rawList.get(i);
            if (!(raw instanceof Map<?, ?> root)) {
                plugin.getLogger().warning("Ignoring invalid title entry at " + path + "[" + i + "] (expected map)");
                continue;
            }

            Map<?, ?> titleMap = mapObject(root, "title");
            if (titleMap == null) {
                plugin.getLogger().warning("Ignoring title entry at " + path + "[" + i + "] (missing 'title' object)");
                continue;
            }

            String titleText = mapString(titleMap, "text");
            // Only presence is checked here, so an empty title string is still accepted.
            if (titleText == null) {
                plugin.getLogger().warning("Ignoring title entry at " + path + "[" + i + "] (title.text missing)");
                continue;
            }

            TextFormat titleFormat = parseFormat(
                    mapString(titleMap, "format"),
                    defaultTitleFormat,
                    path + "[" + i + "].title.format");

            Map<?, ?> subtitleMap = mapObject(root, "subtitle");
            TextMessage subtitle;
            // With no subtitle map, an empty subtitle in the default subtitle format is used, so
            // every TitleMessage has a non-null subtitle.
            if (subtitleMap == null) {
                subtitle = new TextMessage(defaultSubtitleFormat, "");
            } else {
                String subtitleText = mapString(subtitleMap, "text");
                if (subtitleText == null) {
                    subtitleText = "";
                }
                TextFormat subtitleFormat = parseFormat(
                        mapString(subtitleMap, "format"),
                        defaultSubtitleFormat,
                        path + "[" + i + "].subtitle.format");
                subtitle = new TextMessage(subtitleFormat, subtitleText);
            }

            messages.add(new TitleMessage(new TextMessage(titleFormat, titleText), subtitle));
        }

        return List.copyOf(messages);
    }

    /**
     * Null or blank input returns the fallback silently; a value that TextFormat.fromString cannot
     * match returns the fallback after a warning naming the field.
     */
    private TextFormat parseFormat(String raw, TextFormat fallback, String fieldName) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }

        TextFormat format = TextFormat.fromString(raw);
        if (format == null) {
            plugin.getLogger().warning("Unknown text format '" + raw + "' at " + fieldName + ". Using " + fallback.name());
            return fallback;
        }

        return format;
    }

    /**
     * String.valueOf turns non-string YAML values into text, so "text: 42" becomes "42"; only an
     * absent key gives null.
     */
    private String mapString(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Values that are not maps, such as a bare string under "title", are treated as absent.
     */
    private Map<?, ?> mapObject(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value instanceof Map<?, ?> inner) {
            return inner;
        }
        return null;
    }
}
