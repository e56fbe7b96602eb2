/*
 * Renders a flame graph as a zoomable, scrollable Swing panel: a FlameGraphModel is turned into
 * FoldableFlameGraphNodes by an asynchronous update, and each node becomes a rectangle whose x and
 * width scale with baseNodeWidth and whose row comes from its depth, counted from the bottom or,
 * when inverted, from the top. Mouse, wheel and key events all go through one
 * FlameGraphEventListener, which pans, zooms through the Magnificator contract and schedules
 * HighlightSupport for debounced hover highlighting and tooltips. MyClickListener turns clicks
 * into selection, focusing or fold toggles. MySearchToolbar exists only after createScrollPane and
 * walks nodes through a cyclic buffer. For call-usage models that buffer unfolds groups on demand
 * so hidden matches become visible.
 */
package com.intellij.profiler.ui.flamegraph

import com.intellij.icons.AllIcons
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsActions
import com.intellij.profiler.profilerMessage
import com.intellij.profiler.statistics.ProfilerUsageTriggerCollector
import com.intellij.profiler.ui.AsyncPanelWithEmptyText
import com.intellij.profiler.ui.CommonProfilerTabNameWithId
import com.intellij.profiler.ui.ProfilerTabComponentNameWithId
import com.intellij.profiler.ui.isZoomKeyDown
import com.intellij.profiler.ui.grouping.FoldableFlameGraphNodes
import com.intellij.ui.ClickListener
import com.intellij.ui.ComponentUtil
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.Magnificator
import com.intellij.ui.components.ZoomableViewport
import com.intellij.util.SingleAlarm
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.NamedColorUtil
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import java.awt.event.MouseWheelListener
import java.util.concurrent.CountDownLatch
import java.util.function.IntUnaryOperator
import javax.swing.JComponent
import javax.swing.JPopupMenu
import javax.swing.JScrollPane
import javax.swing.JViewport
import javax.swing.SwingUtilities
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Generic over the node content type T. project may be null and is only passed to usage logging
 * and the search toolbar, while componentId tags each logged interaction.
 */
open class FlameGraphPanel<T>(private val project: Project? = null,
                              val componentId: ProfilerTabComponentNameWithId = CommonProfilerTabNameWithId.FLAME_GRAPH)
  : AsyncPanelWithEmptyText<FoldableFlameGraphNodes<T>>() {

  companion object {
    /**
     * Client property key for a popup menu; isPopupMenuActive reads it to suspend hover updates
     * while that menu is visible.
     */
    const val POPUP = "FlameGraphPopup"
    /**
     * Zoom multiplier per wheel notch with the zoom key held: negative rotation multiplies the
     * zoom by it, positive rotation divides by it.
     */
    const val ZOOM_SCALE_FACTOR: Double = 1.2
    /**
     * Panel width in pixels at zoom 1.0; currentZoom is baseNodeWidth divided by this, so a width
     * of 2500 px means zoom 2.5.
     */
    const val DEFAULT_NODE_WIDTH: Int = 1000

    /**
     * A getter rather than a stored value, so the scaled row height is recomputed on every access.
     */
    private val DEFAULT_NODE_HEIGHT: Int get() = JBUI.scale(18)

    private val SHADOW_PAINTER = BoxShadowPainter(6, 6, 6, 6, Color(0, 0, 0, 48))

    /**
     * Pointer location in panel coordinates, or null when it lies outside the viewport's visible
     * rectangle or no pointer info exists; HighlightSupport needs it because its alarm runs
     * without a mouse event.
     */
    private val FlameGraphPanel<*>.mouseLocationPoint: Point?
      get() {
        val location = MouseInfo.getPointerInfo()?.location
        if (location != null) {
          SwingUtilities.convertPointFromScreen(location, this)
          val rect = ComponentUtil.getViewport(this)?.viewRect
          if (rect != null && !rect.contains(location)) return null
        }
        return location
      }

    /**
     * Insets the rectangle by half of each padding on the left, right and top, but not the bottom;
     * with padding 6, a node at (x, y, w, h) gets its shadow from (x+3, y+3, w-6, h-3).
     */
    private fun Graphics2D.paintShadow(x: Int, y: Int, w: Int, h: Int) {
      val l = SHADOW_PAINTER.left / 2
      val r = SHADOW_PAINTER.right / 2
      val t = SHADOW_PAINTER.top / 2
      SHADOW_PAINTER.paintShadow(this, Rectangle(x + l, y + t, w - l - r, h - t))
    }

    /**
     * Pixels by which the current search result is shifted and enlarged through extra() in the
     * calculate methods.
     */
    private const val INCREASE_ON_SEARCH = 4
  }

  /**
   * Each listener gets beforeModelUpdated after an asynchronous node update succeeds and before
   * the panel is resized.
   */
  private val modelListeners = mutableListOf<FlameGraphModelListener<T>>()

  fun addModelListener(listener: FlameGraphModelListener<T>) {
    modelListeners.add(listener)
  }

  fun removeModelListener(listener: FlameGraphModelListener<T>) {
    modelListeners.remove(listener)
  }

  /**
   * Replacing the model clears highlight and selection, because the old nodes no longer belong to
   * it, then closes the search toolbar and starts a full asynchronous rebuild.
   */
  var model: FlameGraphModel<T> = FlameGraphModel.createEmptyModel()
    set(value) {
      field = value
      nodeHighlighted = null
      nodeSelected = null
      search?.hideToolbar()
      updateModel()
    }

  var renderer: FlameGraphRenderer<T> = DefaultFlameGraphRenderer()

  /**
   * When set, HighlightSupport shows it for the hovered node, and it is hidden on mouse exit.
   */
  var tooltip: FlameGraphTooltip<T>? = null

  /**
   * Flipping orientation mirrors the view about the panel's vertical middle so the same rows stay
   * in view: with height 1000 and a 200 px view at y 100 (centre 200), the new centre is 800 and
   * its top 700. changeZoom with the identity keeps the zoom and only applies this scroll.
   */
  var inverted = false
    set(value) {
      field = value
      revalidate()
      repaint()
      if (ComponentUtil.getViewport(this) != null) {
        val scroller = LazyViewScroller { rect: Rectangle ->
          val offset = height / 2 - (rect.y + rect.height / 2)
          val mirror = height / 2 + offset
          Point(rect.x, mirror - rect.height / 2)
        }
        changeZoom(scroller) { it }
      }
    }

  /**
   * When false and a node is selected, isMatchingElement limits matches to that node's subtree.
   * ToggleSearchScopeAction flips it, and any write to isSearchEnabled resets it.
   */
  private var isSearchEverywhere = false

  /**
   * Set by the focus-on-search toggle; when true, choosing a search result zooms to it instead of
   * only repainting.
   */
  private var isFocusOnSearch = false

  /**
   * True while the search toolbar is attached as a column header. It is always false if
   * createScrollPane never ran, since search is then null.
   */
  var isSearchEnabled: Boolean
    get() = search?.parent != null
    set(value) {
      search?.let { if (value) it.showToolbar() else it.hideToolbar() }
      isSearchEverywhere = false
    }

  @Volatile
  internal var nodes: FoldableFlameGraphNodes<T> = FoldableFlameGraphNodes.empty()
    private set

  /**
   * Pixel width of the whole value range and so of the panel; a node's x is its value times this.
   * changeZoom keeps it between the viewport width and Int.MAX_VALUE - 1.
   */
  private var baseNodeWidth: Double = DEFAULT_NODE_WIDTH.toDouble()
  private var maxNodeDepth = 0
  /**
   * Rows gained (negative if lost) by the last fold toggle in the normal layout; consumed once to
   * keep the view on the same nodes after resizing.
   */
  private var depthAdjustment = 0
  private var nodeHighlighted: FlameGraphNode<T>? = null
  /**
   * Members drawn highlighted while the pointer is over an unfolded group's icon, or after a
   * manual unfold. The setter compares only first elements, so two arrays with the same first node
   * count as unchanged.
   */
  private var groupHighlighted: Array<FlameGraphNode<T>> = emptyArray()
    set(value) {
      groupHighlightedChanged = field.firstOrNull() != value.firstOrNull()
      field = value
    }
  private var groupHighlightedChanged = false
  private var nodeSelected: FlameGraphNode<T>? = null
  private val isPopupMenuActive: Boolean
    get() = (getClientProperty(POPUP) as? JPopupMenu)?.isVisible ?: false

  private val highlightSupport = HighlightSupport()

  /**
   * Created only by createScrollPane; while null, every search feature does nothing.
   */
  private var search: MySearchToolbar? = null

  /**
   * One instance acts as mouse, motion, wheel and key listener and as magnificator;
   * configureEnclosingScrollPane registers it.
   */
  private val listener = FlameGraphEventListener()

  init {
    emptyText.text = profilerMessage("ui.flamegraph.empty.text")

    // Clicks are handled here rather than in FlameGraphEventListener.mouseClicked, which is empty.
    MyClickListener().installOn(this, true)
  }

  /**
   * A null node rebuilds all nodes from the model; a node toggles that group's fold, and
   * manualToggle also highlights the members it reveals.
   */
  protected fun updateModel(toggleFoldOnNode: FlameGraphNode<T>? = null, manualToggle: Boolean = false) {
    doUpdateModel(toggleFoldOnNode, manualToggle)
  }

  /**
   * Blocks the caller on a latch until the update it starts reports completion; annotated for
   * background threads because it waits on an asynchronous update.
   */
  @RequiresBackgroundThread
  private fun updateModelAndWait(toggleFoldOnNode: FlameGraphNode<T>? = null) {
    val latch = CountDownLatch(1)
    doUpdateModel(toggleFoldOnNode, manualToggle = false, onComplete = { latch.countDown() })
    latch.await()
  }

  private fun doUpdateModel(toggleFoldOnNode: FlameGraphNode<T>? = null, manualToggle: Boolean = false,
                            onComplete: () -> Unit = {}) {
    // In unit tests the rebuild and resize run synchronously, skipping listeners and scrolling.
    if (isUnitTest) {
      updateNodeRectangles(toggleFoldOnNode, manualToggle)
      updatePanelSize(nodes)
      onComplete()
      return
    }
    // A full rebuild first installs empty nodes and a zero-height panel, so stale nodes are
    // neither painted nor hit while the new ones are computed.
    if (toggleFoldOnNode == null) {
      updateAsync { FoldableFlameGraphNodes.empty<T>() }.onSuccess {
        nodes = it
        updatePreferredSize(0)
      }
    }
    updateAsync {
      updateNodeRectangles(toggleFoldOnNode, manualToggle)
      nodes
    }.onSuccess { result ->
      modelListeners.forEach { it.beforeModelUpdated(this) }

      // Captured before resizing, so the adjustment below is relative to what the user was
      // viewing.
      val viewport = ComponentUtil.getViewport(this)
      val viewPosition = viewport?.viewPosition ?: visibleRect.location
      updatePanelSize(result)

      if (viewport != null) {
        // After a fold toggle in the normal layout, rows are added or removed at the top, so the
        // view moves by depthAdjustment rows: 3 new rows of 18 px shift it down 54 px. The
        // adjustment is cleared afterwards.
        if (toggleFoldOnNode != null) {
          if (!inverted) {
            SimpleViewScroller(viewPosition.x, viewPosition.y + depthAdjustment * rowHeight).scroll(this)
            depthAdjustment = 0
          }
        }
        else {
          // A full rebuild fits the graph to the viewport width (computeZoom(1.0)) and scrolls to
          // the root row: the bottom in the normal layout, the top when inverted.
          changeZoom(SimpleViewScroller(0, if (inverted) 0 else Int.MAX_VALUE)) { computeZoom(1.0) }
        }
      }
    }.onProcessed { onComplete() }
  }

  val rowHeight: Int
    get() = DEFAULT_NODE_HEIGHT

  /**
   * The current search hit, but only while the toolbar is attached; painting and hit testing give
   * it special treatment.
   */
  private val nodeSearch: FlameGraphNode<T>?
    get() {
      return if (isSearchEnabled) {
        search?.selectedElement
      }
      else {
        null
      }
    }

  /**
   * The only place the search toolbar is created, bound to this pane, so search works only when
   * the panel is wrapped through here.
   */
  open fun createScrollPane(): Component {
    val pane = object : SmoothScrollPane<FlameGraphPanel<T>>(this) {}
    search = MySearchToolbar(pane)
    search?.border = JBUI.Borders.customLine(NamedColorUtil.getBoundsColor(), 0, 0, 1, 0)
    return pane
  }

  val selectedNode: FlameGraphNode<T>?
    get() = nodeSelected

  val highlightedNode: FlameGraphNode<T>?
    get() = nodeHighlighted

  val highlightedGroup: Array<FlameGraphNode<T>>
    get() = groupHighlighted

  /**
   * Unlike nodeSearch, this checks the toolbar's isActive instead of whether it is attached.
   */
  fun getSearchResultNode() : FlameGraphNode<T>? = search?.takeIf { it.isActive() }?.selectedElement

  /**
   * Hit test by priority: the search hit first, using its enlarged rectangle, then the selected
   * and highlighted nodes, then a scan of all nodes. The cheap candidates avoid the scan while the
   * pointer stays on them.
   */
  fun findNode(point: Point) : FlameGraphNode<T>? {
    val value = calculateValue(point.x)
    val depth = calculateDepth(point.y)

    nodeSearch?.let { s ->
      val x = calculateX(s)
      val width = calculateWidth(s, x)
      val y = calculateY(s)
      val height = calculateHeight(s)
      if (Rectangle(x, y, width, height).contains(point.x, point.y)) return nodeSearch
    }

    if (nodeSelected?.contains(value, depth) == true) return nodeSelected
    if (nodeHighlighted?.contains(value, depth) == true) return nodeHighlighted

    return nodes.find { it.contains(value, depth) }
  }
  
  /**
   * Selected and highlighted nodes match by identity; the scan matches by equality.
   */
  fun findNode(content: T) : FlameGraphNode<T>? {
    if (nodeSelected?.content === content) return nodeSelected
    if (nodeHighlighted?.content === content) return nodeHighlighted

    return nodes.find { it.content == content }
  }

  val isSearchActive: Boolean
    get() = search?.parent != null && search?.isActive() ?: false

  /**
   * False when there is no toolbar or no search result yet.
   */
  fun isMatchingSearch(node: FlameGraphNode<T>): Boolean {
    val result = search?.searchResult ?: return false
    return search?.isMatchingElement(node, result.queryText) ?: false
  }

  val isMaximumZoom: Boolean
    get() = baseNodeWidth.roundToInt() >= Int.MAX_VALUE - 1

  val isMinimalZoom: Boolean
    get() = baseNodeWidth.roundToInt() <= visibleWidth

  val currentZoom: Double
    get() = baseNodeWidth / DEFAULT_NODE_WIDTH

  /**
   * eval receives the current zoom and returns the new one. The width is capped at Int.MAX_VALUE -
   * 1 and floored at the viewport width, and the scroller applies the resize inside its scroll to
   * hold its anchor. The highlight is refreshed even for an empty model.
   */
  fun changeZoom(scroller: ViewScroller = AnchorViewScroller(::centerAnchorPoint), eval: (Double) -> Double) {
    if (!model.isEmpty()) {
      val userZoom = eval(baseNodeWidth / DEFAULT_NODE_WIDTH)
      baseNodeWidth = min(userZoom * DEFAULT_NODE_WIDTH, Int.MAX_VALUE - 1.0).coerceAtLeast(visibleWidth.toDouble())
      scroller.scroll(this) {
        updatePreferredSize(maxNodeDepth)
      }
    }
    highlightSupport.requestHighlightUpdate()
  }

  /**
   * Zooms so the node spans the viewport, then centres it with the top clamped at 0. For a node
   * from 0.25 to 0.5 and an 800 px viewport, computeZoom gives 3.2, so baseNodeWidth is 3200 and
   * the node spans x 800 to 1600.
   */
  fun focusAt(node: FlameGraphNode<T>, selectNode: Boolean = true) {
    changeZoom(LazyViewScroller { rect ->
      val x = calculateX(node)
      val y = calculateY(node)
      val w = calculateWidth(node, x)
      val h = calculateHeight(node)
      Point(x - ((rect.width - w) / 2), max(0, y - ((rect.height - h) / 2)))
    }) {
      computeZoom(node.end - node.start)
    }

    if (selectNode) {
      selectNode(node)
    }
  }

  /**
   * Linear mapping: at baseNodeWidth 1000, a node starting at 0.25 begins at x 250, and the search
   * hit begins INCREASE_ON_SEARCH px further left.
   */
  fun calculateX(node: FlameGraphNode<T>): Int {
    return (baseNodeWidth * node.start).roundToInt() - extra(node, INCREASE_ON_SEARCH)
  }

  /**
   * Depth 1 is the bottom row normally and the top row when inverted. With height 180 and 18 px
   * rows, depth 2 sits at y 144 normally and at y 18 inverted. Only the normal layout raises the
   * search hit by its extra height.
   */
  fun calculateY(node: FlameGraphNode<T>): Int {
    return if (inverted) rowHeight * (node.depth - 1) else (height - rowHeight * node.depth - extra(node, INCREASE_ON_SEARCH))
  }

  /**
   * Taken as rounded right edge minus x, so adjacent nodes meet without gaps; the search hit ends
   * up 2 × INCREASE_ON_SEARCH wider.
   */
  fun calculateWidth(node: FlameGraphNode<T>, x: Int = calculateX(node)): Int {
    return (baseNodeWidth * node.end).roundToInt() + extra(node, INCREASE_ON_SEARCH) - x
  }

  fun calculateHeight(node: FlameGraphNode<T>): Int {
    return rowHeight + extra(node, INCREASE_ON_SEARCH)
  }

  fun calculateValue(x: Int): Double {
    return x / baseNodeWidth
  }

  /**
   * Gives a 1-based depth: with height 180 and 18 px rows, y 170 gives (180 - 170) / 18 + 1 = 1.
   */
  fun calculateDepth(y: Int): Int {
    return (if (inverted) y / rowHeight else (height - y) / rowHeight) + 1
  }

  private fun extra(node: FlameGraphNode<T>, extra: Int, otherwise: Int = 0) =
    if (node === nodeSearch) extra else otherwise

  fun focusAtSelected() {
    nodeSelected?.let { focusAt(it) }
  }

  /**
   * No-op if unchanged. Search can be limited to the selection's subtree, so a new selection
   * reruns it while the toolbar is shown.
   */
  fun selectNode(node: FlameGraphNode<T>?) {
    if (nodeSelected != node) {
      nodeSelected = node
      search?.takeIf { isSearchEnabled }?.requestUpdate()
      repaint()
    }
  }

  private fun centerAnchorPoint(viewArea: Rectangle): Point {
    return Point(viewArea.x + viewArea.width / 2, viewArea.y + viewArea.height / 2)
  }

  private fun computeSize(rows: Int): Dimension {
    return Dimension(baseNodeWidth.roundToInt(), rowHeight * rows)
  }

  /**
   * Sets the actual size as well, so the new bounds apply at once instead of at the next layout
   * pass.
   */
  private fun updatePreferredSize(rows: Int) {
    preferredSize = computeSize(rows)
    size = preferredSize
    revalidate()
    repaint()
  }

  /**
   * Zoom at which a span of interval (clamped to 0..1) fills the viewport; 1.0 makes baseNodeWidth
   * equal the viewport width. An interval of 0 gives infinity, which changeZoom caps.
   */
  fun computeZoom(interval: Double): Double {
    return visibleWidth.toDouble() / DEFAULT_NODE_WIDTH / interval.coerceAtMost(1.0).coerceAtLeast(0.0)
  }

  private val visibleWidth: Int
    get() {
      val viewport = ComponentUtil.getViewport(this)
      return viewport?.width ?: visibleRect.width
    }

  /**
   * Runs each time the panel joins a component hierarchy.
   */
  override fun addNotify() {
    super.addNotify()
    configureEnclosingScrollPane()
  }

  /**
   * Both scroll bars are forced on, so bars appearing or vanishing never change the viewport
   * width. applyIfNotPresent keeps repeated addNotify calls from registering the listener twice.
   */
  private fun configureEnclosingScrollPane() {
    val scrollPane = ComponentUtil.getScrollPane(this) ?: return

    scrollPane.horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
    scrollPane.verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
    scrollPane.viewport.scrollMode = JViewport.SIMPLE_SCROLL_MODE

    applyIfNotPresent(mouseListeners, listener, ::addMouseListener)
    applyIfNotPresent(mouseMotionListeners, listener, ::addMouseMotionListener)
    applyIfNotPresent(mouseWheelListeners, listener, ::addMouseWheelListener)
    applyIfNotPresent(keyListeners, listener, ::addKeyListener)

    // Lets an enclosing ZoomableViewport find this listener as its magnificator.
    putClientProperty(Magnificator.CLIENT_PROPERTY_KEY, listener)
  }

  /**
   * Yields the element if it was added, or null if it was already present.
   */
  private inline fun <T> applyIfNotPresent(container: Array<T>, element: T, block: (T) -> Unit) =
    if (container.none { it == element }) {
      block(element)
      element
    }
    else null

  override fun paintComponent(g: Graphics) {
    g.color = background

    // With no nodes, only the empty text is painted, translated toward the visible area: centred
    // horizontally, and shifted vertically by half of the hidden height, or by a third when
    // isShowAboveCenter is set.
    if (nodes.isEmpty()) {
      background = g.color
      val visible = visibleRect
      g.translate(
        visible.x - (width - visible.width) / 2,
        visible.y - (height - visible.height) / (if (emptyText.isShowAboveCenter) 3 else 2)
      )
      super.paintComponent(g)
      return
    }

    // Works on a copy of g, disposed at the end, so clip changes do not reach the caller.
    val graphics: Graphics2D = g.create() as Graphics2D

    val clipBounds = graphics.clipBounds
    val visibleRect = this.visibleRect

    val r = Rectangle()

    // Visible value and row ranges let nodes be skipped before any rectangle is computed. With
    // height 180, 18 px rows and a view at y 90 of height 54, depths run 2 to 6; the rectangle
    // test below drops rows that only touch the edge.
    val leftBound = visibleRect.x / baseNodeWidth
    val rightBound = (visibleRect.x + visibleRect.width) / baseNodeWidth

    var fromDepth = (height - visibleRect.y - visibleRect.height) / rowHeight
    var toDepth = (height - visibleRect.y) / rowHeight + 1

    // Inverted rows count from the top, so the range is mirrored against maxNodeDepth.
    if (inverted) {
      val oldFrom = fromDepth
      fromDepth = maxNodeDepth - toDepth + 1
      toDepth = maxNodeDepth - oldFrom
    }

    UISettings.setupAntialiasing(graphics)
    // The whole clip is cleared to the background, then drawing is limited to the visible
    // rectangle.
    graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height)
    graphics.clip = visibleRect

    renderer.beforePaint(this, graphics)

    // Each remaining node is painted into a child graphics whose origin is its top-left corner,
    // disposed even if the renderer throws.
    nodes.forEach { node ->
      if (node.depth < fromDepth || node.depth > toDepth) return@forEach
      if (node.end < leftBound || node.start > rightBound) return@forEach
      // the search result is painted last, on top of the others
      if (node === nodeSearch) return@forEach
      val x = calculateX(node)
      r.setBounds(x, calculateY(node), calculateWidth(node, x), calculateHeight(node))
      if (!r.intersects(visibleRect)) return@forEach
      val cg = graphics.create(r.x, r.y, r.width, r.height)
      try {
        renderer.paint(this, cg as Graphics2D, node)
      }
      finally {
        cg.dispose()
      }
    }

    // Drawn last, so the enlarged hit sits above its neighbours; the shadow goes on the outer
    // graphics because the node's own graphics is clipped to its rectangle.
    nodeSearch?.let {
      val x = calculateX(it)
      val width = calculateWidth(it, x)
      val y = calculateY(it)
      val height = calculateHeight(it)
      val cg = graphics.create(x, y, width, height)
      try {
        graphics.paintShadow(x, y, width, height)
        renderer.paint(this, cg as Graphics2D, it)
      }
      finally {
        cg.dispose()
      }
    }

    graphics.dispose()
  }

  override fun updateUI() {
    super.updateUI()
    if (!isUnitTest) {
      // Follows the editor colour scheme; skipped in unit tests.
      background = EditorColorsManager.getInstance().globalScheme.defaultBackground
    }
  }

  /**
   * Pointer x from the node's left edge, without the search extra, for icon hit tests.
   */
  private fun relativePositionX(eventPoint: Point, node: FlameGraphNode<T>): Int = eventPoint.x - (node.start * baseNodeWidth).toInt()

  /**
   * Offset within the pointer's row, measured from the row bottom normally and from its top when
   * inverted; with height 180 and 18 px rows, y 170 gives 10.
   */
  private fun relativePositionY(eventPoint: Point): Int {
    val distanceFromChartStart = if (inverted) {
      eventPoint.y
    } else {
      height - eventPoint.y
    }
    return distanceFromChartStart % rowHeight
  }

  /**
   * Sorted by start, with deeper nodes first when starts are equal.
   */
  private fun createNodes(): FoldableFlameGraphNodes<T> {
    val nodes = model.createNodes()
    nodes.sortWith(compareBy<FlameGraphNode<T>> { it.start }.thenByDescending { it.depth })

    return FoldableFlameGraphNodes(nodes, mutableMapOf())
  }

  /**
   * Runs inside the asynchronous update. It either toggles one group in place or rebuilds all
   * nodes and gives the search toolbar the new model. A manual toggle highlights the group's
   * visible members if visibleUnfolded has an entry for it.
   */
  private fun updateNodeRectangles(toggleFoldOnNode: FlameGraphNode<T>?, manualToggle: Boolean) {
    if (toggleFoldOnNode != null) {
      nodes.toggleFold(model, toggleFoldOnNode)
      if (manualToggle) nodes.visibleUnfolded[toggleFoldOnNode.content]?.let { groupHighlighted = it }
    }
    else {
      nodes = createNodes()
      search?.update(model)
    }
  }

  /**
   * Installs the nodes and sizes the panel to their depth. depthAdjustment is recorded only after
   * a first layout and only in the normal layout: going from 10 to 13 rows records 3.
   */
  private fun updatePanelSize(nodes: FoldableFlameGraphNodes<T>) {
    this.nodes = nodes
    val depth = nodes.maxDepth
    if (maxNodeDepth != 0 && !inverted) {
      depthAdjustment = depth - maxNodeDepth
    }
    maxNodeDepth = depth

    updatePreferredSize(depth)
  }

  /**
   * A 5 ms SingleAlarm merges bursts of moves, scrolls and zooms into one hit test.
   */
  private inner class HighlightSupport {
    @Suppress("UNCHECKED_CAST")
    private val alarm = SingleAlarm({
                                      // Skipped while a popup is open, so the node it was opened
                                      // on stays highlighted.
                                      if (!isPopupMenuActive) {
                                        val location = mouseLocationPoint
                                        val node = location?.let { findNode(it) }
                                        // Hovering the icon of an unfolded group root highlights
                                        // all its visible members; anywhere else clears the group
                                        // highlight.
                                        if (node is GroupRootFlameGraphNode<*> && location != null && !node.group.isFolded &&
                                            node.containsIcon(relativePositionX(location, node), relativePositionY(location))) {
                                          groupHighlighted = nodes.visibleUnfolded[node.content as T] ?: emptyArray()
                                        }
                                        else {
                                          groupHighlighted = emptyArray()
                                        }
                                        // Repaints only if the hovered node or the group highlight
                                        // changed.
                                        if (nodeHighlighted !== node) {
                                          nodeHighlighted = node
                                          repaint()
                                        }
                                        else if (groupHighlightedChanged) {
                                          repaint()
                                          groupHighlightedChanged = false
                                        }
                                        if (location != null && node != null) tooltip?.show(location, node) else tooltip?.hide()
                                      }
                                    }, 5, null)

    fun requestHighlightUpdate() {
      // Unit tests never run the alarm, so hover state never changes there.
      if (isUnitTest) return
      alarm.request()
    }
  }

  inner class FlameGraphEventListener : MouseWheelListener, MouseListener, MouseMotionListener, Magnificator, KeyListener {
    /**
     * Left-button press point, the reference for dragging; null when no press is tracked.
     */
    var pressed: Point? = null

    override fun mousePressed(event: MouseEvent) {
      if (event.button == MouseEvent.BUTTON1) {
        pressed = event.point
      }
      handlePopupMouseEvent(event)
    }

    override fun mouseClicked(e: MouseEvent) {

    }

    /**
     * Checked on both press and release because Swing platforms differ in which one triggers
     * popups. The node under the pointer becomes highlighted and selected, so the popup acts on
     * it.
     */
    private fun handlePopupMouseEvent(event: MouseEvent) {
      if (event.isPopupTrigger) {
        nodeHighlighted = findNode(event.point)
        nodeSelected = nodeHighlighted
        event.consume()
        repaint()
      }
    }

    /**
     * Pans by moving the viewport against the offset from the press point, clamped at 0.
     */
    override fun mouseDragged(event: MouseEvent) {
      val vp = ComponentUtil.getViewport(event.source as? JComponent)

      if (pressed != null && vp != null) {
        val position = vp.viewPosition
        val xOffset = event.x - pressed!!.x
        val yOffset = event.y - pressed!!.y

        ProfilerUsageTriggerCollector.logSnapshotInteraction(project, ProfilerUsageTriggerCollector.SnapshotActionFusDescriptor.FG_DRAG,
                                                             componentId)

        vp.viewPosition = Point(
          max(position.x - xOffset, 0),
          max(position.y - yOffset, 0)
        )
      }
    }

    override fun mouseReleased(event: MouseEvent) {
      pressed = null
      handlePopupMouseEvent(event)
    }

    /**
     * Hover updates wait until no left-button press is tracked.
     */
    override fun mouseMoved(e: MouseEvent) {
      if (pressed == null) {
        highlightSupport.requestHighlightUpdate()
      }
    }

    override fun mouseEntered(e: MouseEvent?) {

    }

    override fun mouseExited(e: MouseEvent) {
      tooltip?.hide()
    }

    /**
     * With the zoom key held, the enclosing ZoomableViewport's magnificator zooms around the
     * pointer. Otherwise the event goes to the parent for scrolling, and the highlight is
     * refreshed because different content now lies under the pointer.
     */
    override fun mouseWheelMoved(e: MouseWheelEvent) {
      if (e.isZoomKeyDown) {
        val p = e.point
        val sign = e.wheelRotation

        ComponentUtil.getParentOfType(ZoomableViewport::class.java, this@FlameGraphPanel)?.magnificator?.let { magnificator ->
          when {
            sign < 0 -> magnificator.magnify(ZOOM_SCALE_FACTOR, p)
            sign > 0 -> magnificator.magnify(1 / ZOOM_SCALE_FACTOR, p)
          }
        }
      }
      else {
        ProfilerUsageTriggerCollector.logSnapshotInteraction(project, ProfilerUsageTriggerCollector.SnapshotActionFusDescriptor.FG_SCROLL,
                                                             componentId)
        parent.dispatchEvent(e)
        highlightSupport.requestHighlightUpdate()
      }
    }

    /**
     * Zooms with at held fixed and returns where at lands afterwards. Only x scales, since row
     * height ignores zoom: at x 100 with scale 1.2 gives x 120.
     */
    override fun magnify(scale: Double, at: Point): Point {
      changeZoom(AnchorViewScroller { at }) { it * scale }
      return Point((at.x * scale).roundToInt(), at.y)
    }

    /**
     * Escape clears the selection unless a search is active; every typed key repaints.
     */
    override fun keyTyped(e: KeyEvent) {
      if (e.keyChar == KeyEvent.VK_ESCAPE.toChar()) {
        if (!isSearchActive) {
          nodeSelected = null
        }
      }
      repaint()
    }

    override fun keyPressed(e: KeyEvent) {

    }

    override fun keyReleased(e: KeyEvent) {

    }
  }

  private inner class MyClickListener : ClickListener() {
    /**
     * A search hit and the group root it was moved to when its group folded, kept so that
     * expanding that same root restores the hit.
     */
    private var lastFoldedFocusedNodeReplacement: Pair<FlameGraphNode<T>, GroupRootFlameGraphNode<*>>? = null

    /**
     * Returns false, leaving the click unhandled, only for an empty model. A left click prefers
     * the hovered node over a scan. An icon click toggles the fold, a single click selects, a
     * double click focuses, and a single click on empty space clears the selection. Focus is
     * requested so keys such as Escape arrive.
     */
    override fun onClick(event: MouseEvent, clickCount: Int): Boolean {
      if (model.isEmpty()) {
        return false
      }
      if (event.button == MouseEvent.BUTTON1) {
        val eventPoint = event.point
        val value = calculateValue(eventPoint.x)
        val depth = calculateDepth(eventPoint.y)

        val node = nodeHighlighted ?: nodes.find { it.contains(value, depth) }

        if (node != null) {
          val x = relativePositionX(eventPoint, node)
          val y = relativePositionY(eventPoint)

          if (!clickOnGroupIcon(node, x, y)) {
            when (clickCount) {
              1 -> selectNode(node)
              2 -> {
                ProfilerUsageTriggerCollector.logSnapshotInteraction(project,
                                                                     ProfilerUsageTriggerCollector.SnapshotActionFusDescriptor.FG_FOCUS_ON_NODE,
                                                                     componentId)
                focusAt(node)
              }
            }
          }
        }
        else {
          if (clickCount == 1) {
            selectNode(null)
          }
        }
        repaint()
      }
      requestFocus()
      return true
    }

    /**
     * If the current search hit lies in a group being folded, the result moves to the group root,
     * which stays visible, and the pair is remembered. Expanding that root restores the hit; any
     * other expand just forgets the pair. The fold itself runs asynchronously through updateModel.
     */
    private fun clickOnGroupIcon(node: FlameGraphNode<T>, x: Int, y: Int) : Boolean {
      if (node is GroupRootFlameGraphNode<*> && node.containsIcon(x, y)) {
        ProfilerUsageTriggerCollector.logSnapshotInteraction(project,
                                                             if (node.group.isFolded) ProfilerUsageTriggerCollector.SnapshotActionFusDescriptor.FG_EXPAND_GROUP
                                                             else ProfilerUsageTriggerCollector.SnapshotActionFusDescriptor.FG_COLLAPSE_GROUP,
                                                             componentId)

        search?.searchResult?.let { result ->
          val current = result.currentValue
          if (node.group.nodes().any { it === current.content }) {
            if (node.group.isFolded) {
              lastFoldedFocusedNodeReplacement?.let { (original, replacement) ->
                if (node === replacement) {
                  lastFoldedFocusedNodeReplacement = null
                  result.update(SearchToolbar.SearchResult.Entry(original, result.currentIndex, result.currentPosition))
                }
                else {
                  lastFoldedFocusedNodeReplacement = null
                }
              }
            }
            else {
              lastFoldedFocusedNodeReplacement = current to node
              result.update(SearchToolbar.SearchResult.Entry(node, result.currentIndex, result.currentPosition))
            }
          }
        }

        updateModel(node, true)
        return true
      }
      return false
    }
  }

  inner class MySearchToolbar(private val pane: SmoothScrollPane<FlameGraphPanel<T>>)
    : SearchToolbar<FlameGraphNode<T>>(project, this@FlameGraphPanel) {

    override fun getElementText(element: FlameGraphNode<T>): String? =
      renderer.getDisplayableText(model, element.content)

    /**
     * With focus-on-search on, the view zooms to the hit without selecting it, since selecting
     * would also change the search scope; otherwise a repaint shows the new hit.
     */
    override fun selectElement(element: FlameGraphNode<T>?, selectedText: String?) {
      if (isFocusOnSearch) {
        val node = nodeSearch
        if (node != null) {
          focusAt(node, false)
        }
      }
      else {
        this@FlameGraphPanel.repaint()
      }
    }

    /**
     * Call-usage models get a buffer that also walks members hidden in folded groups; other models
     * walk only visible nodes. update replaces it on every node rebuild.
     */
    private var buffer: CyclicBuffer<FlameGraphNode<T>> = createBuffer(model)

    private fun createBuffer(model: FlameGraphModel<*>): CyclicBuffer<FlameGraphNode<T>> = if (model is CallUsageNodeFlameGraphModel<*>) {
      FoldingAwareCyclicBuffer(model)
    } else MyDefaultCyclicBufferImpl()

    override fun update(model: FlameGraphModel<*>) {
      buffer = createBuffer(model)
    }

    override fun getElementsBuffer() = buffer

    /**
     * The base result's entry goes through transformEntry, which may unfold a group so the hit
     * becomes a visible node.
     */
    override fun search(text: String, indicator: ProgressIndicator): SearchResult<FlameGraphNode<T>>? {
      val result = super.search(text, indicator)
      result?.update(transformEntry(result.currentResult))
      return result
    }

    override fun findNextElement(text: String, indicator: ProgressIndicator): SearchResult.Entry<FlameGraphNode<T>>? {
      return super.findNextElement(text, indicator)?.let { transformEntry(it) }
    }

    override fun findPrevElement(text: String, indicator: ProgressIndicator): SearchResult.Entry<FlameGraphNode<T>>? {
      return super.findPrevElement(text, indicator)?.let { transformEntry(it) }
    }

    /**
     * Only the folding-aware buffer can swap in the visible counterpart; both positions are kept.
     */
    private fun transformEntry(entry: SearchResult.Entry<FlameGraphNode<T>>): SearchResult.Entry<FlameGraphNode<T>> =
      (buffer as? FoldingAwareCyclicBuffer)?.updatePanelAndTransform(entry.element)?.let {
        SearchResult.Entry(it, entry.absolutePosition, entry.relativePosition)
      } ?: entry

    /**
     * Adds the focus-on-search toggle on Shift+Enter and the scope link. The Enter action is only
     * registered as a shortcut on the toolbar and is not in the returned list.
     */
    override fun createActions(): List<AnAction> {
      val actions = ArrayList(super.createActions())
      actions += object : DumbAwareToggleAction(
        profilerMessage("ui.flamechart.actions.focusOnSearch"),
        profilerMessage("ui.flamechart.actions.focusOnSearch"),
        AllIcons.General.Locate
      ) {
        override fun isSelected(e: AnActionEvent): Boolean = isFocusOnSearch

        override fun setSelected(e: AnActionEvent, state: Boolean) {
          isFocusOnSearch = state
        }

        override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
      }.apply {
        registerCustomShortcutSet(CustomShortcutSet.fromString("shift ENTER"), this@MySearchToolbar)
      }
      actions += ToggleSearchScopeAction(profilerMessage("ui.flamechart.actions.searchWholeGraph"),
                                         profilerMessage("ui.flamechart.actions.searchSubtreeOnly"))
      DumbAwareAction.create { selectedElement?.let { focusAt(it, false) } }
        .apply { registerCustomShortcutSet(CustomShortcutSet.fromString("ENTER"), this@MySearchToolbar) }
      return actions
    }

    /**
     * Attaches or detaches the toolbar as column header and shifts the view by the toolbar's own
     * preferred height in the same step, so the graph content stays put on screen.
     */
    private fun setToolbarVisible(isVisible: Boolean) {
      ComponentUtil.getScrollPane(this@FlameGraphPanel)?.let { sp ->
        val viewPosition = pane.viewport.viewPosition
        val sign = if (isVisible) 1 else -1
        SimpleViewScroller(y = viewPosition.y + sign * preferredSize.height).scroll(this@FlameGraphPanel) {
          sp.setColumnHeaderView(if (isVisible) this@MySearchToolbar else null)
          this@FlameGraphPanel.revalidate()
        }
      }
    }

    /**
     * Returns early when already shown, so the view is not shifted twice; hideToolbar guards the
     * same way.
     */
    override fun showToolbar() {
      if (isSearchEnabled) return
      setToolbarVisible(true)
      super.showToolbar()
    }

    override fun hideToolbar() {
      if (!isSearchEnabled) return
      setToolbarVisible(false)
      super.hideToolbar()
    }

    @Suppress("SuspiciousLayoutCall")
    override fun setLocation(x: Int, y: Int) {
      super.setLocation(0, 0)
    }

    /**
     * Besides matching text, a node must lie in the selected node's subtree, within its span and
     * no shallower, unless nothing is selected or the whole-graph scope is on.
     */
    override fun isMatchingElement(element: FlameGraphNode<T>, text: String): Boolean {
      val selected = nodeSelected
      val childOfSelected = when {
        selected == null -> true

        isSearchEverywhere -> true
        
        else -> selected.start <= element.start && selected.end >= element.end && selected.depth <= element.depth
      }
      return childOfSelected && super.isMatchingElement(element, text)
    }

    /**
     * Indexes straight into the visible nodes; next and previous need no state.
     */
    inner class MyDefaultCyclicBufferImpl : CyclicBuffer<FlameGraphNode<T>>() {
      override val size: Int get() = nodes.alwaysVisible.size
      override fun getNext(index: Int) = nodes.alwaysVisible[index]
      override fun getPrev(index: Int) = nodes.alwaysVisible[index]
    }

    /**
     * Index space: all visible nodes first, then each repository group's members except its root,
     * which is already visible. offsets holds each segment's first index: with 10 visible nodes
     * and groups of 3 and 4, offsets are [0, 10, 12].
     */
    inner class FoldingAwareCyclicBuffer(model: CallUsageNodeFlameGraphModel<*>) : CyclicBuffer<FlameGraphNode<T>>() {
      /**
       * Read once from the current nodes; each rebuild makes a new buffer through update.
       */
      override val size = nodes.totalSize

      private val groupRepository = model.groupRepository
      private val offsets: IntArray = IntArray(groupRepository.size + 1).apply {
        this[0] = 0
        var offset = nodes.alwaysVisible.size
        for (i in 1..groupRepository.size) {
          this[i] = offset
          offset += groupRepository[i - 1].size - 1
        }
      }

      /**
       * Last index returned, used to spot a wrap between the last and first index.
       */
      private var lastIdx: Int = -1

      /**
       * Group opened to reveal a hit; it is folded again on the next segment change or reset.
       */
      private var lastUnfoldedGroup: GroupRootFlameGraphNode<*>? = null

      private var groupChanged = true
      private var currentGroupNodes: Array<FlameGraphNode<T>> = nodes.alwaysVisible
      private var currentGroupLeftOffset: Int = 0
      private var currentGroupRightOffset: Int = currentGroupNodes.size - 1
      /**
       * Segment 0 is the visible nodes and segment i is group i - 1. Changing it recomputes bounds
       * and the node array, in which members are wrapped with their content only.
       */
      @Suppress("UNCHECKED_CAST")
      private var currentGroupIdx: Int = 0
        set(value) {
          groupChanged = field != value
          if (groupChanged) {
            currentGroupLeftOffset = offsets[value]
            currentGroupRightOffset = prevModulo(offsets[nextModulo(value, offsets.size)], size)
            currentGroupNodes = if (value == 0) nodes.alwaysVisible
            else groupRepository[value - 1].nodes().toList()
              .drop(1)
              .map { FakeFlameGraphNodeForSearch(it) as FlameGraphNode<T> }
              .toTypedArray()
          }
          field = value
        }

      /**
       * Assumes indices move one at a time: passing the segment's right bound, or wrapping from
       * size - 1 to 0, moves to the next segment before indexing.
       */
      override fun getNext(index: Int): FlameGraphNode<T> {
        if (index > currentGroupRightOffset || (lastIdx == size - 1 && index == 0)) {
          currentGroupIdx = nextModulo(currentGroupIdx, offsets.size)
        }
        lastIdx = index
        return currentGroupNodes[index - currentGroupLeftOffset]
      }

      /**
       * Backward counterpart of getNext: dropping below the left bound, or wrapping from 0 to size
       * - 1, moves to the previous segment.
       */
      override fun getPrev(index: Int): FlameGraphNode<T> {
        if (index < currentGroupLeftOffset || (lastIdx == 0 && index == size - 1)) {
          currentGroupIdx = prevModulo(currentGroupIdx, offsets.size)
        }
        lastIdx = index
        return currentGroupNodes[index - currentGroupLeftOffset]
      }

      /**
       * Acts only right after a segment change: it folds any group opened before and returns
       * visible elements unchanged. A hidden member has its group unfolded synchronously and is
       * replaced by the visible node with the same content; if none exists, it throws.
       */
      @Suppress("UNCHECKED_CAST")
      fun updatePanelAndTransform(element: FlameGraphNode<T>): FlameGraphNode<T> {
        if (!groupChanged) return element

        foldLastGroup()

        if (currentGroupIdx == 0) return element

        if (element is FakeFlameGraphNodeForSearch<*>) {
          val group = groupRepository[currentGroupIdx - 1]
          // root must exist among visible
          val rootNode = nodes.alwaysVisible.asSequence().filterIsInstance<GroupRootFlameGraphNode<*>>()
            .first { it.content === group.groupStart }
          if (rootNode.group.isFolded) {
            updateModelAndWait(rootNode as FlameGraphNode<T>)
            lastUnfoldedGroup = rootNode
          }
          // After unfolding, the hidden member must have a visible counterpart with the same
          // content (the stand-in's depth is not the real one).
          return nodes.find { it.content == element.content }
                 ?: throw IllegalStateException("Internal error: found node is not among visible ones")
        }
        else {
          return element
        }
      }

      /**
       * Toggles the fold directly on the node set, bypassing updateModel, so no resize or scroll
       * follows.
       */
      @Suppress("UNCHECKED_CAST")
      private fun foldLastGroup() {
        lastUnfoldedGroup?.let {
          if (!it.group.isFolded) {
            nodes.toggleFold(model, it as FlameGraphNode<T>)
          }
        }
        lastUnfoldedGroup = null
      }

      /**
       * Moves to the segment holding toIndex, where -1 means before the start. A miss from
       * binarySearch gives insertion point - 1: with offsets [0, 10, 12], index 11 returns -3, so
       * segment 1. Any opened group is folded again.
       */
      override fun reset(toIndex: Int) {
        lastIdx = toIndex
        if (toIndex == -1) {
          currentGroupIdx = 0
        }
        else {
          val index = offsets.binarySearch(toIndex)
          currentGroupIdx = if (index >= 0) index else -index - 2
        }
        foldLastGroup()
      }
    }
  }

  /**
   * Search stand-in for a node hidden inside a folded group.
   */
  private class FakeFlameGraphNodeForSearch<T>(override val content: T) : FlameGraphNode<T> {
    /**
     * Fixed, empty geometry; only content is read, when updatePanelAndTransform looks up the real
     * node.
     */
    override val start: Double get() = 0.0
    override val end: Double get() = 0.0
    override val depth: Int get() = 1

    override fun mapDepth(transformDepth: IntUnaryOperator): FlameGraphNode<T> = this
  }

  /**
   * A link-style action; actionPerformed is empty because clicks go to the link's own handler.
   */
  private inner class ToggleSearchScopeAction(@NlsActions.ActionText val text: String, @NlsActions.ActionText val alternative: String)
    : DumbAwareAction(text), CustomComponentAction {

    override fun actionPerformed(e: AnActionEvent) {}

    /**
     * Shown only when a node is selected, since the scope limit depends on the selection; the link
     * shows the alternative text while the whole-graph scope is on.
     */
    override fun update(e: AnActionEvent) {
      e.presentation.isEnabledAndVisible = nodeSelected != null

      val label = e.presentation.getClientProperty(CustomComponentAction.COMPONENT_KEY) as ActionLink? ?: return
      label.text = if (isSearchEverywhere) alternative else text
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }

    /**
     * Flipping the scope reruns the search.
     */
    override fun createCustomComponent(presentation: Presentation, place: String): JComponent = ActionLink(text) {
      isSearchEverywhere = !isSearchEverywhere
      search?.requestUpdate()
    }.apply {
      border = JBUI.Borders.emptyLeft(10)
      isFocusable = false
    }
  }
}
