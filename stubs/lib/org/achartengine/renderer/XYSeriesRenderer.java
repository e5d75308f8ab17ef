/* Stand-in for AChartEngine (served by no registry): keeps what it is given and draws the series. */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
