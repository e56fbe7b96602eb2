/*
 * Base for shape elements linked by parent and next references; subclasses transform coordinate
 * arrays of doubles or floats with an AffineTransform and return an int.
 */
package app.view;

import java.awt.geom.AffineTransform;

abstract   class ShapeNode implements ShapeElement {
    ShapeNode parent; 
    ShapeNode next; 

    abstract int transformDoubles (double[] data, AffineTransform at);
    
    abstract int transformFloats (float [] data, AffineTransform at);

    public ShapeElement getParent () {
        return this.parent;
    }
    
    public ShapeElement getNext () {
       return this.next;
    }
}
