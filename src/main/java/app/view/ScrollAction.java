/*
 * Action that scrolls its host by half the host's extent each time it fires, so an extent of 200
 * scrolls by 100.
 */
package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ScrollAction extends AbstractAction {

    private final ScrollHost host;

    ScrollAction( final ScrollHost host, final String name ) {
        super( name );
        this.host = host;
    }

    public void actionPerformed( final ActionEvent ev ) {
        this.host.scrollBy( this.host.getExtent() / 2 );
    }
}
