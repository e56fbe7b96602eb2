/*
 * Mouse edit mode that routes events to Swing components floating over a canvas before passing
 * them to an optional delegate mode. Each event first refreshes the hover target by hit-testing
 * the registered floating components at the event's world coordinates, and sends synthetic exit
 * and enter events when that target changes. A press fixes a drag target, which receives drags and
 * releases until the press count falls back to zero. After a target has handled an event, the
 * cursor is updated, and the delegate sees the event only if no target consumed it.
 */
package app.view;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A specialized <code>MouseListener</code> that forwards mouse events
 * to delegate components that are moved around independently from the
 * underlying canvas (fixed layer.) Delegation is possible to any
 * <code>JComponent</code> if it is made known to this MouseHandler first.
 * @see FloatingMouseHandler#addFloating(javax.swing.JComponent,java.awt.geom.AffineTransform)
 */
final class FloatingMouseHandler extends EditMode
		implements MouseWheelListener
{
	/**
	 * Number of presses that started over a target and are not yet released; the drag target is
	 * kept until this returns to zero.
	 */
	private int pressCount;
	/**
	 * Last cursor sent to the view, so that setViewCursor is called only when the cursor changes.
	 */
	private Cursor currentCursor;
	private FloatingTarget hoverTarget;
	private FloatingTarget dragTarget;
	private EditMode delegate;
/**
 * Canvas settings captured on activation and restored on deactivation.
 */
private CanvasState canvasState;
	private List floatingComponents = new ArrayList();
	/**
	 * Set while dispatchMouseEvent forwards a synthetic event; mouseExited and mouseWheelMoved do
	 * nothing while it is set.
	 */
	private boolean inDispatch;

	public FloatingMouseHandler()
	{
		this( null );
	}

	public FloatingMouseHandler( EditMode delegate )
	{
		this.delegate = delegate;
		if( delegate != null )
		{
			delegate.setExclusive( false );
		}
		this.setExclusive( false );
	}

	/**
	 * Wraps the component with its transform; hit testing visits the wrappers in registration
	 * order.
	 */
	public void addFloating( final JComponent floater,
	                         final AffineTransform at )
	{
		floatingComponents.add( new FloatingComponent( floater, at ) );
	}

	public void removeFloating( final JComponent floater )
	{
		// The wrapper is found through the component's client property, and that property is
		// cleared only if the wrapper was actually in the list.
		final FloatingComponent floating = ( FloatingComponent ) floater.getClientProperty(
		        "FloatingJComponent.Instance" );
		if( floatingComponents.remove( floating ) )
		{
			floater.putClientProperty(
			        "FloatingJComponent.Instance",
			        null );
		}
	}

	
	/**
	 * Activation captures the canvas state. Deactivation drops the hover and drag targets, resets
	 * the press count and cursor, and restores the captured state.
	 */
	public void activate( boolean active )
	{
		super.activate( active );
		if( active )
		{
			canvasState = CanvasState.capture( view.getCanvasComponent() );
			if( !NodeBox.ENABLED )
			{
				return;
			}
		}
		hoverTarget = null;
		dragTarget = null;
		currentCursor = null;
		pressCount = 0;
		if( canvasState != null )
		{
			canvasState.restore( view.getCanvasComponent() );
			canvasState = null;
		}
	}

	
	public void mouseMoved( final MouseEvent e )
	{
		updateHoverTarget( e );
		if( hoverTarget != null )
		{
			hoverTarget.handleMouse( e );
		}

		updateCursor();

		if( delegate != null && !e.isConsumed() )
		{
			delegate.mouseMoved( e );
		}
	}

	
	public void mouseReleased( final MouseEvent e )
	{
		updateHoverTarget( e );
		// A release with no counted press, such as one that began outside every target, is not
		// sent to a drag target.
		if( pressCount > 0 )
		{
			if( dragTarget != null )
			{
				dragTarget.handleMouse( e );
			}
			// Only the last release ends the drag, so pressing a second button keeps events going
			// to the same target.
			if( --pressCount == 0 )
			{
				dragTarget = null;
			}
		}

		updateCursor();

		if( delegate != null && !e.isConsumed() )
		{
			delegate.mouseReleased( e );
		}
	}

	
	public void mouseDragged( final MouseEvent e )
	{
		updateHoverTarget( e );
		if( dragTarget != null )
		{
			dragTarget.handleMouse( e );
		}

		updateCursor();

		if( delegate != null && !e.isConsumed() )
		{
			delegate.mouseDragged( e );
		}
	}

	
	public void mousePressed( final MouseEvent e )
	{
		updateHoverTarget( e );
		if( hoverTarget != null )
		{
			// Only the first press picks the drag target; later presses while a button is held
			// keep it, even if the hover target has changed.
			if( pressCount == 0 )
			{
				dragTarget = hoverTarget;
			}
			pressCount++;
			dragTarget.handleMouse( e );
		}

		updateCursor();

		if( delegate != null && !e.isConsumed() )
		{
			delegate.mousePressed( e );
		}
	}

	
	public void mouseClicked( final MouseEvent e )
	{
		updateHoverTarget( e );
		// When NodeBox.ENABLED is false, a click that the drag target handled is not sent to the
		// hover target as well.
		boolean dragHandled = false;
		if( dragTarget != null )
		{
			dragTarget.handleMouse( e );
			dragHandled = !NodeBox.ENABLED;
		}
		if( !dragHandled && hoverTarget != null )
		{
			hoverTarget.handleMouse( e );
		}

		updateCursor();

		if( delegate != null && !e.isConsumed() )
		{
			delegate.mouseClicked( e );
		}
	}

	
	public void mouseEntered( final MouseEvent e )
	{
		updateHoverTarget( e );

		updateCursor();

		if( delegate != null )
		{
			delegate.mouseEntered( e );
		}
	}

	
	public void mouseExited( final MouseEvent e )
	{
		// When not in a synthetic dispatch, the hover target receives the exit, the tooltip is
		// cleared and the target is dropped.
		if( !inDispatch )
		{
			if( hoverTarget != null )
			{
				hoverTarget.handleMouse( e );
				view.setToolTipText( null );
				hoverTarget = null;
			}

			updateCursor();

			if( delegate != null )
			{
				delegate.mouseExited( e );
			}
		}
	}

	/**
	 * Picks the drag target's cursor while dragging, otherwise the hover target's. When
	 * NodeBox.ENABLED is set, these checks clear the cursor to null. The view is updated only when
	 * the result differs from currentCursor.
	 */
	private void updateCursor()
	{
		Cursor cursor = null;
		if( dragTarget != null )
		{
			cursor = dragTarget.getCursor();
		}
		if( dragTarget == null || NodeBox.ENABLED )
		{
			cursor = null;
			if( hoverTarget != null )
			{
				cursor = hoverTarget.getCursor();
				if( NodeBox.ENABLED )
				{
					cursor = null;
				}
			}
		}
		if( cursor != currentCursor )
		{
			view.setViewCursor( cursor );
			currentCursor = cursor;
		}
	}

	/**
	 * Returns prev unchanged when it already wraps the component that was hit, so
	 * updateHoverTarget sees no change and sends no exit and enter pair.
	 */
	private FloatingTarget findTarget( final MouseEvent me, final FloatingTarget prev )
	{

		if( !floatingComponents.isEmpty() )
		{
			for( int i = 0; i < floatingComponents.size(); ++i )
			{
				final FloatingComponent fc =
				        ( FloatingComponent ) floatingComponents.get( i );

				final JComponent found = fc.componentAt(
				        toWorldX( me.getX() ),
				        toWorldY( me.getY() ) );
				if( found != null )
				{
					if( prev instanceof FloatingComponentTarget &&
							prev.getComponent() == found )
					{
						return prev;
					}
					else
					{
						return new FloatingComponentTarget( this, fc, found );
					}
				}
				if( NodeBox.ENABLED )
				{
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Descends from component through getComponentAt until a component reports itself as the hit;
	 * returns null when the point misses every child.
	 */
	final static JComponent findComponentAt(
	        final JComponent component,
	        int x, int y )
	{
		Component realRoot = component;
		for( ; ; )
		{
			final Component c = realRoot.getComponentAt( x, y );
			if( realRoot == c )
			{
				if( !NodeBox.ENABLED )
				{
					return realRoot instanceof JComponent ? ( JComponent ) realRoot : null;
				}
				y = realRoot instanceof JComponent ? 1 : 0;
			}
			else
			{
				if( c == null )
				{
					return null;
				}
				// Shifts the point into the child's coordinates: a point (30, 40) over a child at
				// (10, 15) continues inside the child as (20, 25).
				x -= c.getX();
				y -= c.getY();
			}
			realRoot = c;
		}
	}

	/**
	 * On a change, the old target gets MOUSE_EXITED and the new one MOUSE_ENTERED, both built from
	 * the same event, and the tooltip is cleared between the two.
	 */
	private void updateHoverTarget( final MouseEvent me )
	{
		final FloatingTarget found = findTarget( me, hoverTarget );
		if( found == hoverTarget )
		{
			return;
		}
		if( hoverTarget != null )
		{
			hoverTarget.handleMouseEvent( me, MouseEvent.MOUSE_EXITED );
		}

		view.setToolTipText( null );
		hoverTarget = found;
		if( hoverTarget != null )
		{
			hoverTarget.handleMouseEvent( me, MouseEvent.MOUSE_ENTERED );
		}
	}

	
	/**
	 * Wheel events go only to the hover target, never to the delegate, and are ignored during a
	 * synthetic dispatch.
	 */
	public void mouseWheelMoved( final MouseWheelEvent e )
	{
		if( !inDispatch )
		{
			if( hoverTarget != null )
			{
				hoverTarget.handleMouse( e );
			}
		}
	}

	
	/**
	 * Keeps the delegate on the same view as this mode.
	 */
	public void setActiveView( final DiagramView view )
	{
		super.setActiveView( view );
		if( delegate != null )
		{
			delegate.setActiveView( view );
		}
	}

	/**
	 * Re-creates the event for the target component with local coordinates x, y and the given id,
	 * then dispatches it.
	 */
	protected void dispatchMouseEvent( final Component component, final MouseEvent me,
	                         final int x, final int y, final int id )
	{
		// The previous flag is saved and restored in finally, so nested dispatches and exceptions
		// leave it as it was.
		final boolean previousInDispatch = inDispatch;
		inDispatch = true;
		try
		{
			MouseEvent localEvent;
			// When NodeBox.ENABLED is false, wheel events keep their scroll type, amount and
			// rotation.
			if( !NodeBox.ENABLED && me instanceof MouseWheelEvent )
			{
				final MouseWheelEvent wheelEvent = ( MouseWheelEvent ) me;
				localEvent = new MouseWheelEvent(
				        component, id, me.getWhen(),
				        me.getModifiers(), x, y,
				        me.getClickCount(),
				        me.isPopupTrigger(),
				        wheelEvent.getScrollType(),
				        wheelEvent.getScrollAmount(),
				        wheelEvent.getWheelRotation() );
			}
			else
			{
				localEvent = new MouseEvent(
				        component, id, me.getWhen(),
				        me.getModifiers(), x, y,
				        me.getClickCount(),
				        me.isPopupTrigger() );
			}
			component.dispatchEvent( localEvent );

			// for MOUSE_ENTER or MOUSE_MOVE, set the tooltip this
			// JComponent may have.
			if( id == MouseEvent.MOUSE_MOVED ||
					id == MouseEvent.MOUSE_ENTERED )
			{
				if( component instanceof JComponent )
				{
					final String toolTip =
					        ( ( JComponent ) component )
					                .getToolTipText( localEvent );
					view.setToolTipText( toolTip );
				}
			}

			// Consumption is copied back to the original event so that the caller skips the
			// delegate.
			if( localEvent.isConsumed() && !me.isConsumed() )
			{
				me.consume();
			}
		}
		finally
		{
			inDispatch = previousInDispatch;
		}
	}

	static Class loadedClass;

	/**
	 * Loads a class by name and rethrows a missing class as NoClassDefFoundError with the same
	 * message.
	 */
	static Class loadClass( String s )
	{
		try
		{
			return Class.forName( s );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
