/*
 * Names the three message channels and maps the lowercase names used as config section keys back
 * to constants.
 */
package io.github.caltanex.foliaautomessage.model;

import java.util.Locale;

public enum ChannelType {
    CHAT("chat"),
    ACTIONBAR("actionbar"),
    TITLE("title");

    private final String configName;

    ChannelType(String configName) {
        this.configName = configName;
    }

    public String getConfigName() {
        return configName;
    }

    /**
     * Matches case-insensitively using the root locale, so "Chat" gives CHAT; null or an unknown
     * name gives null instead of throwing.
     */
    public static ChannelType fromConfigName(String value) {
        if (value == null) {
            return null;
        }

        String normalized = value.toLowerCase(Locale.ROOT);
        for (ChannelType type : values()) {
            if (type.configName.equals(normalized)) {
                return type;
            }
        }

        return null;
    }
}
