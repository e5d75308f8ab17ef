/*
 * Shows net wage statistics for a Czech region chosen on a clickable map: two summary values, a
 * period table and a line chart of average and median wage. Map regions are built from resource
 * integer arrays of polygon corners, scaled to fractions of the map image size, and handed to
 * MapCZDistrictCliableManager. Choosing a region (or the whole-country button) stores it as the
 * last used district and calls setDataFor, which draws from NetWageData's cache. On a cache miss
 * it starts a download whose listener caches the response and calls setDataFor again for the same
 * district. Each screen resume also counts toward the interstitial ad counter inherited from
 * AdMobActivity.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticResponse;
import cz.mirivik.android.financnikalkulacky.model.NetWageData;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.tool.geometrics.Point2D;
import cz.mirivik.android.financnikalkulacky.tool.geometrics.Polygon;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager.District;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager.MapDistrictDefinition;
import cz.mirivik.android.financnikalkulacky.ui.ResultLine;
import cz.mirivik.android.financnikalkulacky.util.NetWageStatsChecker;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AverageNetWageStatsActivity extends SideMenuActivity {

    ResultLine rlAverageNetWage, rlMedianNetWage;
    LinearLayout llTableHeader, llTableBody, llGraphLayout;
    ImageView iwMap;
    TextView tvDistrictTitle;
    MapCZDistrictCliableManager _mapManager;
    /**
     * Districts already reported to analytics during the life of this activity instance; it starts
     * empty again whenever the activity is recreated.
     */
    ArrayList<District> _analyticsSendedDistricts = new ArrayList<>();
    
    public AverageNetWageStatsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_average_net_wage_stats);

        iwMap = (ImageView) findViewById(R.id.iwMap);
        tvDistrictTitle = (TextView) findViewById(R.id.tvDistrictTitle);
        rlAverageNetWage = (ResultLine) findViewById(R.id.rlAverageNetWage);
        rlMedianNetWage = (ResultLine) findViewById(R.id.rlMedianNetWage);
        llGraphLayout = (LinearLayout) findViewById(R.id.llGraphLayout);
        llTableHeader = (LinearLayout) findViewById(R.id.llTableHeader);
        llTableBody = (LinearLayout) findViewById(R.id.llTableBody);

        _mapManager = new MapCZDistrictCliableManager(iwMap, this);
        // The map is told which district to highlight before the click listener is attached, so
        // restoring the stored selection does not load data through the listener; setDataFor below
        // loads it once.
        initMapManagerDistricts(PreferenceTool.getInstance().getLastUsedDistrict());
        _mapManager.setOnMapDistrictClickListener(new DefaultOnDistrictClickListener());

        initTableHeader();

        setDataFor(PreferenceTool.getInstance().getLastUsedDistrict());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInterstitial();
    }

    /**
     * Registers districts 1 to 14, each with its outline and highlighted map image, and then
     * selects the given one.
     */
    private void initMapManagerDistricts(District selectedDistrict) {
        double imgOriginalWidth = getResources().getInteger(R.integer.map_img_original_width);
        double imgOriginalHeight = getResources().getInteger(R.integer.map_img_original_height);

        initDistrict(1, R.array.district_1, R.drawable.map_cz_1, imgOriginalWidth, imgOriginalHeight);
        initDistrict(2, R.array.district_2, R.drawable.map_cz_2, imgOriginalWidth, imgOriginalHeight);
        initDistrict(3, R.array.district_3, R.drawable.map_cz_3, imgOriginalWidth, imgOriginalHeight);
        initDistrict(4, R.array.district_4, R.drawable.map_cz_4, imgOriginalWidth, imgOriginalHeight);
        initDistrict(5, R.array.district_5, R.drawable.map_cz_5, imgOriginalWidth, imgOriginalHeight);
        initDistrict(6, R.array.district_6, R.drawable.map_cz_6, imgOriginalWidth, imgOriginalHeight);
        initDistrict(7, R.array.district_7, R.drawable.map_cz_7, imgOriginalWidth, imgOriginalHeight);
        initDistrict(8, R.array.district_8, R.drawable.map_cz_8, imgOriginalWidth, imgOriginalHeight);
        initDistrict(9, R.array.district_9, R.drawable.map_cz_9, imgOriginalWidth, imgOriginalHeight);
        initDistrict(10, R.array.district_10, R.drawable.map_cz_10, imgOriginalWidth, imgOriginalHeight);
        initDistrict(11, R.array.district_11, R.drawable.map_cz_11, imgOriginalWidth, imgOriginalHeight);
        initDistrict(12, R.array.district_12, R.drawable.map_cz_12, imgOriginalWidth, imgOriginalHeight);
        initDistrict(13, R.array.district_13, R.drawable.map_cz_13, imgOriginalWidth, imgOriginalHeight);
        initDistrict(14, R.array.district_14, R.drawable.map_cz_14, imgOriginalWidth, imgOriginalHeight);

        _mapManager.setSelectedDirstrict(selectedDistrict);
    }

    private void initDistrict(int districtId, int districtPointArrayResId, int clickedImageResId, double imgOriginalWidth, double imgOriginalHeight) {
         // The numeric id is used directly as an index into District.values(), so ordinal 0 gets
         // no map polygon here and ids must stay within the enum's range.
         MapDistrictDefinition districtDef = new MapDistrictDefinition(District.values()[districtId]);
         int[] polygonPoints = getResources().getIntArray(districtPointArrayResId);
         districtDef.setPolygon(new Polygon(refactorIntArrayToPoints(polygonPoints, imgOriginalWidth, imgOriginalHeight)));
         districtDef.setClickedImgResId(clickedImageResId);
         _mapManager.addDistrictDefinition(districtDef);
    }

    /**
     * The array alternates x and y in original-image pixels; dividing by the original size gives
     * coordinates as fractions of the image, e.g. {300, 150} on a 600 by 300 image becomes (0.5,
     * 0.5). With an odd-length array, the last value is ignored because the loop stops at length -
     * 1.
     */
    private ArrayList<Point2D> refactorIntArrayToPoints(int[] intArray, double imgOriginalWidth, double imgOriginalHeight) {
        ArrayList<Point2D> resultArray = new ArrayList<Point2D>(intArray.length / 2);

        for (int i = 0; i < intArray.length - 1; i += 2) {
            resultArray.add(new Point2D(intArray[i] / imgOriginalWidth, intArray[i + 1] / imgOriginalHeight));
        }

        return resultArray;
    }

    private void initTableHeader() {
        llTableHeader.removeAllViews();
        // Built with the same row layout as the body rows, so the columns line up; body rows must
        // pass period, median and average in this order.
        View lineView = getLineView("Období", "Medián", "Průměr");
        llTableHeader.addView(lineView);
    }

    private void setDataFor(District selectedDistrict) {
        sendAnaliticsIfUnique(selectedDistrict);

        // The cached list must hold at least one entry, because its last entry fills the two
        // summary lines; that same entry becomes the top row of the table, which is filled in
        // reverse.
        ArrayList<NetWageData> data = NetWageData.getDataIfCashed(selectedDistrict);

        if (data != null) {
            tvDistrictTitle.setText(selectedDistrict.getName());
            rlAverageNetWage.setResult(String.format("%.0f", data.get(data.size() - 1).getAverageNetWage()));
            rlMedianNetWage.setResult(String.format("%.0f", data.get(data.size() - 1).getMedianNetWage()));

            createTableBody(data);
            createGraph(data);
        } else {
            NetWageStatsChecker statsChecker = new NetWageStatsChecker();
            // The listener captures the district chosen now, so a finished download reloads this
            // district even if the selection changes meanwhile.
            statsChecker.setWageDownloadListener(new DefaultWageDownloadListener(selectedDistrict));
            statsChecker.downloadData();
            showWaitDialog("Stahuji data");
        }
    }

    private void sendAnaliticsIfUnique(District selectedDistrict) {
        // Each district is reported at most once per activity instance, however often it is
        // selected again.
        if (!_analyticsSendedDistricts.contains(selectedDistrict)) {
            _analyticsSendedDistricts.add(selectedDistrict);

            // Events are skipped while a debugger is attached.
            if (!Debug.isDebuggerConnected()) {
                AnalyticsUtils.fireEvent(
                        this,
                        Constants.CATEGORY_STATISTICS,
                        selectedDistrict.getName(),
                        null,
                        null,
                        null
                );
            }
        }
    }

    /**
     * Picks which x positions get a period label, so that long series do not crowd the axis. Under
     * 5 points all are labelled; otherwise the first and last always are; with 5 or 6 points only
     * index 2 is added. From 7 points, index - 1 must equal round(size / 4) or twice that: size 8
     * labels 0, 3, 5 and 7, and size 10 (2.5 rounds to 3) labels 0, 4, 7 and 9.
     */
    private boolean shouldAddXTextLabel(int index, int dataSize) {
        if (dataSize < 5) {
            return true;
        }

        if (index == 0 || index == dataSize - 1) {
            return true;
        }

        if (dataSize < 7) {
            return index == 2;
        }

        float aproxPart = dataSize / 4f;
        index--;

        return (Math.round(aproxPart) == index) || (Math.round(aproxPart) * 2 == index);
    }

    private void createGraph(ArrayList<NetWageData> data) {
        llGraphLayout.removeAllViews();
        // getting values into two series
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        XYSeries averageNetWage = new XYSeries(getString(R.string.average));
        XYSeries medianNetWage = new XYSeries(getString(R.string.median));
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // Turns off the numeric x labels, so only the text labels added in the loop appear on the
        // axis; unlabelled points get an empty string.
        renderer.setXLabels(0);

        for (int i = 0; i < data.size(); i++) {
            averageNetWage.add(i, data.get(i).getAverageNetWage());
            medianNetWage.add(i, data.get(i).getMedianNetWage());

            if (shouldAddXTextLabel(i, data.size())) {
                renderer.addXTextLabel(i, data.get(i).getPeriodLabel(false));
            } else {
                renderer.addXTextLabel(i, "");
            }
        }

        // The y range spans both series, padded by 10 percent on each side: a maximum of 30000
        // becomes 33000 and a minimum of 20000 becomes 18000.
        double maxYMax = averageNetWage.getMaxY() > medianNetWage.getMaxY() ? averageNetWage.getMaxY() : medianNetWage.getMaxY();
        double minYMin = averageNetWage.getMinY() < medianNetWage.getMinY() ? averageNetWage.getMinY() : medianNetWage.getMinY();

        maxYMax *= 1.1;
        minYMin *= 0.9;

        dataset.addSeries(averageNetWage);
        dataset.addSeries(medianNetWage);

        renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        renderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        renderer.setAntialiasing(true);
        renderer.setShowLegend(true);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false);

        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(getResources().getColor(R.color.mainDarker));
        renderer.setBackgroundColor(getResources().getColor(R.color.mainDarker));
        renderer.setLabelsColor(getResources().getColor(R.color.text_white));
        renderer.setXLabelsColor(getResources().getColor(R.color.text_white));
        renderer.setYLabelsColor(0, getResources().getColor(R.color.text_white));
        renderer.setAxesColor(getResources().getColor(R.color.text_white));

        renderer.setXTitle("");
        renderer.setYTitle("");

        renderer.setYLabels(6);

        renderer.setXAxisMin(0);
        // With a single data point the x axis runs from 0 to 0.
        renderer.setXAxisMax(data.size() - 1);
        renderer.setYAxisMin(minYMin);
        renderer.setYAxisMax(maxYMax);

        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        // The margins array is ordered top, left, bottom, right, so the extra space is added on
        // the left, bottom and right sides only.
        int[] margins = renderer.getMargins();
        margins[1] += getResources().getDimension(R.dimen.margin_wage_stats_chart_left);
        margins[2] += getResources().getDimension(R.dimen.margin_wage_stats_chart_bottom);
        margins[3] += getResources().getDimension(R.dimen.margin_wage_stats_chart_right);

        renderer.setMargins(margins);

        // Series renderers pair with the series in the order they were added: this first one
        // colours the average line, and the second one colours the median line.
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.main));
        r.setLineWidth(getResources().getDimension(R.dimen.line_chart_width));
        renderer.addSeriesRenderer(r);

        r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.background_white));
        r.setLineWidth(getResources().getDimension(R.dimen.line_chart_width));
        renderer.addSeriesRenderer(r);


        GraphicalView chartView = ChartFactory.getLineChartView(this, dataset, renderer);
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The chart of the previous selection was removed above, so this is the only child.
        llGraphLayout.addView(chartView, 0);
    }

    /**
     * Rows run from the last list entry to the first. The separate counter i shades every second
     * row (the 2nd, 4th and so on) whatever the list order.
     */
    private void createTableBody(ArrayList<NetWageData> data) {
        llTableBody.removeAllViews();

        int i = 0;

        for (int j = data.size() - 1; j >= 0; j--) {
            View lineView = getTableLine(data.get(j));

            if (i++ % 2 == 1) {
                lineView.setBackgroundColor(getResources().getColor(R.color.background_bottom));
            }

            llTableBody.addView(lineView);
        }
    }

    private View getTableLine(NetWageData data) {
        return getLineView(data.getPeriodLabel(false), String.format("%.0f Kč", data.getMedianNetWage()), String.format("%.0f Kč", data.getAverageNetWage()));
    }

    private View getLineView(String column1, String column2, String column3) {
        View lineView = getLayoutInflater().inflate((R.layout.item_table_line_3_columns), null);
        ((TextView) lineView.findViewById(R.id.tvColumn1)).setText(column1);
        ((TextView) lineView.findViewById(R.id.tvColumn2)).setText(column2);
        ((TextView) lineView.findViewById(R.id.tvColumn3)).setText(column3);

        return lineView;
    }

    /**
     * Same path as a map selection, but for the whole-country district: the map highlight, the
     * stored choice and the displayed data are all switched to it.
     */
    public void onAllCrClick(View v) {
        _mapManager.setSelectedDirstrict(District.CelaCR);
        PreferenceTool.getInstance().setLastUsedDistrict(District.CelaCR);
        setDataFor(District.CelaCR);
    }

    private class DefaultOnDistrictClickListener implements MapCZDistrictCliableManager.OnMapDistrictClickListener {

        @Override
        public void onDistrictClicked(MapDistrictDefinition districtDefinition) {
            PreferenceTool.getInstance().setLastUsedDistrict(districtDefinition.getDistrict());
            setDataFor(districtDefinition.getDistrict());
        }

        @Override
        public void onDistrictUnselected() {
            // Clearing the map selection falls back to the whole-country figures.
            PreferenceTool.getInstance().setLastUsedDistrict(District.CelaCR);
            setDataFor(District.CelaCR);
        }
    }

    class DefaultWageDownloadListener implements NetWageStatsChecker.WageDownloadListener {

        District _usedDisctirct;

        public DefaultWageDownloadListener(District usedDistrict) {
            _usedDisctirct = usedDistrict;
        }

        @Override
        public void downloadCompleted(NetWageStatisticResponse response) {
            if (response != null) {
                hideWaitDialog();

                // When the response is cached, setDataFor for the same district now finds the data
                // and draws it; a response that cannot be transformed is reported as a failure
                // instead.
                if (NetWageData.transformAndCacheData(response)) {
                    setDataFor(_usedDisctirct);
                } else {
                    downloadFailed("Nepodařilo se rozpoznat data. Omlouváme se, ale statistika není k dispozici.");
                }

            } else {
                // A null response gets the same "data not recognised" message as data that could
                // not be transformed.
                downloadFailed("Nepodařilo se rozpoznat data. Omlouváme se, ale statistika není k dispozici.");
            }
        }

        @Override
        public void downloadFailed(String errorMessage) {
            // The wait dialog is hidden here too, since a failure reported by the checker does not
            // pass through downloadCompleted.
            hideWaitDialog();

            // Without an active connection, the message passed in is replaced by a no-connection
            // message, which tells the user more.
            if (!isNetworkAvailable()) {
                errorMessage = "Zařízení není připojené k internetu. Zkontrolujte internetové připojení.";
            }

            // If the error dialog cannot be shown, a short toast with a generic error is shown
            // instead.
            try {
                showErrorDialog("Chyba při získávání dat", errorMessage);
            } catch (Exception e) {
                showToast("Nastala chyba při získávání dat");
            }
        }

        private boolean isNetworkAvailable() {
            ConnectivityManager cm =
                    (ConnectivityManager) AverageNetWageStatsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

            // No active network yields null, which counts as offline.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        }

    }
}
