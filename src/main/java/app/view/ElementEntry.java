/*
 * Mutable pair of a Swing text Element and a String, with package-visible fields and no behaviour.
 */
package app.view;

import javax.swing.text.Element;

final class ElementEntry {
		
	Element element;
	String text;

}
