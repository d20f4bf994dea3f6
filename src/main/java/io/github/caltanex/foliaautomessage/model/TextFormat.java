package io.github.caltanex.foliaautomessage.model;

import java.util.Locale;

public enum TextFormat {
    PLAIN,
    MINIMESSAGE,
    JSON;

    /**
     * Matches case-insensitively under Locale.ROOT, as ChannelType.fromConfigName does. Null or
     * unknown names give null.
     */
    public static TextFormat fromString(String value) {
        if (value == null) {
            return null;
        }

        String normalized = value.toUpperCase(Locale.ROOT);
        for (TextFormat format : values()) {
            if (format.name().equals(normalized)) {
                return format;
            }
        }

        return null;
    }
}
