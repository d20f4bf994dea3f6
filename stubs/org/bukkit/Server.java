// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in that plugin.yml names, ticks its tasks and reads console lines from standard input.
 */
public class Server {
    private final Path pluginsFolder;
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /**
     * The limit comes from the server.max-players system property, 20 if unset; a real server
     * takes it from its own server settings.
     */
    private final int maxPlayers = Integer.getInteger("server.max-players", 20);
    private JavaPlugin plugin;

    public Server(Path pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new stub server replaces the static one, so each test gets a fresh server; real
        // Bukkit throws when the server is set a second time.
        Bukkit.setServer(this);
    }

    /**
     * Creates the class that plugin.yml's main names, registers the commands it declares and enables it.
     */
    public JavaPlugin enablePlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    public Player join(String name, String world) {
        Player player = new Player(name, new World(world), globalRegionScheduler);
        players.put(name, player);
        return player;
    }

    public void quit(String name) {
        Player player = players.remove(name);
        if (player != null) {
            player.quit();
        }
    }

    /**
     * Runs a line such as "automessage reload"; false when no such command is registered.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0], args);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return globalRegionScheduler;
    }

    public Path getPluginsFolder() {
        return pluginsFolder;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(Path.of("plugins"));
        CommandSender console = message -> System.out.println(PlainTextComponentSerializer.plainText().serialize(message));
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        synchronized (server) {
            server.enablePlugin();
            ticker.scheduleAtFixedRate(() -> {
                synchronized (server) {
                    server.globalRegionScheduler.tick();
                }
            }, 50, 50, TimeUnit.MILLISECONDS);
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            synchronized (server) {
                if (words[0].equals("join") && words.length > 1) {
                    server.join(words[1], words.length > 2 ? words[2] : "world");
                } else if (words[0].equals("quit") && words.length > 1) {
                    server.quit(words[1]);
                } else if (!words[0].isEmpty() && !server.dispatchCommand(console, String.join(" ", words))) {
                    System.out.println("Unknown command: " + words[0]);
                }
            }
        }

        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
        // Tasks already queued to run once finish before the plug-in is disabled.
        server.globalRegionScheduler.finishPending();
        server.disablePlugin();
    }
}
