/*
 * Hands out items from a fixed list one call at a time. It goes either in order with wraparound,
 * or at random without repeating the previous pick. nextOrNull is synchronized, so the two index
 * fields stay consistent when several threads ask at once.
 */
package io.github.caltanex.foliaautomessage.service;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class MessageRotator<T> {
    private final List<T> items;
    private final boolean random;
    /**
     * Next position in ordered mode; with three items, successive calls return indexes 0, 1, 2, 0.
     */
    private int sequentialIndex = 0;
    /**
     * -1 means there has been no random pick yet, so the first random choice never triggers the
     * shift.
     */
    private int lastRandomIndex = -1;

    public MessageRotator(List<T> items, boolean random) {
        this.items = items;
        this.random = random;
    }

    public synchronized T nextOrNull() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (!random) {
            T item = items.get(sequentialIndex);
            sequentialIndex = (sequentialIndex + 1) % items.size();
            return item;
        }

        // A single item cannot avoid repeating, and the nextInt(size - 1) below would be given
        // zero, so the item is returned directly.
        if (items.size() == 1) {
            return items.get(0);
        }

        // With 3 items and a last index of 1, a draw of 1 becomes (1 + 1 + r) % 3 with r equal to
        // 0 or 1. That gives 2 or 0, never 1.
        int index = ThreadLocalRandom.current().nextInt(items.size());
        if (index == lastRandomIndex) {
            // Shift to a different index so the same message is not picked twice in a row
            index = (index + 1 + ThreadLocalRandom.current().nextInt(items.size() - 1)) % items.size();
        }
        lastRandomIndex = index;
        return items.get(index);
    }
}
