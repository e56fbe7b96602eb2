/*
 * Linearly blends two colors channel by channel, including alpha. create builds a ramp from colors
 * that may be null by substituting the other color made fully transparent, so a one-sided ramp
 * fades in or out.
 */
package app.view;

import java.awt.Color;

final class ColorRamp {

    final static int CHANNEL_RED = 0;
    final static int CHANNEL_GREEN = 1;
    final static int CHANNEL_BLUE = 2;
    final static int CHANNEL_ALPHA = 3;

    /**
     * RGBA components indexed by the CHANNEL_ constants, captured once at construction.
     */
    final int fromRgba[], toRgba[];
    
    public ColorRamp( final Color from, final Color to ) {
        super();
        this.fromRgba = new int[] { from.getRed(),
                                    from.getGreen(),
                                    from.getBlue(),
                                    from.getAlpha() };
        this.toRgba = new int[] { to.getRed(),
                                  to.getGreen(),
                                  to.getBlue(),
                                  to.getAlpha() };
    }

    /**
     * A factor of 0 yields the from color and 1 the to color; each channel is cast to int,
     * truncating, so red from 0 to 255 at 0.5 gives 127. Outside 0..1 a channel can leave 0..255,
     * which the Color constructor rejects with IllegalArgumentException.
     */
    public Color interpolate( final double factor ) {
        final double revFactor = 1.0d - factor;
        return new Color( (int) (revFactor * this.fromRgba[CHANNEL_RED] + factor * this.toRgba[CHANNEL_RED]),
                          (int) (revFactor * this.fromRgba[CHANNEL_GREEN] + factor * this.toRgba[CHANNEL_GREEN]),
                          (int) (revFactor * this.fromRgba[CHANNEL_BLUE] + factor * this.toRgba[CHANNEL_BLUE]),
                          (int) (revFactor * this.fromRgba[CHANNEL_ALPHA] + factor * this.toRgba[CHANNEL_ALPHA]) );
    }

    /**
     * Both null gives null; from null and opaque blue gives a ramp from transparent blue to opaque
     * blue.
     */
    static ColorRamp create( final Color from, final Color to ) {
        if ( ( null == from ) ) {
            if ( ( null == to ) ) {
                return null;
            } else {
                final Color c = withZeroAlpha( to );
                return new ColorRamp( c, to );
            }
        } else {
            if ( ( null == to ) ) {
                final Color c = withZeroAlpha( from );
                return new ColorRamp( from, c );
            } else {
                return new ColorRamp( from, to );
            }
        }
    }

    private static Color withZeroAlpha( final Color from ) {
        return new Color( from.getRed(),
                          from.getGreen(),
                          from.getBlue(),
                          0 );
    }
}
