package app.view;

/** A named set of edge helpers for a Form; a slot left unset is null. */
public class Profile {
    final String name;
    EdgePainter painter;
    ArrowPainter arrowPainter;
    BendPainter bendPainter;
    PortPainter portPainter;
    ContainsTest containsTest;
    PathCalculator pathCalculator;
    IntersectionTest intersectionTest;
    BoundsCalculator boundsCalculator;
    UserDataHandler userDataHandler;
    BendChangeHandler bendChangeHandler;
    BendHandler bendHandler;
    LabelPainter labelPainter;
    SelectionPainter selectionPainter;
    ProfileListener listener;
    CopyHandler copyHandler;
    StyleHandler styleHandler;

    public Profile(String name) {
        this.name = name;
    }
}
