// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);
}
