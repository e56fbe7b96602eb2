package app.view;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Edits a label's text in a text field (single line) or area over a view's canvas. Releasing the exit key (Enter
 * for a single line, else Escape) or leaving the field commits: the listener gets a "text" change from the old text
 * to the new one. Escape in a text field cancels.
 */
public class LabelEditor {

    /** The editing component; the key release handler listens to it. */
    Component editorComponent;
    private final JComponent host;
    private final BoundsHolder label;
    private final PropertyChangeListener listener;
    private final int exitKeyCode;
    private KeyReleaseHandler keyReleaseHandler;
    private boolean active;

    LabelEditor(JComponent host, BoundsHolder label, int x, int y, PropertyChangeListener listener, boolean singleLine,
                boolean selectAll) {
        this.host = host;
        this.label = label;
        this.listener = listener;
        this.exitKeyCode = singleLine ? KeyEvent.VK_ENTER : KeyEvent.VK_ESCAPE;
        final JTextComponent field = singleLine ? new JTextField(label.getText()) : new JTextArea(label.getText());
        editorComponent = field;
        field.setSize(Math.max(80, field.getPreferredSize().width + 20), field.getPreferredSize().height);
        field.setLocation(x, y - field.getHeight());
        host.add(field, 0);
        active = true;
        keyReleaseHandler = new KeyReleaseHandler(this);
        field.addKeyListener(keyReleaseHandler);
        if (singleLine) {
            field.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        cancel();
                    }
                }
            });
        }
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        if (selectAll) {
            field.selectAll();
        }
        else {
            field.setCaretPosition(field.getText().length());
        }
        host.repaint();
        field.requestFocusInWindow();
    }

    static int getExitKeyCode(LabelEditor e) {
        return e.exitKeyCode;
    }

    static void setKeyReleaseHandler(LabelEditor e, KeyReleaseHandler h) {
        e.keyReleaseHandler = h;
    }

    public boolean isActive() {
        return active;
    }

    public JTextComponent getTextComponent() {
        return (JTextComponent) editorComponent;
    }

    /** Ends editing and hands the new text on. */
    public void commit() {
        if (!active) {
            return;
        }
        String old = label.getText();
        String text = ((JTextComponent) editorComponent).getText();
        close();
        listener.propertyChange(new PropertyChangeEvent(label, "text", old, text));
    }

    /** Ends editing and keeps the old text. */
    public void cancel() {
        if (active) {
            close();
        }
    }

    private void close() {
        active = false;
        host.remove(editorComponent);
        host.repaint();
        host.requestFocusInWindow();
    }
}
