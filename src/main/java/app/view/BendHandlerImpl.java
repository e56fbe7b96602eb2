package app.view;

/** The bend handler of the default profile. */
public class BendHandlerImpl implements BendHandler {
    public BendHandlerImpl() { }
}
