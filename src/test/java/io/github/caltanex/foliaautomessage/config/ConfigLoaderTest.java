/*
 * Checks how the config loader turns YAML into PluginSettings. Numbers out of range are clamped
 * and missing keys fall back to defaults. Bad message entries are dropped with a warning that
 * names their index, and format names match regardless of case.
 */
package io.github.caltanex.foliaautomessage.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.caltanex.foliaautomessage.PluginTestBase;
import io.github.caltanex.foliaautomessage.model.TextFormat;
import io.github.caltanex.foliaautomessage.model.TextMessage;
import io.github.caltanex.foliaautomessage.model.TitleMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigLoaderTest extends PluginTestBase {

    @Test
    void clampsDelaysAndTitleTimesAndDefaultsMissingKeys() throws Exception {
        // Delays and intervals below 1 become 1, and negative title times become 0 while 0 and
        // positive values stay, so fade-in -5 gives 0 and fade-out 7 stays 7.
        enable("""
                actionbar: {initial-delay-ticks: 0, interval-ticks: -5}
                title:
                  times: {fade-in-ticks: -5, stay-ticks: 0, fade-out-ticks: 7}
                """);
        PluginSettings settings = plugin.getSettingsData();
        assertEquals(1, settings.actionBar().initialDelayTicks());
        assertEquals(1, settings.actionBar().intervalTicks());
        assertEquals(new PluginSettings.TitleTimes(0, 0, 7), settings.title().times());
        // With no chat section the record holds the defaults: enabled, 200 ticks initial delay,
        // 2400 ticks interval, the next flag false, MiniMessage and no messages.
        assertEquals(new PluginSettings.ChatChannelSettings(true, 200, 2400, false, TextFormat.MINIMESSAGE, List.of()),
                settings.chat());
    }

    @Test
    void skipsInvalidTextEntriesAndFallsBackOnUnknownFormat() throws Exception {
        // In order: a bare empty string, a map whose text is only spaces, a nested list, a format
        // written as Json, and an unknown format.
        enable("""
                chat:
                  default-format: plain
                  messages:
                    - ""
                    - {text: "  "}
                    - [nested]
                    - {text: "<b>hi", format: Json}
                    - {text: "x", format: bogus}
                """);
        // The bare empty string is kept with the channel default PLAIN, while the blank map entry
        // is dropped; Json matches JSON, and bogus falls back to PLAIN.
        assertEquals(List.of(new TextMessage(TextFormat.PLAIN, ""), new TextMessage(TextFormat.JSON, "<b>hi"),
                new TextMessage(TextFormat.PLAIN, "x")), plugin.getSettingsData().chat().messages());
        assertTrue(logs.containsAll(List.of(
                "Ignoring empty text entry at chat.messages[1]",
                "Ignoring invalid entry at chat.messages[2] (expected string or map)",
                "Unknown text format 'bogus' at chat.messages[4].format. Using PLAIN")));
    }

    @Test
    void skipsInvalidTitleEntriesAndDefaultsSubtitle() throws Exception {
        // A bare string, a map without title and a title without text are dropped. A title with
        // empty text is kept with MiniMessage, and a missing subtitle takes the PLAIN subtitle
        // default with empty text.
        enable("""
                title:
                  default-subtitle-format: PLAIN
                  messages:
                    - just text
                    - {subtitle: {text: s}}
                    - {title: {format: PLAIN}}
                    - {title: {text: ""}}
                    - {title: {text: T, format: PLAIN}, subtitle: {format: JSON}}
                """);
        assertEquals(List.of(
                new TitleMessage(new TextMessage(TextFormat.MINIMESSAGE, ""), new TextMessage(TextFormat.PLAIN, "")),
                new TitleMessage(new TextMessage(TextFormat.PLAIN, "T"), new TextMessage(TextFormat.JSON, ""))),
                plugin.getSettingsData().title().messages());
        // Indices count from 0 over the raw list, so the kept entries at messages[3] and [4] log
        // nothing.
        assertTrue(logs.containsAll(List.of(
                "Ignoring invalid title entry at title.messages[0] (expected map)",
                "Ignoring title entry at title.messages[1] (missing 'title' object)",
                "Ignoring title entry at title.messages[2] (title.text missing)")));
    }
}
