package app.view;

import o.y.tree.StyleKey;

/** A named set of strategies for a NodeRealizer, one a slot; a slot left unset is null. */
public class RealizerConfig {
    final String name;
    TwoPhasePainter painter;
    EdgeStyle edgeStyle;
    LabelStyle labelStyle;
    PortStyle portStyle;
    ArrowStyle arrowStyle;
    SectionStyle sectionStyle;
    ShapeStyle shapeStyle;
    NodeRealizerStyle nodeRealizerStyle;
    StyleMapping styleMapping;
    ContainerStyle containerStyle;
    GroupStyle groupStyle;
    StyleKey styleKey;
    SizeConstraintProvider sizeProvider;
    StyleOwner styleOwner;
    ViewStyle viewStyle;
    OverlayStyle overlayStyle;
    ShapeFactory shapeFactory;

    public RealizerConfig(String name) {
        this.name = name;
    }
}
