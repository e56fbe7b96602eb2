/*
 * Value object whose text reports that sloppy rect painting is off.
 */
package app.view;

final class SloppyRectLabel
{

    public String toString()
    {
        return "sloppy rect painting off";
    }
}
