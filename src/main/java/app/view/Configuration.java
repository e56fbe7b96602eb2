/*
 * Resolves all five strategy slots once, at construction, keyed by each slot interface's Class;
 * later changes to either map never reach an existing configuration.
 */
package app.view;

import java.util.Map;

/** A named label configuration: each slot comes from the overrides, else from the defaults. */
public class Configuration {
    final String name;
    Drawer drawer;
    Selector selector;
    Outliner outliner;
    Decorator decorator;
    Layouter layouter;

    public Configuration(Map overrides, Map defaults, String name) {
        this.name = name;
        this.drawer = (Drawer) pick(overrides, defaults, Drawer.class);
        this.selector = (Selector) pick(overrides, defaults, Selector.class);
        this.outliner = (Outliner) pick(overrides, defaults, Outliner.class);
        this.decorator = (Decorator) pick(overrides, defaults, Decorator.class);
        this.layouter = (Layouter) pick(overrides, defaults, Layouter.class);
    }

    /**
     * An override mapped to null counts as absent; null defaults then yield null.
     * BoundsHolder.defaultConfiguration passes null overrides, so each slot there comes from the
     * defaults.
     */
    private static Object pick(Map overrides, Map defaults, Class type) {
        Object value = overrides == null ? null : overrides.get(type);
        return value != null || defaults == null ? value : defaults.get(type);
    }
}
