/*
 * An empty class with no fields or methods.
 */
package app.view;

class Marker
{
}
