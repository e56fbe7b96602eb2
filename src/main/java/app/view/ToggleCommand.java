package app.view;

final class ToggleCommand implements Command {

	private final EdgeBox owner;
	private final boolean enabled;
	
	ToggleCommand(EdgeBox ov, boolean state){
		owner = ov;
		enabled = state;
	}
	
	/**
	 * Disabling always deactivates; enabling restores the state given at construction.
	 */
	public void disable() {
		owner.setActive(false);
	}

	public void enable() {
		owner.setActive(enabled);
	}
	
}
