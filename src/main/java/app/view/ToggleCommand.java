/*
 * Command that sets an edge box's active flag. enable applies the state given at construction, and
 * disable always clears the flag.
 */
package app.view;

final class ToggleCommand implements Command {

	private final EdgeBox owner;
	private final boolean enabled;
	
	ToggleCommand(EdgeBox owner, boolean state){
		this.owner = owner;
		enabled = state;
	}
	
	public void disable() {
		owner.setActive(false);
	}

	public void enable() {
		owner.setActive(enabled);
	}
	
}
