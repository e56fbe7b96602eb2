/*
 * Deferred task that reactivates the parent of the handler's owner. It acts only if it is still
 * the owner's pending task and PopupSupport reports the owner as not busy, and it clears the
 * pending slot before reactivating.
 */
package app.view;

class ReactivateParentTask implements Runnable
{
	private final PopupMenuHandler handler;

	ReactivateParentTask( PopupMenuHandler handler )
	{
		this.handler = handler;
	}

	public void run()
	{
		if( PopupSupport.getPendingTask( PopupMenuHandler.getOwner( handler ) ) == this &&
				!PopupSupport.isBusy( PopupMenuHandler.getOwner( handler ) ) )
		{
			PopupSupport.setPendingTask( PopupMenuHandler.getOwner( handler ), null );
			PopupMenuHandler.getOwner( handler ).reactivateParent();
		}
	}
}
