// Stand-in for a Bukkit 1.7 server: loads a plug-in jar, then runs join, hide, quit, tick and tab typed one a line.
package net.minecraft.server.v1_7_R4;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class MinecraftServer implements PluginManager, BukkitScheduler {
    private static final String COMMANDS = "join NAME PING, hide VIEWER TARGET, quit NAME, tick N, tab";
    private final File directory;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Long, List<Runnable>> tasks = new HashMap<Long, List<Runnable>>();
    private long currentTick;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar PLUGIN_JAR");
            System.exit(2);
        }
        MinecraftServer server = new MinecraftServer(new File("."), System.out);
        server.load(new File(args[0]));
        System.out.println("Done. Commands: " + COMMANDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line);
        }
    }

    public MinecraftServer(File directory, final PrintStream out) {
        this.directory = directory;
        this.out = out;
        this.logger.setUseParentHandlers(false);
        this.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    out.println("    " + record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    // As a server does: main from plugin.yml, a class loader of the plug-in's own, plugins/<name>/ as its data folder.
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = (Map<?, ?>) new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.init(name, new File(this.directory, "plugins/" + name), this.logger);
        plugin.onEnable();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("join") && words.length == 3) {
                join(words[1], Integer.parseInt(words[2]));
            } else if (words[0].equals("hide") && words.length == 3) {
                // Only records the name, leaving the target in the viewer's tab list, unlike
                // CraftBukkit's hidePlayer, which also sends the viewer a packet removing the
                // target.
                player(words[1]).hidden.add(player(words[2]).getName());
            } else if (words[0].equals("quit") && words.length == 2) {
                callEvent(new PlayerQuitEvent(player(words[1])));
                this.players.remove(words[1]);
            } else if (words[0].equals("tick") && words.length == 2) {
                tick(Integer.parseInt(words[1]));
            } else if (words[0].equals("tab") && words.length == 1) {
                for (CraftPlayer player : this.players.values()) {
                    this.out.println(player.getName() + ": " + player.getHandle().playerConnection.tabList);
                }
            } else if (!words[0].isEmpty()) {
                this.out.println("Unknown command: " + line.trim() + " (" + COMMANDS + ")");
            }
        } catch (Exception ex) {
            this.out.println("Error: " + ex.getMessage());
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = this.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    // As on join in a real server, every online player lists the newcomer and the newcomer lists them all.
    private void join(String name, int ping) {
        CraftPlayer joined = new CraftPlayer(name, ping);
        this.players.put(name, joined);
        for (CraftPlayer player : this.players.values()) {
            player.getHandle().playerConnection.sendPacket(new PacketPlayOutPlayerInfo(name, true, ping));
            joined.getHandle().playerConnection.sendPacket(new PacketPlayOutPlayerInfo(player.getName(), true, player.getHandle().ping));
        }
    }

    public Collection<CraftPlayer> getOnlinePlayers() {
        return this.players.values();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        this.listeners.add(listener);
    }

    // Handlers run lowest priority first, so MONITOR sees the event last.
    private void callEvent(Object event) throws Exception {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : this.listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority
                            && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                        // A handler that throws ends this loop and reaches run's catch, so later
                        // handlers miss the event and the quitter stays in players. Bukkit instead
                        // logs the exception and goes on to the next handler.
                        method.invoke(listener, event);
                    }
                }
            }
        }
    }

    /**
     * Returns nothing, unlike Bukkit's runTaskLater, which returns the BukkitTask so it can be
     * cancelled.
     */
    @Override
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        Long due = this.currentTick + Math.max(1L, delay);
        if (!this.tasks.containsKey(due)) {
            this.tasks.put(due, new ArrayList<Runnable>());
        }
        this.tasks.get(due).add(task);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            List<Runnable> due = this.tasks.remove(++this.currentTick);
            if (due != null) {
                for (Runnable task : due) {
                    task.run();
                }
            }
        }
    }
}
