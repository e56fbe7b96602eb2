/*
 * Holds four inset distances and four dx, dy, dw, dh values set at construction and exposed
 * through getters. The fields are package-private and not final, so code in the same package can
 * change them.
 */
package app.view;

public final class InsetValues
{
	double left;
	double top;
	double right;
	double bottom;

	/**
	 * These four are stored independently of the insets; nothing here derives one set from the
	 * other.
	 */
	double dx;
	double dy;
	double dw;
	double dh;

	public InsetValues( double left, double top, double right, double bottom,
	                    double dx, double dy, double dw, double dh )
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.dx = dx;
		this.dy = dy;
		this.dw = dw;
		this.dh = dh;
	}

	public double getLeft()
	{
		return left;
	}

	public double getTop()
	{
		return top;
	}

	public double getRight()
	{
		return right;
	}

	public double getBottom()
	{
		return bottom;
	}

	public double getDx()
	{
		return dx;
	}

	public double getDy()
	{
		return dy;
	}

	public double getDw()
	{
		return dw;
	}

	public double getDh()
	{
		return dh;
	}
}
