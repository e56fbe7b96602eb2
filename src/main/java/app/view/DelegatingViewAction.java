/*
 * Hands view lookup to its ViewActions owner, so the inherited perform logic runs on whatever view
 * the owner finds.
 */
package app.view;

import java.awt.event.ActionEvent;

class DelegatingViewAction extends ViewAction
{
    private final ViewActions owner;
    
    DelegatingViewAction(final ViewActions owner) {
        this.owner = owner;
    }
    
    @Override
    protected DiagramView findView(final ActionEvent actionEvent) {
        return this.owner.findView(actionEvent);
    }
}
