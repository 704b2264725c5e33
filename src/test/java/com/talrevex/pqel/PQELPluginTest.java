package com.talrevex.pqel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.server.v1_7_R4.MinecraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PQELPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects every log line and tab printout, because start hands the server an auto-flushing
     * stream over this buffer.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private File dataFolder;

    // Loads the built plug-in into a stand-in server in a new folder, with config.yml set first when given.
    private MinecraftServer start(String config) throws Exception {
        File directory = this.folder.newFolder();
        // Must match the plugins/<name> folder that the server builds from the name in plugin.yml,
        // or a config written here is never read.
        this.dataFolder = new File(directory, "plugins/PQEL");
        if (config != null) {
            this.dataFolder.mkdirs();
            // Written before load so that saveDefaultConfig finds the file and does not overwrite
            // it.
            Files.write(new File(this.dataFolder, "config.yml").toPath(), config.getBytes("UTF-8"));
        }
        MinecraftServer server = new MinecraftServer(directory, new PrintStream(this.output, true));
        // Reads plugin.yml and the classes from the build output, so the main sources and
        // resources must be compiled first.
        server.load(new File("target/classes"));
        return server;
    }

    // Types the lines into the server and returns what it printed for them.
    private String type(MinecraftServer server, String... lines) {
        // Drops earlier output so the result holds only what these lines printed.
        this.output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return this.output.toString();
    }

    @Test
    public void enableWritesDefaultConfigAndLogsPacketAndPasses() throws Exception {
        start(null);
        // Nothing has been typed yet, so the buffer holds only the enable log.
        String log = this.output.toString();

        assertEquals(new String(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(this.dataFolder, "config.yml").toPath()), "UTF-8"));
        assertTrue(log, log.contains("Using net.minecraft.server.v1_7_R4.PacketPlayOutPlayerInfo for forced tab refresh."));
        assertTrue(log, log.contains("checks will run at 1, 2, and 5 ticks after quit."));
    }

    @Test
    public void quitterLeavesEveryTabListAtFirstPass() throws Exception {
        MinecraftServer server = start(null);
        String before = type(server, "join alice 20", "join bob 35", "join carol 50", "quit bob", "tab");
        String after = type(server, "tick 1", "tab");
        String rejoined = type(server, "join bob 40", "tick 4", "tab");

        assertTrue(before, before.contains("alice: {alice=20, bob=35, carol=50}"));
        // Carriage returns are stripped because println ends lines with the platform separator.
        // The one pass at tick 1 has removed bob from both remaining lists.
        assertEquals("alice: {alice=20, carol=50}\ncarol: {alice=20, carol=50}\n", after.replace("\r", ""));
        // The later passes leave a rejoined quitter listed.
        assertTrue(rejoined, rejoined.contains("alice: {alice=20, bob=40, carol=50}"));
    }

    @Test
    public void resyncRestoresVisiblePlayersWithPingsAndKeepsHiddenOff() throws Exception {
        MinecraftServer server = start("resync-online-players: true\n");
        String tabs = type(server, "join alice 20", "join bob 35", "join carol 50", "join dave 60",
                "hide alice carol", "quit dave", "tick 1", "tab");

        // After the first pass following dave's quit: carol was listed for alice on join, but
        // alice hid carol, so carol is gone from alice's list. Bob and carol hid no one and keep
        // all three, and dave is gone from every list.
        assertEquals("alice: {alice=20, bob=35}\nbob: {alice=20, bob=35, carol=50}\ncarol: {alice=20, bob=35, carol=50}\n",
                tabs.replace("\r", ""));
    }

    @Test
    public void zeroAndBelowMinusOneFallBackToOneTick() throws Exception {
        for (String interval : new String[] { "0", "-2" }) {
            // Both runs share one buffer; without this reset the second run's checks could pass on
            // the first run's log.
            this.output.reset();
            MinecraftServer server = start("check-interval-ticks: " + interval + "\n");
            String log = this.output.toString();
            String tabs = type(server, "join alice 20", "join bob 35", "quit bob", "tick 1", "tab");

            assertTrue(log, log.contains("Invalid check-interval-ticks value " + interval + ". Using 1 tick instead."));
            assertTrue(log, log.contains("checks will run at 1, 2, and 5 ticks after quit."));
            assertTrue(tabs, tabs.contains("alice: {alice=20}"));
        }
    }

    @Test
    public void minusOneDisablesChecks() throws Exception {
        MinecraftServer server = start("check-interval-ticks: -1\n");
        String log = this.output.toString();
        String tabs = type(server, "join alice 20", "join bob 35", "quit bob", "tick 5", "tab");

        assertTrue(log, log.contains("Quit cleanup checks are disabled by config."));
        // Five ticks would cover all three default passes, yet bob stays listed.
        assertTrue(tabs, tabs.contains("alice: {alice=20, bob=35}"));
    }

    @Test
    public void passesFollowConfiguredInterval() throws Exception {
        MinecraftServer server = start("check-interval-ticks: 2\n");
        String firstTick = type(server, "join alice 20", "join bob 35", "quit bob", "tick 1", "tab");
        String secondTick = type(server, "tick 1", "tab");

        // With an interval of 2 the first pass falls at tick 2, so bob is still listed after tick
        // 1.
        assertTrue(firstTick, firstTick.contains("alice: {alice=20, bob=35}"));
        assertTrue(secondTick, secondTick.contains("alice: {alice=20}"));
    }
}
