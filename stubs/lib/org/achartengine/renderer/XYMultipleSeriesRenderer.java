/* Stand-in for AChartEngine (served by no registry): keeps what it is given and draws the series. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int[] margins = {20, 30, 10, 20};
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int marginsColor;
    /**
     * The values from labelsColor down to yLabelsAlign, and xTextLabels above, are only stored
     * because no getter exposes them. Axes, labels, titles, bar spacing, pan and zoom therefore
     * have no effect on drawing, unlike in AChartEngine.
     */
    private int labelsColor;
    private int xLabelsColor;
    private int yLabelsColor;
    private int axesColor;
    private int xLabels;
    private int yLabels;
    /**
     * These limits start at 0, whereas AChartEngine's defaults mark them unset so the chart fits
     * its data.
     */
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private double barSpacing;
    private float axisTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private boolean antialiasing;
    private boolean showLegend;
    private boolean panEnabledX;
    private boolean panEnabledY;
    private boolean zoomEnabled;
    private String xTitle;
    private String yTitle;
    private Paint.Align xLabelsAlign;
    private Paint.Align yLabelsAlign;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    /**
     * The scale argument is ignored and a single colour is kept, whereas AChartEngine keeps a
     * label colour for each scale.
     */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setXLabels(int count) { xLabels = count; }
    public void setYLabels(int count) { yLabels = count; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
    public boolean isAntialiasing() { return antialiasing; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setPanEnabled(boolean x, boolean y) { panEnabledX = x; panEnabledY = y; }
    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }
    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
}
