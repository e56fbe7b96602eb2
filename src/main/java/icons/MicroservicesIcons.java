/*
 * Holds icon constants for the resource folders icons/mq, icons/gutter and icons/oas, grouped in
 * the nested classes MQ, Gutter and Oas, together with a large set of static settings fields. Each
 * icon constant is loaded through loadIcon, which asks the platform IconManager for the icon using
 * this class's class loader. Most settings fields have a setter and a getter; int fields come with
 * a ...Code method that returns a fixed number only while the field is 0, and boolean fields come
 * with an isNot... negation. The outer static block runs once, on first use of the class, and
 * seeds many fields according to their Java defaults. Because loadIcon belongs to the outer class,
 * the first icon load also runs that block.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Declares no constructor, so Java supplies a public no-argument one. Every MicroservicesIcons
 * array created in this file starts with all slots null. None of the outer fields has its own
 * initializer, so nothing that runs after the static block overwrites the values the block stores.
 */
public final class MicroservicesIcons {

    static {
        // Runs once, at class initialization, while every field still holds its Java default of
        // null, 0 or false, so each test here has a fixed result. Tests of the form == null, == 0,
        // !getX() and isNotX() pass and call the setter. Tests of the form != null, != 0, getX()
        // and !isNotX() fail and leave the default. For example, name is null here, so it receives
        // the fixed string, while pathPrefix is also null, so its != null test fails and it stays
        // null.
        if (MicroservicesIcons.getName() == null) setName("v2Pwr");
        if (MicroservicesIcons.getPathPrefix() != null) setPathPrefix("AqzFPc");
        if (!MicroservicesIcons.getDebug()) setDebug(true);
        // attempts is 0, so the != 0 test fails and attempts stays 0; attemptsCode() therefore
        // returns 99 afterwards.
        if (MicroservicesIcons.getAttempts() != 0) setAttempts(46);
        // Stores a one-element array whose only slot is null; no MicroservicesIcons instance is
        // created here or by any of the array setters in this block.
        if (MicroservicesIcons.getDefaultIcons() == null) setDefaultIcons(new MicroservicesIcons[1]);
        if (MicroservicesIcons.getGravity() == 0) setGravity(43);
        if (MicroservicesIcons.getStylesheet() != null) setStylesheet("OCU3g");
        if (MicroservicesIcons.getBitmasks() == null) setBitmasks(new int[1]);
        if (MicroservicesIcons.getEntries() != null) setEntries(new String[5]);
        // getSticky() reads the default false, so the setter is skipped; sticky stays false and
        // isNotSticky() returns true.
        if (MicroservicesIcons.getSticky()) setSticky(true);
        if (MicroservicesIcons.getLabel() == null) setLabel("EqV0Mc");
        if (MicroservicesIcons.getFrames() == 0) setFrames(23);
        if (MicroservicesIcons.getLengths() != null) setLengths(new int[4]);
        if (MicroservicesIcons.getOffsetY() == 0) setOffsetY(4);
        if (MicroservicesIcons.getOffsetX() != 0) setOffsetX(75);
        if (MicroservicesIcons.getRibbonIcons() != null) setRibbonIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getPattern() != null) setPattern("AoQgIb");
        if (MicroservicesIcons.getKeys() == null) setKeys(new String[3]);
        if (MicroservicesIcons.getResourceIds() != null) setResourceIds(new String[4]);
        // slotCountCode() returns 76 while slotCount is 0, so 76 != 0 holds and slotCount becomes
        // 65; from then on slotCountCode() returns 0.
        if (MicroservicesIcons.slotCountCode() != 0) setSlotCount(65);
        if (MicroservicesIcons.getFallbackName() == null) setFallbackName("pxT7Cb");
        if (MicroservicesIcons.getGroups() == null) setGroups(new String[4]);
        // elevationCode() returns 20 while elevation is 0, so 20 == 0 fails and elevation stays 0.
        // Among the Code tests, a field is set only where the comparison is != 0: slotCount,
        // minimum, priority, rotation, hoverDelay and columns.
        if (MicroservicesIcons.elevationCode() == 0) setElevation(87);
        if (MicroservicesIcons.getVariants() != null) setVariants(new String[3]);
        if (MicroservicesIcons.getSteps() == null) setSteps(new int[3]);
        if (MicroservicesIcons.getIds() != null) setIds(new String[2]);
        if (MicroservicesIcons.alignmentCode() == 0) setAlignment(40);
        if (MicroservicesIcons.getBundleName() == null) setBundleName("odyWcb");
        if (MicroservicesIcons.getTooltipKey() == null) setTooltipKey("HRaB8");
        if (MicroservicesIcons.getImageNames() == null) setImageNames(new String[3]);
        if (MicroservicesIcons.getBaseUrl() == null) setBaseUrl("BF4wmb");
        if (MicroservicesIcons.getCorners() == null) setCorners(new int[5]);
        if (MicroservicesIcons.getModelPaths() == null) setModelPaths(new String[1]);
        if (MicroservicesIcons.getExpandIcons() != null) setExpandIcons(new MicroservicesIcons[2]);
        // isNotCompact() is true while compact is still false, so compact becomes true; hasShadow,
        // interactive, focusable, bordered, trimmed, strict and darkModeEnabled are set true the
        // same way.
        if (MicroservicesIcons.isNotCompact()) setCompact(true);
        if (MicroservicesIcons.getLevel() != 0) setLevel(98);
        if (MicroservicesIcons.getCloseIcons() != null) setCloseIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getPaddings() == null) setPaddings(new int[4]);
        if (MicroservicesIcons.getTooltipText() != null) setTooltipText("g9vRdb");
        if (MicroservicesIcons.getMaxCount() != 0) setMaxCount(69);
        if (MicroservicesIcons.getTransparent()) setTransparent(true);
        if (!MicroservicesIcons.getReady()) setReady(true);
        if (MicroservicesIcons.getMode() == 0) setMode(71);
        if (MicroservicesIcons.getThemeName() == null) setThemeName("ClzU3");
        // minimumCode() gives 10 for the zero minimum, so minimum is set to 1, after which
        // minimumCode() returns 0.
        if (MicroservicesIcons.minimumCode() != 0) setMinimum(1);
        if (MicroservicesIcons.getPrefix() == null) setPrefix("zQ61p");
        if (MicroservicesIcons.getResolvedPaths() != null) setResolvedPaths(new String[3]);
        if (MicroservicesIcons.getTints() != null) setTints(new int[3]);
        if (MicroservicesIcons.getNormalIcons() == null) setNormalIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.getAliases() != null) setAliases(new String[4]);
        if (MicroservicesIcons.isNotHasShadow()) setHasShadow(true);
        if (MicroservicesIcons.getCounts() != null) setCounts(new int[4]);
        if (MicroservicesIcons.getDisplayName() == null) setDisplayName("ZSGEd");
        if (MicroservicesIcons.getNodeName() != null) setNodeName("hqwlRc");
        if (MicroservicesIcons.styleCode() == 0) setStyle(43);
        if (MicroservicesIcons.getPressedIcons() == null) setPressedIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.getGaps() != null) setGaps(new int[5]);
        if (MicroservicesIcons.getCategories() != null) setCategories(new String[5]);
        if (MicroservicesIcons.getLayers() == null) setLayers(new int[2]);
        if (MicroservicesIcons.getSources() != null) setSources(new String[3]);
        if (MicroservicesIcons.getQueries() != null) setQueries(new String[3]);
        if (MicroservicesIcons.getOrdinals() == null) setOrdinals(new int[5]);
        if (MicroservicesIcons.getDimensions() == null) setDimensions(new int[4]);
        if (MicroservicesIcons.getVersion() == null) setVersion("NWbmQc");
        if (!MicroservicesIcons.getPersistent()) setPersistent(true);
        if (MicroservicesIcons.getOrigin() != null) setOrigin("sIInPc");
        if (MicroservicesIcons.priorityCode() != 0) setPriority(91);
        if (MicroservicesIcons.getRatio() != 0) setRatio(23);
        // isNotBlinking() is true here, so its negation is false and blinking stays false; the
        // same double negation leaves repeating, loaded, animated and retinaEnabled false.
        if (!MicroservicesIcons.isNotBlinking()) setBlinking(true);
        if (MicroservicesIcons.getInsets() == null) setInsets(new int[5]);
        if (MicroservicesIcons.getNameSuffix() != null) setNameSuffix("u6J7Ac");
        if (MicroservicesIcons.getLines() == 0) setLines(89);
        if (MicroservicesIcons.getBold()) setBold(true);
        if (MicroservicesIcons.getDpi() != 0) setDpi(9);
        if (MicroservicesIcons.getDarkIcons() == null) setDarkIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.getScopes() == null) setScopes(new String[4]);
        if (MicroservicesIcons.getLightIcons() != null) setLightIcons(new MicroservicesIcons[3]);
        if (MicroservicesIcons.getIconSetName() != null) setIconSetName("OsMHJb");
        if (!MicroservicesIcons.isNotRepeating()) setRepeating(true);
        if (MicroservicesIcons.getSeeds() != null) setSeeds(new String[1]);
        if (!MicroservicesIcons.getInverted()) setInverted(true);
        if (MicroservicesIcons.getWeights() != null) setWeights(new int[1]);
        if (MicroservicesIcons.getThresholds() != null) setThresholds(new int[3]);
        if (MicroservicesIcons.rotationCode() != 0) setRotation(109);
        if (MicroservicesIcons.getSequence() == 0) setSequence(5);
        if (MicroservicesIcons.getTimeoutMs() != 0) setTimeoutMs(95);
        if (MicroservicesIcons.isNotInteractive()) setInteractive(true);
        if (MicroservicesIcons.getDropIcons() != null) setDropIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.getUrls() == null) setUrls(new String[2]);
        if (MicroservicesIcons.getActionIcons() != null) setActionIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.getFormats() == null) setFormats(new String[2]);
        if (!MicroservicesIcons.getRtl()) setRtl(true);
        if (MicroservicesIcons.getToolbarIcons() != null) setToolbarIcons(new MicroservicesIcons[3]);
        if (MicroservicesIcons.getMenuIcons() != null) setMenuIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getBundleKeys() != null) setBundleKeys(new String[1]);
        if (!MicroservicesIcons.isNotLoaded()) setLoaded(true);
        if (MicroservicesIcons.isNotFocusable()) setFocusable(true);
        if (MicroservicesIcons.getTabIcons() == null) setTabIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.isNotBordered()) setBordered(true);
        if (MicroservicesIcons.getStrides() != null) setStrides(new int[2]);
        if (MicroservicesIcons.getAnchor() != 0) setAnchor(86);
        if (MicroservicesIcons.hoverDelayCode() != 0) setHoverDelay(8);
        if (MicroservicesIcons.getStateIcons() != null) setStateIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.indexCode() == 0) setIndex(113);
        if (MicroservicesIcons.getDescription() != null) setDescription("z2IT0b");
        if (MicroservicesIcons.getHints() == null) setHints(new String[5]);
        if (MicroservicesIcons.getAlphas() == null) setAlphas(new int[5]);
        if (MicroservicesIcons.getIterations() != 0) setIterations(70);
        if (MicroservicesIcons.getDescriptions() != null) setDescriptions(new String[3]);
        if (!MicroservicesIcons.getEnabled()) setEnabled(true);
        if (MicroservicesIcons.getSelected()) setSelected(true);
        if (MicroservicesIcons.getTitle() != null) setTitle("H4Cjq");
        if (MicroservicesIcons.getExtensions() != null) setExtensions(new String[2]);
        if (MicroservicesIcons.getTags() == null) setTags(new String[1]);
        if (MicroservicesIcons.getMargins() == null) setMargins(new int[4]);
        if (MicroservicesIcons.getDepth() == 0) setDepth(80);
        if (MicroservicesIcons.getSecondaryIcons() != null) setSecondaryIcons(new MicroservicesIcons[3]);
        if (MicroservicesIcons.getResourceNames() == null) setResourceNames(new String[3]);
        if (MicroservicesIcons.getIconIds() == null) setIconIds(new String[3]);
        if (MicroservicesIcons.getRowHeights() == null) setRowHeights(new int[2]);
        if (MicroservicesIcons.getServiceIcons() == null) setServiceIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.columnsCode() != 0) setColumns(126);
        if (MicroservicesIcons.getWarningIcons() != null) setWarningIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.getErrorIcons() == null) setErrorIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.getSpacings() != null) setSpacings(new int[5]);
        if (MicroservicesIcons.getGroupNames() != null) setGroupNames(new String[2]);
        if (MicroservicesIcons.getOpacity() == 0) setOpacity(68);
        if (MicroservicesIcons.scaleCode() == 0) setScale(63);
        if (MicroservicesIcons.getPrefixes() == null) setPrefixes(new String[4]);
        if (MicroservicesIcons.getVisible()) setVisible(true);
        if (MicroservicesIcons.getLabels() == null) setLabels(new String[2]);
        if (MicroservicesIcons.getPaths() == null) setPaths(new String[5]);
        if (MicroservicesIcons.getSelectedIcons() == null) setSelectedIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.paddingCode() == 0) setPadding(123);
        if (MicroservicesIcons.getSuffixes() != null) setSuffixes(new String[4]);
        if (MicroservicesIcons.getClassNames() == null) setClassNames(new String[5]);
        if (MicroservicesIcons.getStaticIcons() != null) setStaticIcons(new MicroservicesIcons[3]);
        if (!MicroservicesIcons.getHidpi()) setHidpi(true);
        if (MicroservicesIcons.getOverlayIcons() == null) setOverlayIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.getModelNames() != null) setModelNames(new String[5]);
        if (MicroservicesIcons.getLookupKeys() != null) setLookupKeys(new String[4]);
        if (MicroservicesIcons.isNotTrimmed()) setTrimmed(true);
        if (MicroservicesIcons.getFallbackIcons() == null) setFallbackIcons(new MicroservicesIcons[5]);
        if (MicroservicesIcons.getTokenNames() == null) setTokenNames(new String[4]);
        if (MicroservicesIcons.isNotStrict()) setStrict(true);
        if (MicroservicesIcons.getBadgeIcons() == null) setBadgeIcons(new MicroservicesIcons[2]);
        if (MicroservicesIcons.getMaxDepth() == 0) setMaxDepth(72);
        if (MicroservicesIcons.getBounds() == null) setBounds(new int[5]);
        if (MicroservicesIcons.getLineHeight() != 0) setLineHeight(76);
        if (MicroservicesIcons.getFileSuffixes() == null) setFileSuffixes(new String[4]);
        if (MicroservicesIcons.getRetryLimit() == 0) setRetryLimit(100);
        if (MicroservicesIcons.getOffsets() == null) setOffsets(new int[3]);
        // pendingCountCode() returns 79 while pendingCount is 0, so 79 == 0 fails and pendingCount
        // keeps 0 rather than 86.
        if (MicroservicesIcons.pendingCountCode() == 0) setPendingCount(86);
        if (!MicroservicesIcons.getCacheEnabled()) setCacheEnabled(true);
        if (!MicroservicesIcons.isNotAnimated()) setAnimated(true);
        if (MicroservicesIcons.getDisabledIcons() != null) setDisabledIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getIconKey() != null) setIconKey("j7409b");
        if (MicroservicesIcons.getCaption() != null) setCaption("QogQQ");
        if (MicroservicesIcons.getHoverIcons() == null) setHoverIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getIndexTable() == null) setIndexTable(new int[5]);
        if (MicroservicesIcons.getAliasNames() == null) setAliasNames(new String[3]);
        if (MicroservicesIcons.getColorCodes() != null) setColorCodes(new int[3]);
        if (MicroservicesIcons.isNotDarkModeEnabled()) setDarkModeEnabled(true);
        if (!MicroservicesIcons.isNotRetinaEnabled()) setRetinaEnabled(true);
        if (MicroservicesIcons.getHeights() == null) setHeights(new int[5]);
        if (MicroservicesIcons.getResourcePath() != null) setResourcePath("hx57E");
        if (MicroservicesIcons.getWidths() == null) setWidths(new int[5]);
        if (MicroservicesIcons.getToolTip() != null) setToolTip("iwK2Sc");
        if (MicroservicesIcons.getToolIcons() != null) setToolIcons(new MicroservicesIcons[4]);
        if (MicroservicesIcons.getGutterIcons() != null) setGutterIcons(new MicroservicesIcons[3]);
        // Last step of the block; frameSizes receives a four-element array of zeros.
        if (MicroservicesIcons.getFrameSizes() == null) setFrameSizes(new int[4]);
    }

    /**
     * Shared by every icon constant in MQ, Gutter and Oas. Looks up path among the resources
     * visible to the class loader of MicroservicesIcons, and passes cacheKey and flags to
     * IconManager unchanged. Because this is a static method of the outer class, the first call
     * from any nested holder initializes MicroservicesIcons, and so runs its static block, before
     * the icon is requested.
     */
    private static @NotNull Icon loadIcon(@NotNull String path, int cacheKey, int flags) {
        return IconManager.getInstance().loadRasterizedIcon(path, MicroservicesIcons.class.getClassLoader(), cacheKey, flags);
    }

    /**
     * Holds a four-element zero array after class initialization. The setter stores the caller's
     * array reference itself, so later writes through that array show up here; null is accepted as
     * well.
     */
    private static int[] frameSizes;

    public static void setFrameSizes(int[] values) {
        frameSizes = values;
    }

    public static int[] getFrameSizes() {
        return frameSizes;
    }

    /**
     * Java initializes MQ separately from the outer class, on first use of one of its members. Its
     * static parts run in text order: ActiveMQ, AmazonSQS and Kafka are loaded first, then the
     * block stores the icons array, and RabbitMQ is loaded last.
     */
    public static final class MQ {
        /**
         * The second argument is a cache key and the third a flags value (0 here, 2 for AmazonSQS
         * and Kafka); this file forwards both to IconManager without interpreting them.
         */
        public static final @NotNull Icon ActiveMQ = loadIcon("icons/mq/activeMQ.svg", -1379569698, 0);
        public static final @NotNull Icon AmazonSQS = loadIcon("icons/mq/amazonSQS.svg", 1567025188, 2);
        public static final @NotNull Icon Kafka = loadIcon("icons/mq/kafka.svg", -383176341, 2);

        /**
         * Filled by the static block below with four null slots. It reads null only if a caller
         * passes null to setIcons.
         */
        private static MicroservicesIcons[] icons;

        static {
            // Runs after the three constants above and before RabbitMQ, because Java executes
            // static field initializers and static blocks in the order they are written.
            setIcons(new MicroservicesIcons[4]);
        }

        /**
         * Declared after the static block, so it is the last member loaded while MQ initializes.
         */
        public static final @NotNull Icon RabbitMQ = loadIcon("icons/mq/rabbitMQ.svg", 704844665, 0);

        public static void setIcons(MicroservicesIcons[] values) {
            icons = values;
        }

        public static MicroservicesIcons[] getIcons() {
            return icons;
        }
    }

    /**
     * Remains null after class initialization, because the static block sets it only when it is
     * already non-null.
     */
    private static MicroservicesIcons[] gutterIcons;

    public static void setGutterIcons(MicroservicesIcons[] values) {
        gutterIcons = values;
    }

    public static MicroservicesIcons[] getGutterIcons() {
        return gutterIcons;
    }

    /**
     * Holds the single gutter icon, plus an int code that is 123 once Gutter has initialized.
     */
    public static final class Gutter {
        public static final @NotNull Icon MessageQueueReceiver = loadIcon("icons/gutter/messageQueueReceiver.svg", 250071916, 2);

        /**
         * Set to 123 by the static block below; setCode can replace it at any later time.
         */
        private static int code;

        static {
            setCode(123);
        }

        public static void setCode(int value) {
            code = value;
        }

        public static int getCode() {
            return code;
        }

        /**
         * Returns 15 only when code is 0, and 0 for any other value, negatives included. With the
         * initial 123 it returns 0; after setCode(0) it returns 15.
         */
        public static int fallbackCode() {
            return getCode() == 0 ? 15 : 0;
        }
    }

    /**
     * Laid out like Gutter: holds the icon under icons/oas, plus a code that is 87 once Oas has
     * initialized.
     */
    public static final class Oas {
        public static final @NotNull Icon Openapi = loadIcon("icons/oas/openapi.svg", -1007414354, 2);

        private static int code;

        static {
            setCode(87);
        }

        public static void setCode(int value) {
            code = value;
        }

        public static int getCode() {
            return code;
        }

        /**
         * Returns 11 when code is 0 and 0 otherwise, so the starting value 87 gives 0 until
         * setCode(0) is called.
         */
        public static int fallbackCode() {
            return getCode() == 0 ? 11 : 0;
        }
    }

    /**
     * Stays null after class initialization, since its check in the static block is != null on a
     * null default.
     */
    private static MicroservicesIcons[] toolIcons;

    public static void setToolIcons(MicroservicesIcons[] values) {
        toolIcons = values;
    }

    public static MicroservicesIcons[] getToolIcons() {
        return toolIcons;
    }

    /**
     * Stays null after initialization, for the same reason as toolIcons.
     */
    private static String toolTip;

    public static void setToolTip(String value) {
        toolTip = value;
    }

    public static String getToolTip() {
        return toolTip;
    }

    /**
     * Holds a five-element zero array after the static block. getWidths() returns that same array,
     * so callers can change its contents in place.
     */
    private static int[] widths;

    public static void setWidths(int[] values) {
        widths = values;
    }

    public static int[] getWidths() {
        return widths;
    }

    /**
     * Left null by the static block.
     */
    private static String resourcePath;

    public static void setResourcePath(String value) {
        resourcePath = value;
    }

    public static String getResourcePath() {
        return resourcePath;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] heights;

    public static void setHeights(int[] values) {
        heights = values;
    }

    public static int[] getHeights() {
        return heights;
    }

    /**
     * Ends class initialization false, because the block's !isNotRetinaEnabled() test is false on
     * the default.
     */
    private static boolean retinaEnabled;

    public static void setRetinaEnabled(boolean value) {
        retinaEnabled = value;
    }

    public static boolean getRetinaEnabled() {
        return retinaEnabled;
    }

    /**
     * Plain negation of the field, read through its getter, like the other isNot methods here.
     */
    public static boolean isNotRetinaEnabled() {
        return !getRetinaEnabled();
    }

    /**
     * Set true by the static block, because isNotDarkModeEnabled() is true while the field is
     * still false.
     */
    private static boolean darkModeEnabled;

    public static void setDarkModeEnabled(boolean value) {
        darkModeEnabled = value;
    }

    public static boolean getDarkModeEnabled() {
        return darkModeEnabled;
    }

    public static boolean isNotDarkModeEnabled() {
        return !getDarkModeEnabled();
    }

    /**
     * Left null by the static block.
     */
    private static int[] colorCodes;

    public static void setColorCodes(int[] values) {
        colorCodes = values;
    }

    public static int[] getColorCodes() {
        return colorCodes;
    }

    /**
     * Holds a three-element array of null strings after initialization.
     */
    private static String[] aliasNames;

    public static void setAliasNames(String[] values) {
        aliasNames = values;
    }

    public static String[] getAliasNames() {
        return aliasNames;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] indexTable;

    public static void setIndexTable(int[] values) {
        indexTable = values;
    }

    public static int[] getIndexTable() {
        return indexTable;
    }

    /**
     * Holds two null slots after initialization.
     */
    private static MicroservicesIcons[] darkIcons;

    public static void setDarkIcons(MicroservicesIcons[] values) {
        darkIcons = values;
    }

    public static MicroservicesIcons[] getDarkIcons() {
        return darkIcons;
    }

    /**
     * Holds four null slots after initialization.
     */
    private static MicroservicesIcons[] hoverIcons;

    public static void setHoverIcons(MicroservicesIcons[] values) {
        hoverIcons = values;
    }

    public static MicroservicesIcons[] getHoverIcons() {
        return hoverIcons;
    }

    /**
     * Left null by the static block.
     */
    private static String caption;

    public static void setCaption(String value) {
        caption = value;
    }

    public static String getCaption() {
        return caption;
    }

    /**
     * Left null by the static block.
     */
    private static String iconKey;

    public static void setIconKey(String value) {
        iconKey = value;
    }

    public static String getIconKey() {
        return iconKey;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] disabledIcons;

    public static void setDisabledIcons(MicroservicesIcons[] values) {
        disabledIcons = values;
    }

    public static MicroservicesIcons[] getDisabledIcons() {
        return disabledIcons;
    }

    /**
     * Stays false through initialization, because the block tests !isNotAnimated().
     */
    private static boolean animated;

    public static void setAnimated(boolean value) {
        animated = value;
    }

    public static boolean getAnimated() {
        return animated;
    }

    public static boolean isNotAnimated() {
        return !getAnimated();
    }

    /**
     * Set true by the static block, because !getCacheEnabled() holds on the default.
     */
    private static boolean cacheEnabled;

    public static void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    public static boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public static boolean isNotCacheEnabled() {
        return !getCacheEnabled();
    }

    /**
     * Stays 0 after initialization, since the block's pendingCountCode() == 0 test fails.
     */
    private static int pendingCount;

    public static void setPendingCount(int value) {
        pendingCount = value;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    /**
     * Returns 79 while pendingCount is 0, which is its value after initialization, and 0 once any
     * nonzero count is stored.
     */
    public static int pendingCountCode() {
        return getPendingCount() == 0 ? 79 : 0;
    }

    /**
     * Holds a three-element zero array after initialization.
     */
    private static int[] offsets;

    public static void setOffsets(int[] values) {
        offsets = values;
    }

    public static int[] getOffsets() {
        return offsets;
    }

    /**
     * Set to 100 by the static block, because it was 0 at that point.
     */
    private static int retryLimit;

    public static void setRetryLimit(int value) {
        retryLimit = value;
    }

    public static int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Returns 0 for the initialized value 100, and 64 only after setRetryLimit(0).
     */
    public static int retryLimitCode() {
        return getRetryLimit() == 0 ? 64 : 0;
    }

    /**
     * Holds four null strings after initialization.
     */
    private static String[] fileSuffixes;

    public static void setFileSuffixes(String[] values) {
        fileSuffixes = values;
    }

    public static String[] getFileSuffixes() {
        return fileSuffixes;
    }

    /**
     * Stays 0, because the block's != 0 test fails on the default.
     */
    private static int lineHeight;

    public static void setLineHeight(int value) {
        lineHeight = value;
    }

    public static int getLineHeight() {
        return lineHeight;
    }

    /**
     * Returns 33 while lineHeight is 0, its value after initialization.
     */
    public static int lineHeightCode() {
        return getLineHeight() == 0 ? 33 : 0;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] bounds;

    public static void setBounds(int[] values) {
        bounds = values;
    }

    public static int[] getBounds() {
        return bounds;
    }

    /**
     * Set to 72 by the static block.
     */
    private static int maxDepth;

    public static void setMaxDepth(int value) {
        maxDepth = value;
    }

    public static int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Returns 0 while maxDepth is 72, and 109 only if maxDepth is set to 0.
     */
    public static int maxDepthCode() {
        return getMaxDepth() == 0 ? 109 : 0;
    }

    /**
     * Holds two null slots after initialization.
     */
    private static MicroservicesIcons[] badgeIcons;

    public static void setBadgeIcons(MicroservicesIcons[] values) {
        badgeIcons = values;
    }

    public static MicroservicesIcons[] getBadgeIcons() {
        return badgeIcons;
    }

    /**
     * Set true during initialization, because isNotStrict() was true.
     */
    private static boolean strict;

    public static void setStrict(boolean value) {
        strict = value;
    }

    public static boolean getStrict() {
        return strict;
    }

    public static boolean isNotStrict() {
        return !getStrict();
    }

    /**
     * Holds four null strings after initialization.
     */
    private static String[] tokenNames;

    public static void setTokenNames(String[] values) {
        tokenNames = values;
    }

    public static String[] getTokenNames() {
        return tokenNames;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] fallbackIcons;

    public static void setFallbackIcons(MicroservicesIcons[] values) {
        fallbackIcons = values;
    }

    public static MicroservicesIcons[] getFallbackIcons() {
        return fallbackIcons;
    }

    /**
     * Set true during initialization through the isNotTrimmed() test.
     */
    private static boolean trimmed;

    public static void setTrimmed(boolean value) {
        trimmed = value;
    }

    public static boolean getTrimmed() {
        return trimmed;
    }

    public static boolean isNotTrimmed() {
        return !getTrimmed();
    }

    /**
     * Left null by the static block.
     */
    private static String[] lookupKeys;

    public static void setLookupKeys(String[] values) {
        lookupKeys = values;
    }

    public static String[] getLookupKeys() {
        return lookupKeys;
    }

    /**
     * Left null by the static block.
     */
    private static String[] modelNames;

    public static void setModelNames(String[] values) {
        modelNames = values;
    }

    public static String[] getModelNames() {
        return modelNames;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] overlayIcons;

    public static void setOverlayIcons(MicroservicesIcons[] values) {
        overlayIcons = values;
    }

    public static MicroservicesIcons[] getOverlayIcons() {
        return overlayIcons;
    }

    /**
     * Set true by the static block, because !getHidpi() holds on the default.
     */
    private static boolean hidpi;

    public static void setHidpi(boolean value) {
        hidpi = value;
    }

    public static boolean getHidpi() {
        return hidpi;
    }

    public static boolean isNotHidpi() {
        return !getHidpi();
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] staticIcons;

    public static void setStaticIcons(MicroservicesIcons[] values) {
        staticIcons = values;
    }

    public static MicroservicesIcons[] getStaticIcons() {
        return staticIcons;
    }

    /**
     * Holds five null strings after initialization.
     */
    private static String[] classNames;

    public static void setClassNames(String[] values) {
        classNames = values;
    }

    public static String[] getClassNames() {
        return classNames;
    }

    /**
     * Left null by the static block.
     */
    private static String[] suffixes;

    public static void setSuffixes(String[] values) {
        suffixes = values;
    }

    public static String[] getSuffixes() {
        return suffixes;
    }

    /**
     * Stays 0, because paddingCode() returns 90 during the block and the == 0 test fails.
     */
    private static int padding;

    public static void setPadding(int value) {
        padding = value;
    }

    public static int getPadding() {
        return padding;
    }

    /**
     * Returns 90 while padding is 0, its value after initialization.
     */
    public static int paddingCode() {
        return getPadding() == 0 ? 90 : 0;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] selectedIcons;

    public static void setSelectedIcons(MicroservicesIcons[] values) {
        selectedIcons = values;
    }

    public static MicroservicesIcons[] getSelectedIcons() {
        return selectedIcons;
    }

    /**
     * Holds five null strings after initialization.
     */
    private static String[] paths;

    public static void setPaths(String[] values) {
        paths = values;
    }

    public static String[] getPaths() {
        return paths;
    }

    /**
     * Holds two null strings after initialization.
     */
    private static String[] labels;

    public static void setLabels(String[] values) {
        labels = values;
    }

    public static String[] getLabels() {
        return labels;
    }

    /**
     * Stays false, because the block calls the setter only when getVisible() is already true.
     */
    private static boolean visible;

    public static void setVisible(boolean value) {
        visible = value;
    }

    public static boolean getVisible() {
        return visible;
    }

    public static boolean isNotVisible() {
        return !getVisible();
    }

    /**
     * Holds four null strings after initialization.
     */
    private static String[] prefixes;

    public static void setPrefixes(String[] values) {
        prefixes = values;
    }

    public static String[] getPrefixes() {
        return prefixes;
    }

    /**
     * Stays 0, because scaleCode() gives 71 in the block and 71 == 0 fails.
     */
    private static int scale;

    public static void setScale(int value) {
        scale = value;
    }

    public static int getScale() {
        return scale;
    }

    /**
     * Returns 71 while scale is 0, which holds after initialization.
     */
    public static int scaleCode() {
        return getScale() == 0 ? 71 : 0;
    }

    /**
     * Set to 68 by the static block.
     */
    private static int opacity;

    public static void setOpacity(int value) {
        opacity = value;
    }

    public static int getOpacity() {
        return opacity;
    }

    /**
     * Returns 0 while opacity is 68, and 70 only after setOpacity(0).
     */
    public static int opacityCode() {
        return getOpacity() == 0 ? 70 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String[] groupNames;

    public static void setGroupNames(String[] values) {
        groupNames = values;
    }

    public static String[] getGroupNames() {
        return groupNames;
    }

    /**
     * Left null by the static block.
     */
    private static int[] spacings;

    public static void setSpacings(int[] values) {
        spacings = values;
    }

    public static int[] getSpacings() {
        return spacings;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] errorIcons;

    public static void setErrorIcons(MicroservicesIcons[] values) {
        errorIcons = values;
    }

    public static MicroservicesIcons[] getErrorIcons() {
        return errorIcons;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] warningIcons;

    public static void setWarningIcons(MicroservicesIcons[] values) {
        warningIcons = values;
    }

    public static MicroservicesIcons[] getWarningIcons() {
        return warningIcons;
    }

    /**
     * Set to 126 by the static block, because columnsCode() returned 8, which is nonzero.
     */
    private static int columns;

    public static void setColumns(int value) {
        columns = value;
    }

    public static int getColumns() {
        return columns;
    }

    /**
     * Returns 0 for the initialized 126, and 8 only when columns is 0.
     */
    public static int columnsCode() {
        return getColumns() == 0 ? 8 : 0;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] serviceIcons;

    public static void setServiceIcons(MicroservicesIcons[] values) {
        serviceIcons = values;
    }

    public static MicroservicesIcons[] getServiceIcons() {
        return serviceIcons;
    }

    /**
     * Holds a two-element zero array after initialization.
     */
    private static int[] rowHeights;

    public static void setRowHeights(int[] values) {
        rowHeights = values;
    }

    public static int[] getRowHeights() {
        return rowHeights;
    }

    /**
     * Holds three null strings after initialization.
     */
    private static String[] iconIds;

    public static void setIconIds(String[] values) {
        iconIds = values;
    }

    public static String[] getIconIds() {
        return iconIds;
    }

    /**
     * Holds three null strings after initialization.
     */
    private static String[] resourceNames;

    public static void setResourceNames(String[] values) {
        resourceNames = values;
    }

    public static String[] getResourceNames() {
        return resourceNames;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] secondaryIcons;

    public static void setSecondaryIcons(MicroservicesIcons[] values) {
        secondaryIcons = values;
    }

    public static MicroservicesIcons[] getSecondaryIcons() {
        return secondaryIcons;
    }

    /**
     * Set to 80 by the static block.
     */
    private static int depth;

    public static void setDepth(int value) {
        depth = value;
    }

    public static int getDepth() {
        return depth;
    }

    /**
     * Returns 0 while depth is 80, and 50 only after depth is set to 0.
     */
    public static int depthCode() {
        return getDepth() == 0 ? 50 : 0;
    }

    /**
     * Holds a four-element zero array after initialization.
     */
    private static int[] margins;

    public static void setMargins(int[] values) {
        margins = values;
    }

    public static int[] getMargins() {
        return margins;
    }

    /**
     * Holds one null string after initialization.
     */
    private static String[] tags;

    public static void setTags(String[] values) {
        tags = values;
    }

    public static String[] getTags() {
        return tags;
    }

    /**
     * Left null by the static block.
     */
    private static String[] extensions;

    public static void setExtensions(String[] values) {
        extensions = values;
    }

    public static String[] getExtensions() {
        return extensions;
    }

    /**
     * Left null by the static block.
     */
    private static String title;

    public static void setTitle(String value) {
        title = value;
    }

    public static String getTitle() {
        return title;
    }

    /**
     * Stays false, because the block's getSelected() test reads false.
     */
    private static boolean selected;

    public static void setSelected(boolean value) {
        selected = value;
    }

    public static boolean getSelected() {
        return selected;
    }

    public static boolean isNotSelected() {
        return !getSelected();
    }

    /**
     * Set true by the static block through !getEnabled().
     */
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isNotEnabled() {
        return !getEnabled();
    }

    /**
     * Left null by the static block.
     */
    private static String[] descriptions;

    public static void setDescriptions(String[] values) {
        descriptions = values;
    }

    public static String[] getDescriptions() {
        return descriptions;
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int iterations;

    public static void setIterations(int value) {
        iterations = value;
    }

    public static int getIterations() {
        return iterations;
    }

    /**
     * Returns 117 while iterations is 0, its value after initialization.
     */
    public static int iterationsCode() {
        return getIterations() == 0 ? 117 : 0;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] alphas;

    public static void setAlphas(int[] values) {
        alphas = values;
    }

    public static int[] getAlphas() {
        return alphas;
    }

    /**
     * Holds five null strings after initialization.
     */
    private static String[] hints;

    public static void setHints(String[] values) {
        hints = values;
    }

    public static String[] getHints() {
        return hints;
    }

    /**
     * Left null by the static block.
     */
    private static String description;

    public static void setDescription(String value) {
        description = value;
    }

    public static String getDescription() {
        return description;
    }

    /**
     * Stays 0, because indexCode() yields 120 in the block and the == 0 test fails.
     */
    private static int index;

    public static void setIndex(int value) {
        index = value;
    }

    public static int getIndex() {
        return index;
    }

    /**
     * Returns 120 while index is 0, which holds after initialization.
     */
    public static int indexCode() {
        return getIndex() == 0 ? 120 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] stateIcons;

    public static void setStateIcons(MicroservicesIcons[] values) {
        stateIcons = values;
    }

    public static MicroservicesIcons[] getStateIcons() {
        return stateIcons;
    }

    /**
     * Set to 8 by the static block, because hoverDelayCode() returned 66, which is nonzero.
     */
    private static int hoverDelay;

    public static void setHoverDelay(int value) {
        hoverDelay = value;
    }

    public static int getHoverDelay() {
        return hoverDelay;
    }

    /**
     * Returns 0 for the initialized 8, and 66 only when hoverDelay is 0.
     */
    public static int hoverDelayCode() {
        return getHoverDelay() == 0 ? 66 : 0;
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int anchor;

    public static void setAnchor(int value) {
        anchor = value;
    }

    public static int getAnchor() {
        return anchor;
    }

    /**
     * Returns 78 while anchor is 0, its value after initialization.
     */
    public static int anchorCode() {
        return getAnchor() == 0 ? 78 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static int[] strides;

    public static void setStrides(int[] values) {
        strides = values;
    }

    public static int[] getStrides() {
        return strides;
    }

    /**
     * Set true during initialization through isNotBordered().
     */
    private static boolean bordered;

    public static void setBordered(boolean value) {
        bordered = value;
    }

    public static boolean getBordered() {
        return bordered;
    }

    public static boolean isNotBordered() {
        return !getBordered();
    }

    /**
     * Holds four null slots after initialization.
     */
    private static MicroservicesIcons[] tabIcons;

    public static void setTabIcons(MicroservicesIcons[] values) {
        tabIcons = values;
    }

    public static MicroservicesIcons[] getTabIcons() {
        return tabIcons;
    }

    /**
     * Set true during initialization through isNotFocusable().
     */
    private static boolean focusable;

    public static void setFocusable(boolean value) {
        focusable = value;
    }

    public static boolean getFocusable() {
        return focusable;
    }

    public static boolean isNotFocusable() {
        return !getFocusable();
    }

    /**
     * Stays false, because the block tests !isNotLoaded(), which is false on the default.
     */
    private static boolean loaded;

    public static void setLoaded(boolean value) {
        loaded = value;
    }

    public static boolean getLoaded() {
        return loaded;
    }

    public static boolean isNotLoaded() {
        return !getLoaded();
    }

    /**
     * Left null by the static block.
     */
    private static String[] bundleKeys;

    public static void setBundleKeys(String[] values) {
        bundleKeys = values;
    }

    public static String[] getBundleKeys() {
        return bundleKeys;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] menuIcons;

    public static void setMenuIcons(MicroservicesIcons[] values) {
        menuIcons = values;
    }

    public static MicroservicesIcons[] getMenuIcons() {
        return menuIcons;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] toolbarIcons;

    public static void setToolbarIcons(MicroservicesIcons[] values) {
        toolbarIcons = values;
    }

    public static MicroservicesIcons[] getToolbarIcons() {
        return toolbarIcons;
    }

    /**
     * Set true by the static block through !getRtl().
     */
    private static boolean rtl;

    public static void setRtl(boolean value) {
        rtl = value;
    }

    public static boolean getRtl() {
        return rtl;
    }

    public static boolean isNotRtl() {
        return !getRtl();
    }

    /**
     * Holds two null strings after initialization.
     */
    private static String[] formats;

    public static void setFormats(String[] values) {
        formats = values;
    }

    public static String[] getFormats() {
        return formats;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] actionIcons;

    public static void setActionIcons(MicroservicesIcons[] values) {
        actionIcons = values;
    }

    public static MicroservicesIcons[] getActionIcons() {
        return actionIcons;
    }

    /**
     * Holds two null strings after initialization.
     */
    private static String[] urls;

    public static void setUrls(String[] values) {
        urls = values;
    }

    public static String[] getUrls() {
        return urls;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] dropIcons;

    public static void setDropIcons(MicroservicesIcons[] values) {
        dropIcons = values;
    }

    public static MicroservicesIcons[] getDropIcons() {
        return dropIcons;
    }

    /**
     * Set true during initialization through isNotInteractive().
     */
    private static boolean interactive;

    public static void setInteractive(boolean value) {
        interactive = value;
    }

    public static boolean getInteractive() {
        return interactive;
    }

    public static boolean isNotInteractive() {
        return !getInteractive();
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int timeoutMs;

    public static void setTimeoutMs(int value) {
        timeoutMs = value;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * Returns 117 while timeoutMs is 0, which holds after initialization.
     */
    public static int timeoutMsCode() {
        return getTimeoutMs() == 0 ? 117 : 0;
    }

    /**
     * Set to 5 by the static block.
     */
    private static int sequence;

    public static void setSequence(int value) {
        sequence = value;
    }

    public static int getSequence() {
        return sequence;
    }

    /**
     * Returns 0 while sequence is 5, and 74 only after sequence is set to 0.
     */
    public static int sequenceCode() {
        return getSequence() == 0 ? 74 : 0;
    }

    /**
     * Set to 109 by the static block, because rotationCode() returned 53, which is nonzero.
     */
    private static int rotation;

    public static void setRotation(int value) {
        rotation = value;
    }

    public static int getRotation() {
        return rotation;
    }

    /**
     * Returns 0 for the initialized 109, and 53 only when rotation is 0.
     */
    public static int rotationCode() {
        return getRotation() == 0 ? 53 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static int[] thresholds;

    public static void setThresholds(int[] values) {
        thresholds = values;
    }

    public static int[] getThresholds() {
        return thresholds;
    }

    /**
     * Left null by the static block.
     */
    private static int[] weights;

    public static void setWeights(int[] values) {
        weights = values;
    }

    public static int[] getWeights() {
        return weights;
    }

    /**
     * Set true by the static block through !getInverted().
     */
    private static boolean inverted;

    public static void setInverted(boolean value) {
        inverted = value;
    }

    public static boolean getInverted() {
        return inverted;
    }

    public static boolean isNotInverted() {
        return !getInverted();
    }

    /**
     * Left null by the static block.
     */
    private static String[] seeds;

    public static void setSeeds(String[] values) {
        seeds = values;
    }

    public static String[] getSeeds() {
        return seeds;
    }

    /**
     * Stays false, because the block tests !isNotRepeating().
     */
    private static boolean repeating;

    public static void setRepeating(boolean value) {
        repeating = value;
    }

    public static boolean getRepeating() {
        return repeating;
    }

    public static boolean isNotRepeating() {
        return !getRepeating();
    }

    /**
     * Left null by the static block.
     */
    private static String iconSetName;

    public static void setIconSetName(String value) {
        iconSetName = value;
    }

    public static String getIconSetName() {
        return iconSetName;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] lightIcons;

    public static void setLightIcons(MicroservicesIcons[] values) {
        lightIcons = values;
    }

    public static MicroservicesIcons[] getLightIcons() {
        return lightIcons;
    }

    /**
     * Holds four null strings after initialization.
     */
    private static String[] scopes;

    public static void setScopes(String[] values) {
        scopes = values;
    }

    public static String[] getScopes() {
        return scopes;
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int dpi;

    public static void setDpi(int value) {
        dpi = value;
    }

    public static int getDpi() {
        return dpi;
    }

    /**
     * Returns 54 while dpi is 0, its value after initialization.
     */
    public static int dpiCode() {
        return getDpi() == 0 ? 54 : 0;
    }

    /**
     * Stays false, because the block's getBold() test reads false.
     */
    private static boolean bold;

    public static void setBold(boolean value) {
        bold = value;
    }

    public static boolean getBold() {
        return bold;
    }

    public static boolean isNotBold() {
        return !getBold();
    }

    /**
     * Set to 89 by the static block.
     */
    private static int lines;

    public static void setLines(int value) {
        lines = value;
    }

    public static int getLines() {
        return lines;
    }

    /**
     * Returns 0 while lines is 89, and 75 only after lines is set to 0.
     */
    public static int linesCode() {
        return getLines() == 0 ? 75 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String nameSuffix;

    public static void setNameSuffix(String value) {
        nameSuffix = value;
    }

    public static String getNameSuffix() {
        return nameSuffix;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] insets;

    public static void setInsets(int[] values) {
        insets = values;
    }

    public static int[] getInsets() {
        return insets;
    }

    /**
     * Stays false, because of the double negation in the block's test.
     */
    private static boolean blinking;

    public static void setBlinking(boolean value) {
        blinking = value;
    }

    public static boolean getBlinking() {
        return blinking;
    }

    public static boolean isNotBlinking() {
        return !getBlinking();
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int ratio;

    public static void setRatio(int value) {
        ratio = value;
    }

    public static int getRatio() {
        return ratio;
    }

    /**
     * Returns 29 while ratio is 0, which holds after initialization.
     */
    public static int ratioCode() {
        return getRatio() == 0 ? 29 : 0;
    }

    /**
     * Set to 91 by the static block, because priorityCode() returned 73, which is nonzero.
     */
    private static int priority;

    public static void setPriority(int value) {
        priority = value;
    }

    public static int getPriority() {
        return priority;
    }

    /**
     * Returns 0 for the initialized 91, and 73 only when priority is 0.
     */
    public static int priorityCode() {
        return getPriority() == 0 ? 73 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String origin;

    public static void setOrigin(String value) {
        origin = value;
    }

    public static String getOrigin() {
        return origin;
    }

    /**
     * Set true by the static block through !getPersistent().
     */
    private static boolean persistent;

    public static void setPersistent(boolean value) {
        persistent = value;
    }

    public static boolean getPersistent() {
        return persistent;
    }

    public static boolean isNotPersistent() {
        return !getPersistent();
    }

    /**
     * Receives a fixed string from the static block, because it was null.
     */
    private static String version;

    public static void setVersion(String value) {
        version = value;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Holds a four-element zero array after initialization.
     */
    private static int[] dimensions;

    public static void setDimensions(int[] values) {
        dimensions = values;
    }

    public static int[] getDimensions() {
        return dimensions;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] ordinals;

    public static void setOrdinals(int[] values) {
        ordinals = values;
    }

    public static int[] getOrdinals() {
        return ordinals;
    }

    /**
     * Left null by the static block.
     */
    private static String[] queries;

    public static void setQueries(String[] values) {
        queries = values;
    }

    public static String[] getQueries() {
        return queries;
    }

    /**
     * Left null by the static block.
     */
    private static String[] sources;

    public static void setSources(String[] values) {
        sources = values;
    }

    public static String[] getSources() {
        return sources;
    }

    /**
     * Holds a two-element zero array after initialization.
     */
    private static int[] layers;

    public static void setLayers(int[] values) {
        layers = values;
    }

    public static int[] getLayers() {
        return layers;
    }

    /**
     * Left null by the static block.
     */
    private static String[] categories;

    public static void setCategories(String[] values) {
        categories = values;
    }

    public static String[] getCategories() {
        return categories;
    }

    /**
     * Left null by the static block.
     */
    private static int[] gaps;

    public static void setGaps(int[] values) {
        gaps = values;
    }

    public static int[] getGaps() {
        return gaps;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] pressedIcons;

    public static void setPressedIcons(MicroservicesIcons[] values) {
        pressedIcons = values;
    }

    public static MicroservicesIcons[] getPressedIcons() {
        return pressedIcons;
    }

    /**
     * Stays 0, because styleCode() yields 125 in the block and the == 0 test fails.
     */
    private static int style;

    public static void setStyle(int value) {
        style = value;
    }

    public static int getStyle() {
        return style;
    }

    /**
     * Returns 125 while style is 0, its value after initialization.
     */
    public static int styleCode() {
        return getStyle() == 0 ? 125 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String nodeName;

    public static void setNodeName(String value) {
        nodeName = value;
    }

    public static String getNodeName() {
        return nodeName;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String displayName;

    public static void setDisplayName(String value) {
        displayName = value;
    }

    public static String getDisplayName() {
        return displayName;
    }

    /**
     * Left null by the static block.
     */
    private static int[] counts;

    public static void setCounts(int[] values) {
        counts = values;
    }

    public static int[] getCounts() {
        return counts;
    }

    /**
     * Set true during initialization through isNotHasShadow().
     */
    private static boolean hasShadow;

    public static void setHasShadow(boolean value) {
        hasShadow = value;
    }

    public static boolean getHasShadow() {
        return hasShadow;
    }

    public static boolean isNotHasShadow() {
        return !getHasShadow();
    }

    /**
     * Left null by the static block.
     */
    private static String[] aliases;

    public static void setAliases(String[] values) {
        aliases = values;
    }

    public static String[] getAliases() {
        return aliases;
    }

    /**
     * Holds five null slots after initialization.
     */
    private static MicroservicesIcons[] normalIcons;

    public static void setNormalIcons(MicroservicesIcons[] values) {
        normalIcons = values;
    }

    public static MicroservicesIcons[] getNormalIcons() {
        return normalIcons;
    }

    /**
     * Left null by the static block.
     */
    private static int[] tints;

    public static void setTints(int[] values) {
        tints = values;
    }

    public static int[] getTints() {
        return tints;
    }

    /**
     * Left null by the static block.
     */
    private static String[] resolvedPaths;

    public static void setResolvedPaths(String[] values) {
        resolvedPaths = values;
    }

    public static String[] getResolvedPaths() {
        return resolvedPaths;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String prefix;

    public static void setPrefix(String value) {
        prefix = value;
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * Set to 1 by the static block, because minimumCode() was 10.
     */
    private static int minimum;

    public static void setMinimum(int value) {
        minimum = value;
    }

    public static int getMinimum() {
        return minimum;
    }

    /**
     * Returns 0 while minimum is 1, and 10 only if minimum is set to 0.
     */
    public static int minimumCode() {
        return getMinimum() == 0 ? 10 : 0;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String themeName;

    public static void setThemeName(String value) {
        themeName = value;
    }

    public static String getThemeName() {
        return themeName;
    }

    /**
     * Set to 71 by the static block.
     */
    private static int mode;

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns 0 while mode is 71, and 90 only after setMode(0).
     */
    public static int modeCode() {
        return getMode() == 0 ? 90 : 0;
    }

    /**
     * Set true by the static block through !getReady().
     */
    private static boolean ready;

    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean getReady() {
        return ready;
    }

    public static boolean isNotReady() {
        return !getReady();
    }

    /**
     * Stays false, because the block's getTransparent() test reads false.
     */
    private static boolean transparent;

    public static void setTransparent(boolean value) {
        transparent = value;
    }

    public static boolean getTransparent() {
        return transparent;
    }

    public static boolean isNotTransparent() {
        return !getTransparent();
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int maxCount;

    public static void setMaxCount(int value) {
        maxCount = value;
    }

    public static int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns 17 while maxCount is 0, which holds after initialization.
     */
    public static int maxCountCode() {
        return getMaxCount() == 0 ? 17 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String tooltipText;

    public static void setTooltipText(String value) {
        tooltipText = value;
    }

    public static String getTooltipText() {
        return tooltipText;
    }

    /**
     * Holds a four-element zero array after initialization.
     */
    private static int[] paddings;

    public static void setPaddings(int[] values) {
        paddings = values;
    }

    public static int[] getPaddings() {
        return paddings;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] closeIcons;

    public static void setCloseIcons(MicroservicesIcons[] values) {
        closeIcons = values;
    }

    public static MicroservicesIcons[] getCloseIcons() {
        return closeIcons;
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int level;

    public static void setLevel(int value) {
        level = value;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Returns 109 while level is 0, its value after initialization.
     */
    public static int levelCode() {
        return getLevel() == 0 ? 109 : 0;
    }

    /**
     * Set true during initialization through isNotCompact().
     */
    private static boolean compact;

    public static void setCompact(boolean value) {
        compact = value;
    }

    public static boolean getCompact() {
        return compact;
    }

    public static boolean isNotCompact() {
        return !getCompact();
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] expandIcons;

    public static void setExpandIcons(MicroservicesIcons[] values) {
        expandIcons = values;
    }

    public static MicroservicesIcons[] getExpandIcons() {
        return expandIcons;
    }

    /**
     * Holds one null string after initialization.
     */
    private static String[] modelPaths;

    public static void setModelPaths(String[] values) {
        modelPaths = values;
    }

    public static String[] getModelPaths() {
        return modelPaths;
    }

    /**
     * Holds a five-element zero array after initialization.
     */
    private static int[] corners;

    public static void setCorners(int[] values) {
        corners = values;
    }

    public static int[] getCorners() {
        return corners;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String baseUrl;

    public static void setBaseUrl(String value) {
        baseUrl = value;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Holds three null strings after initialization.
     */
    private static String[] imageNames;

    public static void setImageNames(String[] values) {
        imageNames = values;
    }

    public static String[] getImageNames() {
        return imageNames;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String tooltipKey;

    public static void setTooltipKey(String value) {
        tooltipKey = value;
    }

    public static String getTooltipKey() {
        return tooltipKey;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String bundleName;

    public static void setBundleName(String value) {
        bundleName = value;
    }

    public static String getBundleName() {
        return bundleName;
    }

    /**
     * Stays 0, because alignmentCode() yields 32 in the block and the == 0 test fails.
     */
    private static int alignment;

    public static void setAlignment(int value) {
        alignment = value;
    }

    public static int getAlignment() {
        return alignment;
    }

    /**
     * Returns 32 while alignment is 0, which holds after initialization.
     */
    public static int alignmentCode() {
        return getAlignment() == 0 ? 32 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String[] ids;

    public static void setIds(String[] values) {
        ids = values;
    }

    public static String[] getIds() {
        return ids;
    }

    /**
     * Holds a three-element zero array after initialization.
     */
    private static int[] steps;

    public static void setSteps(int[] values) {
        steps = values;
    }

    public static int[] getSteps() {
        return steps;
    }

    /**
     * Left null by the static block.
     */
    private static String[] variants;

    public static void setVariants(String[] values) {
        variants = values;
    }

    public static String[] getVariants() {
        return variants;
    }

    /**
     * Stays 0, because elevationCode() returns 20 during the block.
     */
    private static int elevation;

    public static void setElevation(int value) {
        elevation = value;
    }

    public static int getElevation() {
        return elevation;
    }

    /**
     * Returns 20 while elevation is 0, its value after initialization.
     */
    public static int elevationCode() {
        return getElevation() == 0 ? 20 : 0;
    }

    /**
     * Holds four null strings after initialization.
     */
    private static String[] groups;

    public static void setGroups(String[] values) {
        groups = values;
    }

    public static String[] getGroups() {
        return groups;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String fallbackName;

    public static void setFallbackName(String value) {
        fallbackName = value;
    }

    public static String getFallbackName() {
        return fallbackName;
    }

    /**
     * Set to 65 by the static block.
     */
    private static int slotCount;

    public static void setSlotCount(int value) {
        slotCount = value;
    }

    public static int getSlotCount() {
        return slotCount;
    }

    /**
     * Returns 0 while slotCount is 65, and 76 only once slotCount is 0.
     */
    public static int slotCountCode() {
        return getSlotCount() == 0 ? 76 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static String[] resourceIds;

    public static void setResourceIds(String[] values) {
        resourceIds = values;
    }

    public static String[] getResourceIds() {
        return resourceIds;
    }

    /**
     * Holds three null strings after initialization.
     */
    private static String[] keys;

    public static void setKeys(String[] values) {
        keys = values;
    }

    public static String[] getKeys() {
        return keys;
    }

    /**
     * Left null by the static block.
     */
    private static String pattern;

    public static void setPattern(String value) {
        pattern = value;
    }

    public static String getPattern() {
        return pattern;
    }

    /**
     * Left null by the static block.
     */
    private static MicroservicesIcons[] ribbonIcons;

    public static void setRibbonIcons(MicroservicesIcons[] values) {
        ribbonIcons = values;
    }

    public static MicroservicesIcons[] getRibbonIcons() {
        return ribbonIcons;
    }

    /**
     * Stays 0, because the block's != 0 test fails.
     */
    private static int offsetX;

    public static void setOffsetX(int value) {
        offsetX = value;
    }

    public static int getOffsetX() {
        return offsetX;
    }

    /**
     * Returns 12 while offsetX is 0, which holds after initialization.
     */
    public static int offsetXCode() {
        return getOffsetX() == 0 ? 12 : 0;
    }

    /**
     * Set to 4 by the static block.
     */
    private static int offsetY;

    public static void setOffsetY(int value) {
        offsetY = value;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns 0 while offsetY is 4, and 121 only after offsetY is set to 0.
     */
    public static int offsetYCode() {
        return getOffsetY() == 0 ? 121 : 0;
    }

    /**
     * Left null by the static block.
     */
    private static int[] lengths;

    public static void setLengths(int[] values) {
        lengths = values;
    }

    public static int[] getLengths() {
        return lengths;
    }

    /**
     * Set to 23 by the static block.
     */
    private static int frames;

    public static void setFrames(int value) {
        frames = value;
    }

    public static int getFrames() {
        return frames;
    }

    /**
     * Returns 0 while frames is 23, and 97 only once frames is 0.
     */
    public static int framesCode() {
        return getFrames() == 0 ? 97 : 0;
    }

    /**
     * Receives a fixed string from the static block.
     */
    private static String label;

    public static void setLabel(String value) {
        label = value;
    }

    public static String getLabel() {
        return label;
    }

    /**
     * Stays false after initialization.
     */
    private static boolean sticky;

    public static void setSticky(boolean value) {
        sticky = value;
    }

    public static boolean getSticky() {
        return sticky;
    }

    public static boolean isNotSticky() {
        return !getSticky();
    }

    /**
     * Left null by the static block.
     */
    private static String[] entries;

    public static void setEntries(String[] values) {
        entries = values;
    }

    public static String[] getEntries() {
        return entries;
    }

    /**
     * Holds a one-element zero array after initialization.
     */
    private static int[] bitmasks;

    public static void setBitmasks(int[] values) {
        bitmasks = values;
    }

    public static int[] getBitmasks() {
        return bitmasks;
    }

    /**
     * Left null by the static block.
     */
    private static String stylesheet;

    public static void setStylesheet(String value) {
        stylesheet = value;
    }

    public static String getStylesheet() {
        return stylesheet;
    }

    /**
     * Set to 43 by the static block.
     */
    private static int gravity;

    public static void setGravity(int value) {
        gravity = value;
    }

    public static int getGravity() {
        return gravity;
    }

    /**
     * Returns 0 while gravity is 43, and 30 only after gravity is set to 0.
     */
    public static int gravityCode() {
        return getGravity() == 0 ? 30 : 0;
    }

    /**
     * Holds one null slot after initialization.
     */
    private static MicroservicesIcons[] defaultIcons;

    public static void setDefaultIcons(MicroservicesIcons[] values) {
        defaultIcons = values;
    }

    public static MicroservicesIcons[] getDefaultIcons() {
        return defaultIcons;
    }

    /**
     * Stays 0 through initialization.
     */
    private static int attempts;

    /**
     * Set true by the static block through !getDebug().
     */
    private static boolean debug;

    /**
     * Left null by the static block.
     */
    private static String pathPrefix;

    /**
     * Receives a fixed string at the start of the static block.
     */
    private static String name;

    public static void setAttempts(int value) {
        attempts = value;
    }

    public static int getAttempts() {
        return attempts;
    }

    /**
     * Returns 99 while attempts is 0, its value after initialization, and 0 for any other value.
     */
    public static int attemptsCode() {
        return getAttempts() == 0 ? 99 : 0;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean getDebug() {
        return debug;
    }

    public static boolean isNotDebug() {
        return !getDebug();
    }

    public static void setPathPrefix(String value) {
        pathPrefix = value;
    }

    public static String getPathPrefix() {
        return pathPrefix;
    }

    public static void setName(String value) {
        name = value;
    }

    public static String getName() {
        return name;
    }

}
