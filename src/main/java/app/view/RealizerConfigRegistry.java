/*
 * Keeps named RealizerConfig bundles, each built from a map keyed by Class objects.
 * addConfiguration turns a map into a config and stores it by name. setConfiguration looks the
 * config up, which throws if it is missing, assigns it to a NodeRealizer and reapplies it.
 * applyConfiguration lets the config's style owner configure the realizer and then refreshes its
 * shape and labels. The Class keys are loaded on first use and cached in static fields of
 * NodeRealizer, and getByType and createConfiguration share those fields.
 */
package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import o.y.tree.StyleKey;

public final class RealizerConfigRegistry
{
  /**
   * Returned by getDefaultConfiguration. It is never put into configs, so it does not appear among
   * the configuration names and cannot be removed.
   */
  private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");
  /**
   * Maps each name to its RealizerConfig. Adding under an existing name replaces the earlier
   * entry.
   */
  Map configs;
  /**
   * An unmodifiable live view of the key set of configs, created once here. Later adds and removes
   * show up in it without being rebuilt.
   */
  Set configNames;
  
  /**
   * A private constructor, reached from outside this class only through the package-private
   * constructor that takes an AccessMarker.
   */
  private RealizerConfigRegistry()
  {
    super();
    this.configs = new HashMap();
    this.configNames = Collections.unmodifiableSet(this.configs.keySet());
  }
  
  /**
   * Returns a new empty HashMap for the caller to fill with Class keys and component values before
   * calling addConfiguration.
   */
  public Map createMap()
  {
    return new HashMap();
  }
  
  /**
   * The map is read once, at this point, and its values are copied into the config's fields.
   * Entries changed in the map afterwards do not alter the stored config.
   */
  public void addConfiguration(final String name, final Map map)
  {
    this.configs.put(name, createConfiguration(name, map));
  }
  
  // Returns the component of the named configuration that is stored for the given type.
  public Object getByType(final String name, final Class clazz)
  {
    final RealizerConfig realizerConfig = (RealizerConfig)this.configs.get(name);
    if (realizerConfig == null) {
      return null;
    }
    // If the cached field is still null, loadClass fills it before the comparison. Every later
    // call reuses the same Class object, so these keys match the ones used in createConfiguration.
    if (clazz == ((NodeRealizer.painterClass == null) ? (NodeRealizer.painterClass = NodeRealizer.loadClass("o.y.GX")) : NodeRealizer.painterClass)) {
      return realizerConfig.painter;
    }
    if (clazz == ((NodeRealizer.edgeStyleClass == null) ? (NodeRealizer.edgeStyleClass = NodeRealizer.loadClass("o.y.E_")) : NodeRealizer.edgeStyleClass)) {
      return realizerConfig.edgeStyle;
    }
    if (clazz == ((NodeRealizer.labelStyleClass == null) ? (NodeRealizer.labelStyleClass = NodeRealizer.loadClass("o.y.CR")) : NodeRealizer.labelStyleClass)) {
      return realizerConfig.labelStyle;
    }
    if (clazz == ((NodeRealizer.portStyleClass == null) ? (NodeRealizer.portStyleClass = NodeRealizer.loadClass("o.y.b_")) : NodeRealizer.portStyleClass)) {
      return realizerConfig.portStyle;
    }
    if (clazz == ((NodeRealizer.arrowStyleClass == null) ? (NodeRealizer.arrowStyleClass = NodeRealizer.loadClass("o.y.EG")) : NodeRealizer.arrowStyleClass)) {
      return realizerConfig.arrowStyle;
    }
    if (clazz == ((NodeRealizer.sectionStyleClass == null) ? (NodeRealizer.sectionStyleClass = NodeRealizer.loadClass("o.y.yA")) : NodeRealizer.sectionStyleClass)) {
      return realizerConfig.sectionStyle;
    }
    if (clazz == ((NodeRealizer.shapeStyleClass == null) ? (NodeRealizer.shapeStyleClass = NodeRealizer.loadClass("o.y.eZ")) : NodeRealizer.shapeStyleClass)) {
      return realizerConfig.shapeStyle;
    }
    if (clazz == ((NodeRealizer.nodeRealizerStyleClass == null) ? (NodeRealizer.nodeRealizerStyleClass = NodeRealizer.loadClass("o.y.CN")) : NodeRealizer.nodeRealizerStyleClass)) {
      return realizerConfig.nodeRealizerStyle;
    }
    if (clazz == ((NodeRealizer.styleMappingClass == null) ? (NodeRealizer.styleMappingClass = NodeRealizer.loadClass("o.y.aM")) : NodeRealizer.styleMappingClass)) {
      return realizerConfig.styleMapping;
    }
    if (clazz == ((NodeRealizer.containerStyleClass == null) ? (NodeRealizer.containerStyleClass = NodeRealizer.loadClass("o.y.CJ")) : NodeRealizer.containerStyleClass)) {
      return realizerConfig.containerStyle;
    }
    if (clazz == ((NodeRealizer.groupStyleClass == null) ? (NodeRealizer.groupStyleClass = NodeRealizer.loadClass("o.y.bm")) : NodeRealizer.groupStyleClass)) {
      return realizerConfig.groupStyle;
    }
    if (clazz == ((NodeRealizer.styleKeyClass == null) ? (NodeRealizer.styleKeyClass = NodeRealizer.loadClass("o.y.e.A")) : NodeRealizer.styleKeyClass)) {
      return realizerConfig.styleKey;
    }
    if (clazz == ((NodeRealizer.sizeProviderClass == null) ? (NodeRealizer.sizeProviderClass = NodeRealizer.loadClass("o.y.Db")) : NodeRealizer.sizeProviderClass)) {
      return realizerConfig.sizeProvider;
    }
    if (clazz == ((NodeRealizer.styleOwnerClass == null) ? (NodeRealizer.styleOwnerClass = NodeRealizer.loadClass("o.y.yl")) : NodeRealizer.styleOwnerClass)) {
      return realizerConfig.styleOwner;
    }
    if (clazz == ((NodeRealizer.viewStyleClass == null) ? (NodeRealizer.viewStyleClass = NodeRealizer.loadClass("o.y.yy")) : NodeRealizer.viewStyleClass)) {
      return realizerConfig.viewStyle;
    }
    if (clazz == ((NodeRealizer.overlayStyleClass == null) ? (NodeRealizer.overlayStyleClass = NodeRealizer.loadClass("o.y.Og")) : NodeRealizer.overlayStyleClass)) {
      return realizerConfig.overlayStyle;
    }
    if (clazz == ((NodeRealizer.shapeFactoryClass == null) ? (NodeRealizer.shapeFactoryClass = NodeRealizer.loadClass("o.y.Qs")) : NodeRealizer.shapeFactoryClass)) {
      return realizerConfig.shapeFactory;
    }
    return null;
  }
  
  RealizerConfig getDefaultConfiguration()
  {
    return this.defaultConfig;
  }
  
  /**
   * Throws IllegalArgumentException for a name with no entry, with the name shown in quotes in the
   * message.
   */
  RealizerConfig getConfiguration(final String name)
  {
    final RealizerConfig realizerConfig = (RealizerConfig)this.configs.get(name);
    if (realizerConfig == null) {
      throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name + "\"");
    }
    return realizerConfig;
  }
  
  /**
   * Configs are compared by reference. Assigning the config the realizer already holds skips
   * applyConfiguration, so its shape and labels are not refreshed again. A missing name throws
   * before the realizer is changed.
   */
  public void setConfiguration(final NodeRealizer nodeRealizer, final String name)
  {
    final RealizerConfig configuration = this.getConfiguration(name);
    if (nodeRealizer.config != configuration) {
      nodeRealizer.config = configuration;
      applyConfiguration(nodeRealizer);
    }
  }
  
  public Set getConfigurationNames()
  {
    return this.configNames;
  }
  
  /**
   * A realizer that already holds the removed config keeps its reference to it. Only lookups by
   * this name fail afterwards.
   */
  public void removeConfiguration(final String name)
  {
    this.configs.remove(name);
  }
  
  /**
   * nodeRealizer.config must be non-null. The style owner runs first, so the shape and label
   * refresh sees its settings. A config without a style owner only refreshes.
   */
  static void applyConfiguration(final NodeRealizer nodeRealizer)
  {
    final StyleOwner styleOwner = nodeRealizer.config.styleOwner;
    if (styleOwner != null) {
      styleOwner.configure(nodeRealizer);
    }
    nodeRealizer.refreshShape();
    nodeRealizer.refreshLabels();
  }
  
  /**
   * Builds a config from the map and assigns it straight to the realizer, without storing it under
   * the name in any registry. It therefore never appears in getConfigurationNames.
   */
  static void assignConfiguration(final NodeRealizer nodeRealizer, final String name, final Map map)
  {
    nodeRealizer.config = createConfiguration(name, map);
    applyConfiguration(nodeRealizer);
  }
  
  /**
   * Each component is fetched with its Class key and cast to its field type. A missing key leaves
   * that field null, and a value of the wrong type throws ClassCastException here. For example, a
   * map holding only a ShapeFactory yields a config whose other sixteen components are null.
   */
  private static RealizerConfig createConfiguration(final String name, final Map map)
  {
    final RealizerConfig realizerConfig = new RealizerConfig(name);
    realizerConfig.painter = (TwoPhasePainter)map.get((NodeRealizer.painterClass == null) ? (NodeRealizer.painterClass = NodeRealizer.loadClass("o.y.GX")) : NodeRealizer.painterClass);
    realizerConfig.edgeStyle = (EdgeStyle)map.get((NodeRealizer.edgeStyleClass == null) ? (NodeRealizer.edgeStyleClass = NodeRealizer.loadClass("o.y.E_")) : NodeRealizer.edgeStyleClass);
    realizerConfig.labelStyle = (LabelStyle)map.get((NodeRealizer.labelStyleClass == null) ? (NodeRealizer.labelStyleClass = NodeRealizer.loadClass("o.y.CR")) : NodeRealizer.labelStyleClass);
    realizerConfig.portStyle = (PortStyle)map.get((NodeRealizer.portStyleClass == null) ? (NodeRealizer.portStyleClass = NodeRealizer.loadClass("o.y.b_")) : NodeRealizer.portStyleClass);
    realizerConfig.arrowStyle = (ArrowStyle)map.get((NodeRealizer.arrowStyleClass == null) ? (NodeRealizer.arrowStyleClass = NodeRealizer.loadClass("o.y.EG")) : NodeRealizer.arrowStyleClass);
    realizerConfig.sectionStyle = (SectionStyle)map.get((NodeRealizer.sectionStyleClass == null) ? (NodeRealizer.sectionStyleClass = NodeRealizer.loadClass("o.y.yA")) : NodeRealizer.sectionStyleClass);
    realizerConfig.shapeStyle = (ShapeStyle)map.get((NodeRealizer.shapeStyleClass == null) ? (NodeRealizer.shapeStyleClass = NodeRealizer.loadClass("o.y.eZ")) : NodeRealizer.shapeStyleClass);
    realizerConfig.nodeRealizerStyle = (NodeRealizerStyle)map.get((NodeRealizer.nodeRealizerStyleClass == null) ? (NodeRealizer.nodeRealizerStyleClass = NodeRealizer.loadClass("o.y.CN")) : NodeRealizer.nodeRealizerStyleClass);
    realizerConfig.styleMapping = (StyleMapping)map.get((NodeRealizer.styleMappingClass == null) ? (NodeRealizer.styleMappingClass = NodeRealizer.loadClass("o.y.aM")) : NodeRealizer.styleMappingClass);
    realizerConfig.containerStyle = (ContainerStyle)map.get((NodeRealizer.containerStyleClass == null) ? (NodeRealizer.containerStyleClass = NodeRealizer.loadClass("o.y.CJ")) : NodeRealizer.containerStyleClass);
    realizerConfig.groupStyle = (GroupStyle)map.get((NodeRealizer.groupStyleClass == null) ? (NodeRealizer.groupStyleClass = NodeRealizer.loadClass("o.y.bm")) : NodeRealizer.groupStyleClass);
    realizerConfig.styleKey = (StyleKey)map.get((NodeRealizer.styleKeyClass == null) ? (NodeRealizer.styleKeyClass = NodeRealizer.loadClass("o.y.e.A")) : NodeRealizer.styleKeyClass);
    realizerConfig.sizeProvider = (SizeConstraintProvider)map.get((NodeRealizer.sizeProviderClass == null) ? (NodeRealizer.sizeProviderClass = NodeRealizer.loadClass("o.y.Db")) : NodeRealizer.sizeProviderClass);
    realizerConfig.styleOwner = (StyleOwner)map.get((NodeRealizer.styleOwnerClass == null) ? (NodeRealizer.styleOwnerClass = NodeRealizer.loadClass("o.y.yl")) : NodeRealizer.styleOwnerClass);
    realizerConfig.viewStyle = (ViewStyle)map.get((NodeRealizer.viewStyleClass == null) ? (NodeRealizer.viewStyleClass = NodeRealizer.loadClass("o.y.yy")) : NodeRealizer.viewStyleClass);
    realizerConfig.overlayStyle = (OverlayStyle)map.get((NodeRealizer.overlayStyleClass == null) ? (NodeRealizer.overlayStyleClass = NodeRealizer.loadClass("o.y.Og")) : NodeRealizer.overlayStyleClass);
    realizerConfig.shapeFactory = (ShapeFactory)map.get((NodeRealizer.shapeFactoryClass == null) ? (NodeRealizer.shapeFactoryClass = NodeRealizer.loadClass("o.y.Qs")) : NodeRealizer.shapeFactoryClass);
    return realizerConfig;
  }
  
  /**
   * Package-private entry point. The AccessMarker argument is not read and only selects this
   * constructor.
   */
  RealizerConfigRegistry(final AccessMarker accessMarker)
  {
    this();
  }
}
