/*
 * A title line and a subtitle line, each with its own format; the subtitle text may be empty.
 */
package io.github.caltanex.foliaautomessage.model;

public record TitleMessage(TextMessage title, TextMessage subtitle) {
}
