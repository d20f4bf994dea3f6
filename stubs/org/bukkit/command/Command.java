// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit.command;

public abstract class Command {
}
