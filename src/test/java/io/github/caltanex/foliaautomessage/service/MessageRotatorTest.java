/*
 * Tests MessageRotator directly, without the server. Sequential mode wraps back to the start, and
 * random mode never gives the same item twice in a row yet reaches every item. An empty list gives
 * null, and a single item repeats even in random mode.
 */
package io.github.caltanex.foliaautomessage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MessageRotatorTest {

    @Test
    void sequentialCyclesThroughItems() {
        MessageRotator<String> rotator = new MessageRotator<>(List.of("a", "b", "c"), false);
        for (String expected : List.of("a", "b", "c", "a")) {
            assertEquals(expected, rotator.nextOrNull());
        }
    }

    @Test
    void randomNeverRepeatsAndReachesEveryItem() {
        MessageRotator<String> rotator = new MessageRotator<>(List.of("a", "b", "c"), true);
        Set<String> seen = new HashSet<>();
        String previous = null;
        // With 300 draws over three items, it is very unlikely that any item is never seen.
        for (int i = 0; i < 300; i++) {
            String next = rotator.nextOrNull();
            // previous starts as null, so the first draw always passes; after that, consecutive
            // draws must differ.
            assertNotEquals(previous, next);
            seen.add(next);
            previous = next;
        }
        assertEquals(Set.of("a", "b", "c"), seen);
    }

    @Test
    void emptyGivesNullAndSingleRandomItemRepeats() {
        assertNull(new MessageRotator<>(List.of(), false).nextOrNull());
        MessageRotator<String> single = new MessageRotator<>(List.of("a"), true);
        assertEquals("a", single.nextOrNull());
        // With one item the no-repeat rule cannot apply, so the same item comes back.
        assertEquals("a", single.nextOrNull());
    }
}
