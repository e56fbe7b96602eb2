package app.view;

/** What a mode created for another mode's interaction shares with it: the mode stack of the document. */
public class MouseContext {

    final ViewStateManager states;

    public MouseContext(ViewStateManager states) {
        this.states = states;
    }
}
