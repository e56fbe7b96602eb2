package app.view;

/**
 * A simple helper class that disables the target when an update begins
 * and copies the settings of the source to it when the update ends.
 */
final class StateSyncer implements UpdateListener
{
	private final ViewSettings target;
	private final ViewSettings source;

	public StateSyncer( ViewSettings target, ViewSettings source )
	{
		this.target = target;
		this.source = source;
	}

	/**
	 * The target remains disabled for the whole update.
	 */
	public void begin()
	{
		target.setEnabled( false );
	}

	/**
	 * The target is re-enabled only if the source is enabled; spacing, style, mode and color are
	 * copied unconditionally.
	 */
	public void end()
	{
		target.setEnabled( source.isEnabled() );
		target.setSpacing( source.getSpacing() );
		target.setStyle( source.getStyle() );
		target.setMode( source.getMode() );
		target.setColor( source.getColor() );
	}
}
