package app.view;

class ReactivateParentTask implements Runnable
{
	private final ModeHandler handler;

	ReactivateParentTask( ModeHandler handler )
	{
		this.handler = handler;
	}

	public void run()
	{
		// Acts only while this task is still the pending one and the owner is not busy; a newer
		// pending task makes this one a no-op.
		if( NestedViewMode.getPending( ModeHandler.getOwner( handler ) ) == this &&
				!NestedViewMode.isBusy( ModeHandler.getOwner( handler ) ) )
		{
			NestedViewMode.setPending( ModeHandler.getOwner( handler ), null );
			ModeHandler.getOwner( handler ).reactivateParent();
		}
	}
}
