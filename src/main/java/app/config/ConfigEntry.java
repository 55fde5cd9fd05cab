/*
 * Immutable record of a name, a detail text and an enabled flag, all fixed in the constructor.
 */
package app.config;

public final class ConfigEntry {

    public final String name;
    public final boolean enabled;
    public final String detail;

    public ConfigEntry(String name, String detail, boolean enabled) {
        this.name = name;
        this.detail = detail;
        this.enabled = enabled;
    }
}
