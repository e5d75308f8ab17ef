package cz.mirivik.android.financnikalkulacky.tool.geometrics;

/**
 * Segment between two endpoints. The slope-intercept form is computed once here, so later changes
 * to the endpoint objects do not update _slope or _intercept.
 */
public class Line
{
    private Point2D _point1 = null; //the first endpoint of line
    private Point2D _point2 = null; // the second endpoint of line
    private double _slope; // slpe of the line
    private double _intercept; //y intercept

    public Line(final Point2D point1, final Point2D point2)
    {
        _point1 = point1;
        _point2 = point2;

        // compute coeficients of line equation
        if(point1.getX() == point2.getX())
            _slope = Double.NaN;
        else
            //According to the formula y1 = ax1 + b;  y2 = ax2 + b;
            //It follows that a =- (y2 - y1) / (x1 - x2);		b = y1 - ax1;
            _slope = - (point2.getY() - point1.getY()) / (point1.getX() - point2.getX());

        // For a vertical segment _slope is NaN, so _intercept is NaN too. The vertical branches in
        // intersect therefore use only the x coordinate of the vertical segment.
        _intercept = point1.getY() - (_slope * point1.getX());
    }


    /**
     *
     * @param line (line cannot be null)
     * @return true - lines are intersected, otherwise false
     */
    public boolean intersect(final Line line)
    {
        // Computing segments intersection point equal to solve this equetion:
        // y1 = ax1 + b;    y2 = ax2 + b;
        // => x = (b2 -b1) / (a1 - a2);     y = ax + b

        Point2D intersectionPoint = null;

        // segments are parallel
        if(_slope == line._slope)
            return false;

        // this segment is vertical
        else if(_point1.getX() == _point2.getX())
            intersectionPoint = new Point2D(_point1.getX(), (line._slope * _point1.getX()) + line._intercept);

            // specified line is vertical
        else if(line._point1.getX() == line._point2.getX())
            intersectionPoint = new Point2D(line._point1.getX(), (_slope * line._point1.getX()) + _intercept);

        else
        {
            // Example: y = 2x + 1 and y = -x + 4 give x = (4 - 1) / (2 - (-1)) = 1 and y = 3.
            double intersectionX = (line._intercept - _intercept) / (_slope - line._slope);
            intersectionPoint = new Point2D(intersectionX, (_slope * intersectionX) + _intercept);
        }

        // intersection point must be inside of the bounding rectangles
        return isInRect(intersectionPoint, _point1, _point2) && isInRect(intersectionPoint, line._point1, line._point2);
    }


    /**
     * Bounds are inclusive, so a point on an endpoint or on an edge of the rectangle counts as
     * inside.
     */
    private static boolean isInRect(final Point2D point, final Point2D endpoint1, final Point2D endpoint2)
    {
        return  (((point.getX() >= Math.min(endpoint1.getX(), endpoint2.getX())) &&
                point.getX() <= Math.max(endpoint1.getX(), endpoint2.getX())) &&
                (point.getY() >= Math.min(endpoint1.getY(), endpoint2.getY())) &&
                point.getY() <= Math.max(endpoint1.getY(), endpoint2.getY()));
    }
}
