/*
 * Turns a TextMessage into an Adventure Component. Placeholders are first substituted into the raw
 * text, and the result is then read as plain text, MiniMessage or JSON according to the message's
 * format. A parse failure is logged with the caller's context label, and the substituted text is
 * returned as plain text instead, so a malformed message still produces output.
 */
package io.github.caltanex.foliaautomessage.text;

import io.github.caltanex.foliaautomessage.AutoMessagePlugin;
import io.github.caltanex.foliaautomessage.model.TextFormat;
import io.github.caltanex.foliaautomessage.model.TextMessage;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

public final class ComponentParser {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final GsonComponentSerializer GSON = GsonComponentSerializer.gson();

    private final AutoMessagePlugin plugin;

    public ComponentParser(AutoMessagePlugin plugin) {
        this.plugin = plugin;
    }

    public Component parse(TextMessage message, Map<String, String> placeholders, String contextLabel) {
        if (message == null) {
            return Component.empty();
        }
        // A null text skips substitution and renders as empty. Placeholders are applied before
        // parsing, so substituted values are read as markup too.
        String text = message.text() == null ? "" : applyPlaceholders(message.text(), placeholders);
        // A missing format defaults to plain text.
        TextFormat format = message.format() == null ? TextFormat.PLAIN : message.format();

        try {
            return switch (format) {
                case PLAIN -> Component.text(text);
                case MINIMESSAGE -> MINI_MESSAGE.deserialize(text);
                case JSON -> GSON.deserialize(text);
            };
        } catch (Exception ex) {
            plugin.getLogger().warning(
                    "Failed to parse " + contextLabel + " as " + format
                            + ". Falling back to plain text. Error: " + ex.getMessage()
            );
            // The fallback shows any markup literally, so unparsed tags appear exactly as typed.
            return Component.text(text);
        }
    }

    private String applyPlaceholders(String input, Map<String, String> placeholders) {
        String out = input;
        for (var entry : placeholders.entrySet()) {
            // Each key is replaced literally wherever it occurs; with %world% mapped to "nether",
            // "Now in %world%" becomes "Now in nether".
            out = out.replace(entry.getKey(), entry.getValue());
        }
        return out;
    }
}
