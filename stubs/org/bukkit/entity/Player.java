// Stand-in for Bukkit's Player.
package org.bukkit.entity;

public final class Player {
}
