// Stand-in for Bukkit's Plugin; the plug-in only hands itself on as one.
package org.bukkit.plugin;

public interface Plugin {
}
