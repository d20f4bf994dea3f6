/*
 * Checks ComponentParser on single messages after enabling the plug-in. Placeholders are replaced
 * in every case, and PLAIN or a null format keeps markup as literal text. JSON that fails to parse
 * is shown as plain text with a warning naming the context.
 */
package io.github.caltanex.foliaautomessage.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.caltanex.foliaautomessage.PluginTestBase;
import io.github.caltanex.foliaautomessage.model.TextFormat;
import io.github.caltanex.foliaautomessage.model.TextMessage;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComponentParserTest extends PluginTestBase {
    private static final Map<String, String> PLACEHOLDERS = Map.of("%player%", "Alex");

    @BeforeEach
    void enablePlugin() throws Exception {
        enable(null);
    }

    private Component parse(TextFormat format, String text) {
        // A new parser per call; "chat message" is the context that appears in the warning text.
        return new ComponentParser(plugin).parse(new TextMessage(format, text), PLACEHOLDERS, "chat message");
    }

    @Test
    void plainOrMissingFormatShowsTextAsWritten() {
        assertEquals(Component.text("<red>Alex"), parse(TextFormat.PLAIN, "<red>%player%"));
        // A null format is handled like PLAIN, so <red> stays literal.
        assertEquals(Component.text("<red>Alex"), parse(null, "<red>%player%"));
    }

    @Test
    void unparsableTextFallsBackToPlainWithWarning() {
        // The fallback text still has %player% replaced.
        assertEquals(Component.text("{broken Alex"), parse(TextFormat.JSON, "{broken %player%"));
        assertTrue(logs.stream().anyMatch(line -> line.startsWith("Failed to parse chat message as JSON.")));
    }
}
