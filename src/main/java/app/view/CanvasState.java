package app.view;

import java.awt.Cursor;

import javax.swing.JComponent;

/** The cursor and tool tip of a canvas, taken before a mode changes them and put back after. */
class CanvasState {

    private final Cursor cursor;
    private final String toolTip;

    private CanvasState(Cursor cursor, String toolTip) {
        this.cursor = cursor;
        this.toolTip = toolTip;
    }

    static CanvasState capture(JComponent c) {
        return new CanvasState(c.isCursorSet() ? c.getCursor() : null, c.getToolTipText());
    }

    void restore(JComponent c) {
        c.setCursor(cursor);
        c.setToolTipText(toolTip);
    }
}
