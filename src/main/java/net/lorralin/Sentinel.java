/*
 * Holds one shared instance; the connection tasks read connection.k as a Sentinel and only call
 * getClass on it.
 */
package net.lorralin;

public final class Sentinel {

    public static final Sentinel INSTANCE = new Sentinel();
}
