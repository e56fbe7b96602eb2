package app.view;

import app.util.ZoomHandler;

/**
 * Zoom requests go to a ScaleDelegate over the host view. Afterwards the host listener, when
 * set, is refreshed.
 */
class ScaleAdapter implements ZoomHandler {

    private final ScaleHost host;
    private final ZoomHandler delegate;

    ScaleAdapter( final ScaleHost host ) {
        super();
        this.host = host;
        this.delegate = new ScaleDelegate( host.view );
    }

    public void zoomIn( final double factor ) {
        this.delegate.zoomIn( factor );
        if ( host.listener != null ) {
            host.listener.refresh();
        }
    }

    public void zoomOut( final double factor ) {
        this.delegate.zoomOut( factor );
        if ( host.listener != null ) {
            host.listener.refresh();
        }
    }
}
