/*
 * Holds a mutable pair of double coordinates, read and changed through getters and setters,
 * serving as the point type for lines, polygons and map touches.
 */
package cz.mirivik.android.financnikalkulacky.tool.geometrics;

public class Point2D
{
    private double _x;
    private double _y;

    public Point2D(final double x, final double y)
    {
        _x = x;
        _y = y;
    }

    public void setX(final double x)
    {
        _x = x;
    }

    public void setY(final double y)
    {
        _y = y;
    }

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }
}
