package net.minecraft;

/** Stand-in for Minecraft's BlockEntity, intermediary class_2586: the class block entities extend. */
public class class_2586 {
}
