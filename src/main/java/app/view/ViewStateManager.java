package app.view;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import o.graph.Cursor;
import app.graph.ObjectList;

/**
 * Keeps the stack of edit modes and the selection list for a
 * {@link ViewContainer} and moves the current mode to its current view.
 */
public class ViewStateManager implements ViewListener
{
    private Stack modeStack;
    private EditMode mode;
    private DiagramView view;
    private ObjectList selection;
    
    protected ViewContainer document;
    private PropertyChangeSupport support;

    /**
     * Creates a new empty <code>ViewStateManager</code>.
     */
    public ViewStateManager() {
        this.modeStack = new Stack();
        this.selection = new ObjectList();
        this.mode = null;
        this.support = new PropertyChangeSupport(this);
    }

    /**
     * Create a new <code>ViewStateManager</code> for the given document.
     *
     * @param document a document to initialize the view state manager with
     */
    public ViewStateManager(final ViewContainer document) {
        this();
        this.setDocument(document);
    }

    /**
     * The current document.
     * 
     * @return the document this view state manager is attached to.
     */
    public ViewContainer getDocument() {
        return this.document;
    }

    /**
     * Attach the view state manager to a document.
     *
     * @param document the document to track. Passing null to detach from any
     *                 document earlier attached.
     */
    public void setDocument(final ViewContainer document) {
        // Detach from the earlier document first, so its view no longer holds the current mode.
        if (this.document != null) {
            this.clearDocument();
        }
        if (document != null) {
            document.addViewListener(this);
            this.document = document;
            // The old view is dropped. Only a DiagramView is tracked, so any other current view
            // leaves view null.
            this.view = null;
            final View currentView = document.getCurrentView();
            if (currentView != null && currentView instanceof DiagramView) {
                this.view = (DiagramView)currentView;
            }
            // Re-applies the current mode to the new view. No event reaches listeners because
            // firePropertyChange skips equal non-null old and new values.
            if (this.view != null && this.mode != null) {
                this.changeMode(this.mode);
            }
        }
    }

    public void clearDocument() {
        if (this.document != null) {
            this.document.removeViewListener(this);
        }
        this.document = null;
        if (this.view != null && this.mode != null) {
            this.view.removeMode(this.mode);
        }
        this.view = null;
    }
    
    /**
     * Leave the current edit mode.
     */
    public void popMode() {
        // Throws EmptyStackException when nothing was pushed. The first push stores whatever mode
        // was current then, which may be null, so popping can restore null.
        this.changeMode((EditMode)this.modeStack.pop());
    }
    
    /**
     * Enter a new edit mode, putting the current mode on a stack.
     * 
     * @param newMode the new edit mode.
     */
    public void pushMode(final EditMode newMode) {
        // Marks the new mode as a child. The previous mode, even a null one, is pushed so popMode
        // can return to it.
        newMode.setChildMode(true);
        this.modeStack.push(this.mode);
        this.changeMode(newMode);
    }
    
    /**
     * Changes the edit mode and clears the stack of earlier modes.
     * 
     * @param newMode new edit mode.
     */
    public void resetMode(final EditMode newMode) {
        this.modeStack.clear();
        this.changeMode(newMode);
    }
    
    /**
     * Change the mode.
     * 
     * @param newMode the new mode.
     */
    protected void changeMode(final EditMode newMode) {
        // Listeners run before this.mode is updated, so getMode() still returns the old mode
        // inside the callback. The new mode is attached to the view only after they return.
        if (this.mode != null) {
            detachView(this.view, this.mode);
        }
        this.support.firePropertyChange("Mode", this.mode, newMode);
        this.mode = newMode;
        attachView(this.view, this.mode);
    }
    
    /**
     * The current interactive mode.
     *
     * @return the current edit mode.
     */
    public EditMode getMode() {
        return this.mode;
    }

    /**
     * Add an element to the selection.
     *
     * @param element to be selected.
     * @see #deselect(EditMode)
     * @see #getSelection()
     */
    public void select(final EditMode element) {
        this.selection.add(element);
    }

    /**
     * Remove an element from the selection.
     *
     * @param element to be deselected.
     * @see #select(EditMode)
     */
    public void deselect(final EditMode element) {
        this.selection.remove(element);
    }

    /**
     * Get the current selection.
     *
     * @return the elements currently selected.
     */
    public Cursor getSelection() {
        return this.selection.cursor();
    }

    /**
     * Moves the current mode from the old view to the new one.
     *
     * @param newView the view that is now current
     */
    public void currentViewChanged(final View newView) {
        // The mode is always removed from the old view. Unless altMode is set, a DiagramView
        // becomes the tracked view and gets the mode; otherwise view ends up null and the mode
        // stays detached.
        detachView(this.view, this.mode);
        if (newView instanceof DiagramView && !NodeBox.altMode) {
            this.view = (DiagramView)newView;
            attachView(this.view, this.mode);
            return;
        }
        this.view = null;
    }
    
    /**
     * Does nothing when either argument is null. Otherwise the mode is pointed at the view before
     * the view adds it.
     */
    protected static void attachView(final DiagramView view, final EditMode mode) {
        if (view != null && mode != null) {
            mode.setActiveView(view);
            view.addMode(mode);
        }
    }
    
    /**
     * Only the view is null-checked; a null mode is passed on to removeMode.
     */
    protected static void detachView(final DiagramView view, final EditMode mode) {
        if (view == null) {
            return;
        }
        view.removeMode(mode);
    }

    /**
     * Add a <code>PropertyChangeListener</code> to the listener list.
     * <p>
     * A <code>PropertyChangeEvent</code> object is sent as an argument to the
     * listener's <code>propertyChange</code> method.
     *
     * @param propertyChangeListener  The <code>PropertyChangeListener</code> to be added
     */
    public void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
        this.support.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Removes a <code>PropertyChangeListener</code> from the listener list.
     *
     * @param propertyChangeListener  the <code>PropertyChangeListener</code> to be removed
     */
    public void removePropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
        this.support.removePropertyChangeListener(propertyChangeListener);
    }
}
