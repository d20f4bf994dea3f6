/*
 * Pairs a message's raw text with the format used to render it.
 */
package io.github.caltanex.foliaautomessage.model;

public record TextMessage(TextFormat format, String text) {
}
