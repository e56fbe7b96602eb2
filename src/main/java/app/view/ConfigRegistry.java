/*
 * Keeps named Configuration objects, each built from per-name overrides plus one shared defaults
 * map, and switches BoundsHolder objects between them. register builds and stores a configuration
 * under its description, and apply assigns one to a holder and then notifies and refreshes that
 * holder. getValue picks a single component out of a stored configuration by its class.
 */
package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named configurations.
 */

public final class ConfigRegistry {

    /**
     * Held by reference, so copyDefaults hands out a new HashMap with the same mappings that
     * callers can edit without touching this map.
     */
    private final Map defaults;
    Map configurations = new HashMap ();
    /**
     * A live read-only view of the map's keys, so it follows register and unregister without being
     * rebuilt.
     */
    Set configurationNames = Collections.unmodifiableSet(configurations
            .keySet());

    ConfigRegistry (Map defaults) {
        this.defaults = defaults;
    }

    public Map copyDefaults() {
        Map defaultsCopy = new HashMap ();
        defaultsCopy.putAll(defaults);
        return defaultsCopy;
    }

    public void register(String description, Map overrides) {
        if (description == null) {
            throw new NullPointerException("description");
        }
        // Registering a description that is already present replaces its earlier configuration.
        Configuration config = new Configuration(
                overrides, defaults, description);
        configurations.put(description, config);
    }

    // A null description resets the holder to its default configuration.
    public void apply(BoundsHolder label, String description) {
        if (description == null) {
            label.configuration = label.defaultConfiguration();
        } else {
            Configuration registeredConfig 
                    = (Configuration) configurations.get(description);
            if (registeredConfig == null) {
                throw new IllegalArgumentException("Unregistered configuration: " + description);
            }
            if (label.configuration != registeredConfig) {
                label.configuration = registeredConfig;
            }
        }
        // Notification and refresh run on every call, even when the holder already had this
        // configuration.
        label.configurationChanged();
        label.refresh();
    }

    public Set getNames() {
        return configurationNames;
    }

    public void unregister(String description) {
        configurations.remove(description);
    }

    /**
     * Returns null for an unregistered description or any other class; types are compared by
     * identity, so a subclass of Drawer also yields null.
     */
    public Object getValue(String description, Class type) {
        Configuration cfg
            = (Configuration) configurations.get(description);
        if (cfg == null) {
            return null;
        } else if (type == Drawer.class) {
            return cfg.drawer;
        } else if (type == Selector.class) {
            return cfg.selector;
        } else if (type == Outliner.class) {
            return cfg.outliner;
        } else if (type == Decorator.class) {
            return cfg.decorator;
        } else if (type == Layouter.class) {
            return cfg.layouter;
        } else {
            return null;
        }
    }

}
