// Stand-in for Bukkit's JavaPlugin: the plug-in's data folder, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    // The server's loader calls this before onEnable; log lines carry the plug-in's name.
    public final void init(String name, File dataFolder, Logger serverLogger) {
        this.dataFolder = dataFolder;
        this.logger = new Logger(name, null) {
        };
        this.logger.setParent(serverLogger);
    }

    public void onEnable() {
    }

    public Logger getLogger() {
        return this.logger;
    }

    // Copies the jar's config.yml into the data folder, leaving one already there untouched.
    public void saveDefaultConfig() {
        File file = new File(this.dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }

        try (InputStream resource = getClass().getResourceAsStream("/config.yml")) {
            if (resource == null) {
                throw new IllegalArgumentException("The plug-in jar holds no config.yml");
            }
            this.dataFolder.mkdirs();
            Files.copy(resource, file.toPath());
        } catch (IOException ex) {
            throw new IllegalStateException("Could not save " + file, ex);
        }
    }

    public FileConfiguration getConfig() {
        if (this.config == null) {
            // A missing file throws here; Bukkit gives an empty config with the jar's config.yml
            // as defaults.
            this.config = new FileConfiguration(new File(this.dataFolder, "config.yml"));
        }
        return this.config;
    }
}
