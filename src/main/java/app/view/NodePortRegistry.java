package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry that associates names with node port configurations.
 */
public final class NodePortRegistry
{
    /**
     * configs maps a name to its PortConfig. names is a read-only live view of its keys, so it
     * follows register and unregister.
     */
    final Map configs;
    final Set names;
    final PortConfig defaultConfig;

    /**
     * Create a new {@link NodePortRegistry}.
     */
    private NodePortRegistry() {
        this.configs = new HashMap();
        this.names = Collections.unmodifiableSet(this.configs.keySet());
        // The default config is kept outside configs. It is not in getNames unless something is
        // registered under that same name.
        this.defaultConfig = new PortConfig("DEFAULT");
    }

    /**
     * Create a new, empty class to implementation map.
     *
     * @return an empty map.
     */
    public Map newConfigMap() {
        return new HashMap();
    }

    /**
     * Register a new association of a name with the implementations in the
     * given map.
     *
     * @param name the name of the configuration
     * @param map a map of interface class to implementation
     */
    public void register(final String name, final Map map) {
        final PortConfig config = new PortConfig(name);
        Class goType;
        // Lazy load; each lookup below repeats this pattern for its own interface.
        if (PortBox.goClass == null) {
            goType = (PortBox.goClass = PortBox.loadClass("o.y.GO"));
        }
        else {
            goType = PortBox.goClass;
        }
        config.goImpl = (GO)map.get(goType);
        Class y7Type;
        if (PortBox.y7Class == null) {
            y7Type = (PortBox.y7Class = PortBox.loadClass("o.y.y7"));
        }
        else {
            y7Type = PortBox.y7Class;
        }
        config.y7Impl = (y7)map.get(y7Type);
        Class a6Type;
        if (PortBox.a6Class == null) {
            a6Type = (PortBox.a6Class = PortBox.loadClass("o.y.a6"));
        }
        else {
            a6Type = PortBox.a6Class;
        }
        config.hitTester = (PortHitTester)map.get(a6Type);
        Class aeType;
        if (PortBox.aeClass == null) {
            aeType = (PortBox.aeClass = PortBox.loadClass("o.y.ae"));
        }
        else {
            aeType = PortBox.aeClass;
        }
        config.aeImpl = (ae)map.get(aeType);
        Class ozType;
        if (PortBox.ozClass == null) {
            ozType = (PortBox.ozClass = PortBox.loadClass("o.y.Oz"));
        }
        else {
            ozType = PortBox.ozClass;
        }
        config.ozImpl = (Oz)map.get(ozType);
        Class arType;
        if (PortBox.arClass == null) {
            arType = (PortBox.arClass = PortBox.loadClass("o.y.aR"));
        }
        else {
            arType = PortBox.arClass;
        }
        config.arImpl = (aR)map.get(arType);
        Class asType;
        if (PortBox.asClass == null) {
            asType = (PortBox.asClass = PortBox.loadClass("o.y.aS"));
        }
        else {
            asType = PortBox.asClass;
        }
        config.asImpl = (aS)map.get(asType);
        // Stored last, so a failing load or cast leaves the registry unchanged.
        this.configs.put(name, config);
    }

    /**
     * Remove a name and its configuration.
     *
     * @param name the name of the configuration
     */
    public void unregister(final String name) {
        // Unknown names are ignored.
        this.configs.remove(name);
    }

    /**
     * Get a {@link Set} of names that have associations
     * made with {@link #register(String name, Map map)}.
     * <p>
     * The set is unmodifiable.
     *
     * @return an unmodifiable set of strings holding association names
     */
    public Set getNames() {
        return this.names;
    }

    /**
     * Set the configuration of a {@link PortBox} to the one registered
     * under the given name.
     *
     * @param box the {@link PortBox} to set
     * @param name the association name to apply
     */
    public void apply(final PortBox box, final String name) {
        // An unknown name throws IllegalArgumentException instead of falling back to the default
        // config.
        final PortConfig config = (PortConfig)this.configs.get(name);
        if (config == null) {
            throw new IllegalArgumentException("NodePort configuration does not exist: \"" + name + "\"");
        }
        if (box.portConfig != config) {
            box.portConfig = config;
        }
    }

    /**
     * Get the implementation of an interface from a specific configuration.
     *
     * @param name the name of the configuration
     * @param portType an interface class
     *
     * @return the implementation or null, if there is none.
     */
    public Object get(final String name, final Class portType) {
        // Unknown names return null. The type is compared by identity with each class in turn,
        // loading classes along the way. An unmatched type returns null.
        final PortConfig config = (PortConfig)this.configs.get(name);
        if (config == null) {
            return null;
        }
        Class goType;
        if (PortBox.goClass == null) {
            goType = (PortBox.goClass = PortBox.loadClass("o.y.GO"));
        }
        else {
            goType = PortBox.goClass;
        }
        if (portType == goType) {
            return config.goImpl;
        }
        Class y7Type;
        if (PortBox.y7Class == null) {
            y7Type = (PortBox.y7Class = PortBox.loadClass("o.y.y7"));
        }
        else {
            y7Type = PortBox.y7Class;
        }
        if (portType == y7Type) {
            return config.y7Impl;
        }
        Class a6Type;
        if (PortBox.a6Class == null) {
            a6Type = (PortBox.a6Class = PortBox.loadClass("o.y.a6"));
        }
        else {
            a6Type = PortBox.a6Class;
        }
        if (portType == a6Type) {
            return config.hitTester;
        }
        Class aeType;
        if (PortBox.aeClass == null) {
            aeType = (PortBox.aeClass = PortBox.loadClass("o.y.ae"));
        }
        else {
            aeType = PortBox.aeClass;
        }
        if (portType == aeType) {
            return config.aeImpl;
        }
        Class ozType;
        if (PortBox.ozClass == null) {
            ozType = (PortBox.ozClass = PortBox.loadClass("o.y.Oz"));
        }
        else {
            ozType = PortBox.ozClass;
        }
        if (portType == ozType) {
            return config.ozImpl;
        }
        Class arType;
        if (PortBox.arClass == null) {
            arType = (PortBox.arClass = PortBox.loadClass("o.y.aR"));
        }
        else {
            arType = PortBox.arClass;
        }
        if (portType == arType) {
            return config.arImpl;
        }
        Class asType;
        if (PortBox.asClass == null) {
            asType = (PortBox.asClass = PortBox.loadClass("o.y.aS"));
        }
        else {
            asType = PortBox.asClass;
        }
        if (portType == asType) {
            return config.asImpl;
        }
        return null;
    }

    PortConfig getDefault() {
        return this.defaultConfig;
    }

    /**
     * Package-level constructor; the token is not used.
     */
    NodePortRegistry(final AccessMarker token) {
        this();
    }
}
