/*
 * Relays container child events to a ComponentHost, passing only the added or removed child from
 * each event to childAdded or childRemoved.
 */
package app.view;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

public final class ContainerChildListener implements ContainerListener
{
	private final ComponentHost owner;

	ContainerChildListener( ComponentHost owner )
	{
		this.owner = owner;
	}

	public void componentRemoved( ContainerEvent e )
	{
		owner.childRemoved( e.getChild() );
	}

	public void componentAdded( ContainerEvent e )
	{
		owner.childAdded( e.getChild() );
	}
}
