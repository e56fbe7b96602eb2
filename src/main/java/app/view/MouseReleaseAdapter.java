/*
 * Edit mode that ends the drag controller's drag, passing true, on any mouse release, and does
 * nothing when the pointer enters.
 */
package app.view;

import java.awt.event.MouseEvent;

class MouseReleaseAdapter extends EditMode
{

    MouseReleaseAdapter(DragController dragController, MouseContext context)
    {
        super(context);
        this.dragController = dragController;
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
        dragController.endDrag(true);
    }

    private final DragController dragController;
}
