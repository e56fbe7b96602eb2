/*
 * One-shot step that appends FirstSetup and then SecondSetup to the node's step list and reports
 * itself finished at once.
 */
package app.view;

final class SetupStep implements IncrementalTask {

    private final HandlerNode node;

    SetupStep( final HandlerNode node ) {
        super();
        this.node = node;
    }

    public boolean advance() {
        this.node.steps.add( new FirstSetup( this.node, HandlerNode.handlerOf( this.node ) ) );
        this.node.steps.add( new SecondSetup( this.node ) );
        return true;
    }
}
