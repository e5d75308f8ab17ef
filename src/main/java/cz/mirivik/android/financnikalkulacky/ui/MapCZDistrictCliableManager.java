/*
 * Turns taps on a map image into district selections. On a finger lift the touch is scaled to
 * fractions of the view's width and height and tested against each registered district polygon, so
 * polygons must use that 0 to 1 scale. The first containing district becomes selected and its
 * highlighted image is shown; tapping the selected district again restores the original drawable.
 * _selectedDirstrict is shared by the touch handler and setSelectedDirstrict, which selects by
 * district id without calling the listener.
 */
package cz.mirivik.android.financnikalkulacky.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cz.mirivik.android.financnikalkulacky.tool.geometrics.Point2D;
import cz.mirivik.android.financnikalkulacky.tool.geometrics.Polygon;

import java.util.ArrayList;

public class MapCZDistrictCliableManager
{

    ArrayList<MapDistrictDefinition> _districts;
    /**
     * Captured at construction and put back whenever nothing is selected.
     */
    Drawable _originMapImg;
    /**
     * Null means no district is selected.
     */
    MapDistrictDefinition _selectedDirstrict = null;
    private ImageView _mapView;
    OnMapDistrictClickListener _listener;

    public MapCZDistrictCliableManager(ImageView mapView, Context context)
    {
        _originMapImg = mapView.getDrawable();
        _mapView = mapView;
        _districts = new ArrayList<MapDistrictDefinition>();

        setUpMapDistrictListener();
    }

    public interface OnMapDistrictClickListener
    {
        void onDistrictClicked(MapDistrictDefinition district);

        void onDistrictUnselected();
    }

    public void setOnMapDistrictClickListener(OnMapDistrictClickListener listener)
    {
        _listener = listener;
    }

    public void addDistrictDefinition(MapDistrictDefinition districtDef)
    {
        _districts.add(districtDef);
    }

    /**
     * Only restores the image; both callers clear _selectedDirstrict themselves.
     */
    public void unselect()
    {
        _mapView.setImageDrawable(_originMapImg);
    }

    /**
     * Matches by id and never calls the listener. CelaCR clears the selection; re-selecting the
     * current district, or CelaCR when nothing is selected, returns early. An id with no
     * registered definition changes nothing.
     */
    public void setSelectedDirstrict(District district)
    {
        if (_selectedDirstrict == null && district.getId() == District.CelaCR.getId())
            return;

        if (_selectedDirstrict != null && district.getId() == _selectedDirstrict.getDistrict().getId())
            return;

        if (district.getId() == District.CelaCR.getId())
        {
            _selectedDirstrict = null;
            unselect();
        } else
        {
            // The loop does not stop at a match, so with several definitions for one id the last
            // one wins.
            for (MapDistrictDefinition districtDefinition : _districts)
            {
                if (districtDefinition.getDistrict().getId() == district.getId())
                {
                    _selectedDirstrict = districtDefinition;
                    _mapView.setImageResource(districtDefinition.getClickedImgResId());
                }
            }
        }
    }

    private void setUpMapDistrictListener()
    {
        _mapView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {


                // Only the finger lift is handled, but every event returns true so the view keeps
                // receiving the gesture up to ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // touch position relative to the map size
                    double x = (event.getX() / v.getWidth());
                    double y = (event.getY() / v.getHeight());

                    // For a tap at (150, 300) on a 600 by 400 view the point is (0.25, 0.75).
                    Point2D touchedPoint = new Point2D(x, y);

                    // List order decides which district wins where polygons overlap; a tap outside
                    // all of them leaves the selection unchanged.
                    for (MapDistrictDefinition distr : _districts)
                    {
                        if (distr.getPolygon().isPointInside(touchedPoint))
                        {
                            // Compared by reference, so only the same definition object counts as
                            // a repeat tap.
                            if (_selectedDirstrict != distr)
                            {
                                _selectedDirstrict = distr;
                                _mapView.setImageResource(distr.getClickedImgResId());

                                if (_listener != null)
                                    _listener.onDistrictClicked(distr);
                            } else
                            {
                                _selectedDirstrict = null;
                                unselect();

                                if (_listener != null)
                                    _listener.onDistrictUnselected();
                            }
                            break;
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Pairs a district with its hit-test polygon and highlighted image resource; the polygon must
     * be set before the definition can be tapped, since the touch handler calls it directly.
     */
    public static class MapDistrictDefinition
    {
        private Polygon _polygon;
        private int _clickedImgResId;
        private District _district;

        public MapDistrictDefinition(District district)
        {
            _district = district;
        }

        public Polygon getPolygon()
        {
            return _polygon;
        }

        public int getClickedImgResId()
        {
            return _clickedImgResId;
        }

        public void setPolygon(Polygon polygon)
        {
            _polygon = polygon;
        }

        public void setClickedImgResId(int clickedImgResId)
        {
            _clickedImgResId = clickedImgResId;
        }

        public District getDistrict()
        {
            return _district;
        }

    }

    /**
     * CelaCR, with id 0, is treated by setSelectedDirstrict as clearing the selection; the others
     * are matched against definitions by id.
     */
    public enum District
    {
    	/*Cela Česká Republika*/
    	CelaCR(0,"Celá ČR"),
    	
        /*Hlavní město Praha*/
        Praha(1,"Praha"),

        /*Středočeský kraj*/
        Stredocesky(2,"Středočeský kraj"),

        /*Jihočeský kraj*/
        Jihocesky(3,"Jihočeský kraj"),

        /*Plzeňský kraj*/
        Plzensky(4,"Plzeňský kraj"),

        /*Karlovarský kraj*/
        Karlovarsky(5,"Karlovarský kraj"),

        /*Ústecký kraj*/
        Ustecky(6,"Ústecký kraj"),

        /*Liberecký kraj*/
        Liberecky(7,"Liberecký kraj"),

        /*Královéhradecký kraj*/
        Kralovehradecky(8,"Královéhradecký kraj"),

        /*Pardubický kraj*/
        Pardubicky(9,"Pardubický kraj"),

        /*Olomoucký kraj*/
        Olomoucky(10,"Olomoucký kraj"),

        /*Moravskoslezský kraj*/
        Moravskoslezky(11,"Moravskoslezský kraj"),

        /*Jihomoravský kraj*/
        Jihomoravsky(12,"Jihomoravský kraj"),

        /*Zlínský kraj*/
        Zlinsky(13,"Zlínský  kraj"),

        /*Kraj Vysočina*/
        Vysocina(14,"Kraj Vysočina");

        private District(int id, String name)
        {
            _id = id;
            _name = name;
        }

        public int getId()
        {
            return _id;
        }

        public String getName()
        {
            return _name;
        }

        private int _id;
        private String _name;
    }

}
