// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.World;

/**
 * An online player that prints what it receives, one line each, and keeps those lines.
 */
public class Player {
    private final String name;
    private final World world;
    private final EntityScheduler scheduler;
    private final List<String> received = new ArrayList<>();
    private boolean online = true;

    public Player(String name, World world, GlobalRegionScheduler ticks) {
        this.name = name;
        this.world = world;
        this.scheduler = new EntityScheduler(this, ticks);
    }

    public String getName() {
        return name;
    }

    /**
     * Online state changes only through quit(), while on the real server it follows the player's
     * connection.
     */
    public boolean isOnline() {
        return online;
    }

    public void quit() {
        online = false;
    }

    public World getWorld() {
        return world;
    }

    public EntityScheduler getScheduler() {
        return scheduler;
    }

    public void sendMessage(Component message) {
        receive("chat: " + plain(message));
    }

    public void sendActionBar(Component message) {
        receive("action bar: " + plain(message));
    }

    public void showTitle(Title title) {
        Title.Times times = title.times();
        receive("title: " + plain(title.title()) + " | subtitle: " + plain(title.subtitle())
                + " | fade-in " + times.fadeIn().toMillis() + " ms, stay " + times.stay().toMillis()
                + " ms, fade-out " + times.fadeOut().toMillis() + " ms");
    }

    public List<String> getReceived() {
        return received;
    }

    /**
     * Messages are printed to standard output and kept in the list, while the real server sends
     * them to the player's client instead.
     */
    private void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
