/* Stand-in for AChartEngine (served by no registry): keeps what it is given and draws the series. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series in its renderer's colour on the background within the axis ranges: bars side
 * by side at each x, or lines through the points. Labels and legend are left out.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        double xMin = renderer.getXAxisMin(), xSpan = renderer.getXAxisMax() - xMin;
        double yMin = renderer.getYAxisMin(), ySpan = renderer.getYAxisMax() - yMin;
        // AChartEngine fits unset axis ranges to the data. Here the limits default to 0, so unless
        // the caller sets them the span is zero and no series is drawn.
        if (xSpan <= 0 || ySpan <= 0) {
            return;
        }
        float xScale = (float) ((right - left) / xSpan), yScale = (float) ((bottom - top) / ySpan);
        int count = dataset.getSeriesCount();
        // Bars take 80% of one x unit, split evenly among the series, and the renderer's bar
        // spacing is ignored. For example, with xScale 50 px and 2 series, each bar is 20 px wide
        // and the first starts 20 px left of x.
        float barWidth = xScale * 0.8f / count;
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - xMin) * xScale;
                float y = bottom - (float) (series.getY(i) - yMin) * yScale;
                if (bars) {
                    float barLeft = x - xScale * 0.4f + s * barWidth;
                    canvas.drawRect(barLeft, Math.min(y, bottom), barLeft + barWidth, bottom, paint);
                } else {
                    paint.setStrokeWidth(r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1);
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
