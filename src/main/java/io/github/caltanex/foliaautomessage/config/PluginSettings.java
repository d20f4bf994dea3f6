/*
 * Immutable snapshot of the loaded configuration, built by ConfigLoader and replaced as a whole on
 * reload. Each channel record holds its tick timing, ordering flag, default formats and an
 * unmodifiable message list.
 */
package io.github.caltanex.foliaautomessage.config;

import io.github.caltanex.foliaautomessage.model.TextFormat;
import io.github.caltanex.foliaautomessage.model.TextMessage;
import io.github.caltanex.foliaautomessage.model.TitleMessage;

import java.util.List;

public record PluginSettings(
        boolean debug,
        ChatChannelSettings chat,
        ActionBarChannelSettings actionBar,
        TitleChannelSettings title) {

    public record ChatChannelSettings(
            boolean enabled,
            long initialDelayTicks,
            long intervalTicks,
            boolean randomOrder,
            TextFormat defaultFormat,
            List<TextMessage> messages) {
    }

    public record ActionBarChannelSettings(
            boolean enabled,
            long initialDelayTicks,
            long intervalTicks,
            boolean randomOrder,
            TextFormat defaultFormat,
            List<TextMessage> messages) {
    }

    /**
     * Unlike the text channels, it carries separate default formats for the title and subtitle
     * lines, plus display timings.
     */
    public record TitleChannelSettings(
            boolean enabled,
            long initialDelayTicks,
            long intervalTicks,
            boolean randomOrder,
            TextFormat defaultTitleFormat,
            TextFormat defaultSubtitleFormat,
            TitleTimes times,
            List<TitleMessage> messages) {
    }

    /**
     * Durations in ticks; the loader guarantees each is zero or greater.
     */
    public record TitleTimes(
            int fadeInTicks,
            int stayTicks,
            int fadeOutTicks) {
    }
}
