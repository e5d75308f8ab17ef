/* Stand-in for AChartEngine (served by no registry): keeps what it is given and draws the series. */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
