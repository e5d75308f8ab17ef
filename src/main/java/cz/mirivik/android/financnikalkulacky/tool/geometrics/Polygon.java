package cz.mirivik.android.financnikalkulacky.tool.geometrics;

import java.util.ArrayList;

/**
 * Even-odd test: a horizontal segment from the leftmost x to the tested point is checked against
 * every edge.
 */
public class Polygon
{
    ArrayList<Point2D> _points;
    private double _minX = Double.MAX_VALUE;
    private double _minY = Double.MAX_VALUE;

    public Polygon(ArrayList<Point2D> polygonPoints)
    {
        _points = polygonPoints;
        for (Point2D point : polygonPoints)
        {
            if (_minX > point.getX())
                _minX = point.getX();

            if (_minY > point.getY())
                _minY = point.getY();
        }
    }

    public boolean isPointInside(Point2D point)
    {
        // With fewer than two vertices the result is always false. An empty list also leaves _minX
        // at Double.MAX_VALUE.
        if (_points.size() > 1)
        {
            Point2D fictionalEndPoint = new Point2D(_minX, point.getY());
            Line polygonLine = null;
            Line fictionalLine = new Line(fictionalEndPoint, point);

            int interserctionCount = 0;

            //set first point (last)
            Point2D prevPoint = _points.get(_points.size() - 1);

            for (Point2D currentPoint : _points)
            {
                polygonLine = new Line(prevPoint, currentPoint);

                // An edge counts only when its ends lie on either side of the point's height, one
                // end counting as above, so a vertex at that height is crossed once and not twice.
                if (((prevPoint.getY() > point.getY()) != (currentPoint.getY() > point.getY()))
                        && fictionalLine.intersect(polygonLine))
                    interserctionCount++;

                prevPoint = currentPoint;
            }

            // An odd crossing count means inside.
            return ((interserctionCount % 2) == 1);
        }
        return false;
    }
}
