/*
 * Immutable token whose only behaviour is returning, from toString, the string it was built with.
 */
package app.view;

final class NamedToken {
	
	private final String s;

	NamedToken(String string) {
		s = string;
	}
	
	public String toString(){
		return s;
	}

}
