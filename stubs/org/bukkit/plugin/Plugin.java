// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
