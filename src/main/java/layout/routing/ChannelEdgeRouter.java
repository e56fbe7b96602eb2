/*
 * Routes edges orthogonally with a ChannelRouter and exposes its settings as user options.
 * createLayoutOptions seeds the options from a fresh router's default path finder. doLayout then
 * builds a new router, configures it from the current option values, and runs it. Around that run,
 * installEdgeFilter registers a provider under AFFECTED_EDGES_KEY that picks the edges to route by
 * the SCOPE option, and removeEdgeFilter takes it away, so the two calls must come in pairs on the
 * same graph.
 */
package layout.routing;

import layout.algo.router.ChannelRouter;
import layout.algo.router.EdgeDistributor;
import layout.algo.router.PatternPathFinder;
import layout.algo.router.ShortestPathFinder;
import layout.option.ConstraintManager;
import layout.option.OptionAttributes;
import layout.option.OptionEntry;
import layout.option.OptionGroup;
import layout.option.OptionSet;
import app.view.ViewGraph;

public class ChannelEdgeRouter extends LayoutModule {
    
    /**
     * The code below spells these same keys and enum values as literals, so a renamed constant
     * must be matched there.
     */
    protected static final String algorithmId = "CHANNEL_EDGE_ROUTER";
    
    protected static final String layoutOptionsGroup = "LAYOUT_OPTIONS";
    
    protected static final String pathFinderOption = "PATHFINDER";
    protected static final String orthogonalPatternPathFinder = "ORTHOGONAL_PATTERN_PATH_FINDER";
    protected static final String orthogonalShortestPathPathFinder = "ORTHOGONAL_SHORTESTPATH_PATH_FINDER";
    
    protected static final String scopeOption = "SCOPE";
    protected static final String scopeAllEdges = "SCOPE_ALL_EDGES";
    protected static final String scopeSelectedEdges = "SCOPE_SELECTED_EDGES";
    protected static final String scopeAtSelectedNodes = "SCOPE_AT_SELECTED_NODES";
    
    protected static final String minimumDistance = "MINIMUM_DISTANCE";
    
    protected static final String activateGridRouting = "ACTIVATE_GRID_ROUTING";
    protected static final String gridSpacing = "GRID_SPACING";
    
    protected static final String costOption = "COST";
    protected static final String bendCostFactor = "BEND_COST_FACTOR";
    protected static final String edgeCrossingCost = "EDGE_CROSSING_COST";
    protected static final String nodeCrossingCost = "NODE_CROSSING_COST";
    
    /**
     * True only while this module owns the provider it registered. installEdgeFilter sets it and
     * removeEdgeFilter clears it, so a provider added elsewhere is never removed.
     */
    private boolean filterInstalled;

    /**
     * Initializes a new instance of this class.
     */
    public ChannelEdgeRouter() {
        super(algorithmId);
        supportsSelectedItems(true);
    }
    
    
    /**
     * Creates the layout options.
     */
    protected OptionSet createLayoutOptions() {
      OptionSet options = new OptionSet(getModuleName());

    
      ConstraintManager constraints = new ConstraintManager(options);

      double distance;
      boolean grid;
      double gridSpacing;
      double bendCost;
      double edgeCrossing;
      double nodeCrossing;
      // A throwaway router whose default path finder only seeds the option defaults; it is never
      // run.
      ChannelRouter router = new ChannelRouter();
      if ((router.getPathFinder() instanceof PatternPathFinder)) {
        PatternPathFinder ppf = (PatternPathFinder)router.getPathFinder();
        distance = ppf.getMinimumDistance();
        grid = ppf.isGridRoutingEnabled();
        gridSpacing = ppf.getGridSpacing();
        bendCost = ppf.getBendCost();
        edgeCrossing = ppf.getEdgeCrossingCost();
        nodeCrossing = ppf.getNodeCrossingCost();
      } else if ((router.getPathFinder() instanceof ShortestPathFinder)) {
        ShortestPathFinder spf = (ShortestPathFinder)router.getPathFinder();
        distance = spf.getMinimumDistance();
        grid = spf.isGridRoutingEnabled();
        gridSpacing = spf.getGridSpacing();
        bendCost = 1.0D;
        edgeCrossing = 5.0D;
        nodeCrossing = 50;
      } else {
        distance = 10.0D;
        grid = true;
        gridSpacing = 20.0D;
        bendCost = 1.0D;
        edgeCrossing = 5.0D;
        nodeCrossing = 20;
      }
      
      // True when the default finder is a ShortestPathFinder. That makes index 1,
      // ORTHOGONAL_SHORTESTPATH_PATH_FINDER, the preselected value; otherwise index 0 is
      // preselected.
      boolean shortestPathDefault = router.getPathFinder() instanceof ShortestPathFinder;

      OptionGroup pathFinderGroup = new OptionGroup();
      pathFinderGroup.setAttribute("OptionGroup.title", "LAYOUT_OPTIONS");
      
      OptionEntry pathFinderOption = pathFinderGroup.addItem(options.addEnum("PATHFINDER", new String[] { "ORTHOGONAL_PATTERN_PATH_FINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER" }, shortestPathDefault ? 1 : 0));

      // Scope defaults to index 0, routing all edges.
      pathFinderGroup.addItem(options.addEnum("SCOPE", new String[] { "SCOPE_ALL_EDGES", "SCOPE_SELECTED_EDGES", "SCOPE_AT_SELECTED_NODES" }, 0));

      OptionEntry minimumDistanceOption = pathFinderGroup.addItem(options.addDouble("MINIMUM_DISTANCE", distance));

      
      // The lower bound of 4.0 on the minimum distance applies only when the default finder is the
      // shortest-path one.
      if (shortestPathDefault) {
        minimumDistanceOption.setAttribute(OptionAttributes.MIN_VALUE, new Double(4.0D));
      }


      
      OptionEntry gridRoutingOption = pathFinderGroup.addItem(options.addBool("ACTIVATE_GRID_ROUTING", grid));

      OptionEntry gridSpacingOption = pathFinderGroup.addItem(options.addDouble("GRID_SPACING", gridSpacing));

      // Grid spacing may not drop below 2.0, and the entry is editable only while grid routing is
      // on.
      gridSpacingOption.setAttribute(OptionAttributes.MIN_VALUE, new Double(2.0D));

      constraints.enableWhenEquals(gridRoutingOption, Boolean.TRUE, gridSpacingOption);
      


      OptionGroup costGroup = new OptionGroup();
      costGroup.setAttribute("OptionGroup.title", "COST");
      
      OptionEntry bendCostOption = costGroup.addItem(options.addDouble("BEND_COST_FACTOR", bendCost));

      OptionEntry edgeCrossingCostOption = costGroup.addItem(options.addDouble("EDGE_CROSSING_COST", edgeCrossing));

      OptionEntry nodeCrossingCostOption = costGroup.addItem(options.addDouble("NODE_CROSSING_COST", nodeCrossing));

      // The three cost entries are editable only while the pattern finder is selected, though
      // configureShortestPathFinder still reads EDGE_CROSSING_COST.
      constraints.enableWhenEquals(pathFinderOption, "ORTHOGONAL_PATTERN_PATH_FINDER", bendCostOption);
      
      constraints.enableWhenEquals(pathFinderOption, "ORTHOGONAL_PATTERN_PATH_FINDER", edgeCrossingCostOption);
      
      constraints.enableWhenEquals(pathFinderOption, "ORTHOGONAL_PATTERN_PATH_FINDER", nodeCrossingCostOption);


      return options;
    }
    
    
    protected void doLayout() {
      // A new router is built for each run, so settings from an earlier run never carry over.
      ChannelRouter layouter = new ChannelRouter();

      OptionSet options = getOptions();
      configureRouting(layouter, options);


      ViewGraph graph = getGraph();

      installEdgeFilter(graph, options);
      // The finally block removes the filter even if the layouter throws, so the next run finds
      // the key free and installs its own filter.
      try {
        launchLayouter(layouter);
      } finally {
        removeEdgeFilter(graph, options);
      }
    }
    
    protected void installEdgeFilter(ViewGraph graph, OptionSet options) {
      // A filter is added only if nothing is registered under AFFECTED_EDGES_KEY yet; otherwise
      // the existing provider decides which edges are routed.
      this.filterInstalled = (graph.getDataProvider(ChannelRouter.AFFECTED_EDGES_KEY) == null);
      
      if (this.filterInstalled) {
        if (options.getString("SCOPE").equals("SCOPE_ALL_EDGES")) {
          graph.addDataProvider(ChannelRouter.AFFECTED_EDGES_KEY, new AllEdgesFilter(this));
          return;
        }
        if (options.getString("SCOPE").equals("SCOPE_SELECTED_EDGES")) {
          graph.addDataProvider(ChannelRouter.AFFECTED_EDGES_KEY, new SelectedEdgesFilter(this, graph));
          return;
        }
        // Any other scope value, SCOPE_AT_SELECTED_NODES included, falls through to the filter for
        // edges at selected nodes.
        graph.addDataProvider(ChannelRouter.AFFECTED_EDGES_KEY, new EdgesAtSelectedNodesFilter(this, graph));
      }
    }
    
    protected void removeEdgeFilter(ViewGraph graph, OptionSet options) {
      if (this.filterInstalled) {
        // Clearing the flag first makes a second call do nothing.
        this.filterInstalled = false;
        graph.removeDataProvider(ChannelRouter.AFFECTED_EDGES_KEY);
      }
    }
    
    protected void configureRouting(ChannelRouter router, OptionSet options) {
      // Any PATHFINDER value other than the pattern finder selects the shortest-path finder.
      if (options.getString("PATHFINDER").equals("ORTHOGONAL_PATTERN_PATH_FINDER")) {
        PatternPathFinder ppf = new PatternPathFinder();
        configurePatternPathFinder(ppf, options);
        router.setPathFinder(ppf);
      } else {
        ShortestPathFinder spf = new ShortestPathFinder();
        configureShortestPathFinder(spf, options);
        router.setPathFinder(spf);
      }
      
      // The distributor gets the same selection key, minimum distance and grid settings as the
      // path finder, so it spreads out only the affected edges.
      EdgeDistributor distributor = new EdgeDistributor();
      distributor.setSelectionKey(ChannelRouter.AFFECTED_EDGES_KEY);
      distributor.setMinimumDistance(options.getDouble("MINIMUM_DISTANCE"));
      distributor.setGridRoutingEnabled(options.getBool("ACTIVATE_GRID_ROUTING"));
      distributor.setGridSpacing(options.getDouble("GRID_SPACING"));
      router.setEdgeDistributor(distributor);
    }
    
    private void configureShortestPathFinder(ShortestPathFinder finder, OptionSet options) {
      finder.setSelectionKey(ChannelRouter.AFFECTED_EDGES_KEY);
      // Distance and grid spacing are cast to int, which truncates: a distance of 10.7 becomes 10.
      // The single crossing cost comes from the edge crossing option.
      finder.setMinimumDistance((int)options.getDouble("MINIMUM_DISTANCE"));
      finder.setGridRoutingEnabled(options.getBool("ACTIVATE_GRID_ROUTING"));
      finder.setGridSpacing((int)options.getDouble("GRID_SPACING"));
      finder.setCrossingCost(options.getDouble("EDGE_CROSSING_COST"));
    }
    
    private void configurePatternPathFinder(PatternPathFinder finder, OptionSet options) {
      finder.setSelectionKey(ChannelRouter.AFFECTED_EDGES_KEY);
      finder.setMinimumDistance(options.getDouble("MINIMUM_DISTANCE"));
      finder.setGridRoutingEnabled(options.getBool("ACTIVATE_GRID_ROUTING"));
      finder.setGridSpacing(options.getDouble("GRID_SPACING"));
      // The pattern finder keeps the doubles as given and takes all three costs; its additional
      // cost is always set to zero.
      finder.setBendCost(options.getDouble("BEND_COST_FACTOR"));
      finder.setEdgeCrossingCost(options.getDouble("EDGE_CROSSING_COST"));
      finder.setNodeCrossingCost(options.getDouble("NODE_CROSSING_COST"));
      finder.setAdditionalCost(0.0D);
    }
}
