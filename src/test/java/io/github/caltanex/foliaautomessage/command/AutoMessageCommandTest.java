/*
 * Drives /automessage through the test server's dispatchCommand with a console sender that records
 * replies. It then ticks the scheduler and checks both the replies and what Alex received.
 */
package io.github.caltanex.foliaautomessage.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.caltanex.foliaautomessage.PluginTestBase;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

class AutoMessageCommandTest extends PluginTestBase {
    /**
     * The channel part lists the ChannelType config names in enum order.
     */
    private static final String USAGE = "Usage: /automessage <reload|trigger <chat|actionbar|title>|status>";

    @Test
    void triggerSendsTheNextMessageNow() throws Exception {
        enable(null);
        server.dispatchCommand(console, "automessage trigger chat");
        server.dispatchCommand(console, "automessage trigger TITLE");
        // Triggered sends reach Alex only after these ticks, while the replies are already
        // recorded during dispatch.
        ticks(2);
        assertEquals(List.of("Triggered the chat channel.", "Triggered the title channel."), replies);
        // 1/20 because only Alex is online; each trigger sends that channel's first message, in
        // the order the commands were given.
        assertEquals(List.of("chat: Welcome, Alex! 1/20 players online.",
                "title: Hello, Alex | subtitle: Welcome to world | fade-in 500 ms, stay 3000 ms, fade-out 1000 ms"),
                alex.getReceived());
    }

    @Test
    void triggerReachesDisabledChannelWithMessages() throws Exception {
        // Flow-style YAML: chat is disabled but has one message, so it has no timed task, yet
        // trigger still sends the message.
        enable("chat: {enabled: false, messages: [hello]}");
        server.dispatchCommand(console, "automessage trigger chat");
        ticks(2);
        assertEquals(List.of("chat: hello"), alex.getReceived());
    }

    @Test
    void missingUnknownChannelOrSubcommandGivesUsage() throws Exception {
        enable(null);
        // An unknown channel, a missing channel, no subcommand and an unknown subcommand each give
        // exactly one usage reply and send nothing.
        for (String line : List.of("automessage trigger moon", "automessage trigger", "automessage", "automessage x")) {
            server.dispatchCommand(console, line);
        }
        ticks(2);
        assertEquals(List.of(USAGE, USAGE, USAGE, USAGE), replies);
        assertEquals(List.of(), alex.getReceived());
    }

    @Test
    void reloadRestartsChannelsFromEditedFile() throws Exception {
        enable(null);
        // The file is edited after enable, and nothing changes until reload reads it.
        writeConfig("""
                chat:
                  initial-delay-ticks: 40
                  interval-ticks: 40
                  messages: [fresh]
                actionbar: {enabled: false}
                title: {enabled: false}
                """);
        server.dispatchCommand(console, "automessage reload");
        assertEquals(List.of("FoliaAutoMessage config reloaded."), replies);
        // 81 ticks cover two 40-tick runs plus one tick for delivery, so "fresh" arrives twice and
        // the disabled channels never fire.
        ticks(81);
        assertEquals(List.of("chat: fresh", "chat: fresh"), alex.getReceived());
    }

    @Test
    void statusShowsEachChannel() throws Exception {
        // Only title is set, so chat and actionbar keep their default intervals; all counts are 0
        // because this file has no messages.
        enable("title: {enabled: false}");
        server.dispatchCommand(console, "automessage status");
        assertEquals(List.of("chat: enabled, 0 messages, every 2400 ticks",
                "actionbar: enabled, 0 messages, every 200 ticks",
                "title: disabled, 0 messages, every 6000 ticks"), replies);
    }

    @Test
    void tabCompletesSubcommandsThenChannels() throws Exception {
        enable(null);
        PluginCommand command = plugin.getCommand("automessage");
        // An empty word lists all subcommands in declared order, "TR" shows case-insensitive
        // matching, and no completions follow "status".
        assertEquals(List.of("reload", "trigger", "status"), command.tabComplete(console, "automessage", new String[] {""}));
        assertEquals(List.of("trigger"), command.tabComplete(console, "automessage", new String[] {"TR"}));
        assertEquals(List.of("actionbar"), command.tabComplete(console, "automessage", new String[] {"trigger", "a"}));
        assertEquals(List.of(), command.tabComplete(console, "automessage", new String[] {"status", ""}));
    }
}
