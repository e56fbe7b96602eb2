/*
 * Handles one showing of a popup menu for its PopupSupport owner. When the menu becomes visible,
 * the owner's pending task is cleared.
 */
package app.view;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuHandler implements PopupMenuListener
{
    private final PopupSupport owner;
    
    PopupMenuHandler(final PopupSupport owner) {
        this.owner = owner;
    }
    
    @Override
    public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
    }
    
    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
        ((JPopupMenu)popupMenuEvent.getSource()).removePopupMenuListener(this);
        // The new task is stored in the owner's pending slot and then read back from there, so the
        // owner knows which task is queued on the event thread.
        PopupSupport.setPendingTask(this.owner, new ReactivateParentTask(this));
        SwingUtilities.invokeLater(PopupSupport.getPendingTask(this.owner));
    }
    
    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
        PopupSupport.setPendingTask(this.owner, null);
    }
    
    static PopupSupport getOwner(final PopupMenuHandler popupMenuHandler) {
        return popupMenuHandler.owner;
    }
}
