/*
 * Builds a ShapeResult from the NodeBox it is given.
 */
package app.view;

public interface ShapeFactory
{
  ShapeResult create(final NodeBox nodeBox);
}
