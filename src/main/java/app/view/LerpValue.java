/*
 * Linear interpolation from start to end. For example, with start 10 and end 20, a progress of
 * 0.25 gives 12.5. Progress is not clamped, so 1.5 gives 25.
 */
package app.view;

final class LerpValue implements Tween
{
    private final double start;
    private final double end;
    private double progress;
    
    public LerpValue(final double start, final double end) {
        this.progress = 0.0;
        this.start = start;
        this.end = end;
    }
    
    @Override
    public void setProgress(final double progress) {
        this.progress = progress;
    }
    
    @Override
    public double getValue() {
        return (1.0 - this.progress) * this.start + this.progress * this.end;
    }
    
    @Override
    public double getCurrentValue() {
        return (1.0 - this.progress) * this.start + this.progress * this.end;
    }
}
