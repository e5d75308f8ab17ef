/* Stand-in for AChartEngine (served by no registry): keeps what it is given and draws the series. */
package org.achartengine.chart;

public class BarChart {
    public enum Type { DEFAULT }
}
