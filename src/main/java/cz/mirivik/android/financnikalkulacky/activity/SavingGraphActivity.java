/*
 * Shows yearly savings amounts and interest, passed in as float-array extras. They appear first as
 * a three-column table of year, amount and interest, then as an AChartEngine bar chart of both
 * series in thousands. Table row i and chart bar i+1 both come from index i of the two arrays.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 
 * Aktivita pro zobrazeni grafu pro vypocet sporeni
 */
public class SavingGraphActivity extends AdMobActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saving_graph);
		
		Bundle b = getIntent().getExtras();
		// Both arrays come from SavingActivity.onChartClick. urok must be at least as long as
		// castka, whose length sets the number of rows and bars.
		float[] castka = b.getFloatArray(Constants.EXTRA_SAVING_CASTKA);
		float[] urok = b.getFloatArray(Constants.EXTRA_SAVING_UROK);
		// This is one more than the year count, so the X axis runs from 0 to n+1 and the bars at
		// 1..n have room at both ends. For example, 10 years gives an axis from 0 to 11.
		int time = castka.length+1;
				
		LinearLayout column1 = (LinearLayout) findViewById(R.id.column1);
		LinearLayout column2 = (LinearLayout) findViewById(R.id.column2);
		LinearLayout column3 = (LinearLayout) findViewById(R.id.column3);
		for(int i = 0; i < castka.length; i++) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(getResources().getColor(R.color.mainDarker));
			tv.setText((i+1)+"");
			// Odd indices (the 2nd, 4th and later rows) get the shaded background in the first and
			// third columns, which stripes the table. The middle column always uses the main
			// colour.
			if(i%2==1)
				tv.setBackgroundColor(getResources().getColor(R.color.background_bottom));
			tv.setPadding(0, 4, 0, 4);
			column1.addView(tv);
			
			tv = new TextView(this);
			tv.setBackgroundColor(getResources().getColor(R.color.main));
			tv.setTextColor(getResources().getColor(R.color.text_white));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(App.currencyFormat.format(castka[i]));
			tv.setPadding(0, 4, 0, 4);
			column2.addView(tv);
			
			tv = new TextView(this);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(getResources().getColor(R.color.mainDarker));
			tv.setText(App.currencyFormat.format(urok[i]));
			if(i%2==1)
				tv.setBackgroundColor(getResources().getColor(R.color.background_bottom));
			tv.setPadding(0, 4, 0, 4);
			column3.addView(tv);
		}
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		XYSeries series1 = new XYSeries("částky");
		XYSeries series2 = new XYSeries("uroky");
		for(int i = 1; i <= castka.length; i++) {
			// Values are divided by 1000 to match the Y title in thousands; for example, 125000 is
			// plotted as 125.
			series1.add(i, castka[i-1]/1000);
			series2.add(i, urok[i-1]/1000);
		}
		
		// The Y axis top is the larger peak of the two series, so neither set of bars is cut off.
		double max = series1.getMaxY() > series2.getMaxY() ? series1.getMaxY() : series2.getMaxY();
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
		renderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
		renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
		renderer.setAntialiasing(true);
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(getResources().getColor(R.color.mainDarker));
		renderer.setBackgroundColor(getResources().getColor(R.color.mainDarker));
		renderer.setLabelsColor(getResources().getColor(R.color.text_white));
		renderer.setXLabelsColor(getResources().getColor(R.color.text_white));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.text_white));
		renderer.setAxesColor(getResources().getColor(R.color.transparent));
		
		renderer.setXTitle("Počet let");
		renderer.setYTitle("Částka v tis. Kč");
		renderer.setXLabels(5);
		renderer.setYLabels(6);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(time);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(max);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		final int[] margins = renderer.getMargins();
		
		//zvetseni leveho okraje
		margins[1] = (int) (margins[1]+getResources().getDimension(R.dimen.margin_chart_left));
		
		renderer.setMargins(margins);
		renderer.setBarSpacing(0);
		
		// Series renderers pair with the dataset's series by order: the first colours the amounts
		// and the second colours the interest.
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(getResources().getColor(R.color.main));
		renderer.addSeriesRenderer(r);
		r = new SimpleSeriesRenderer();
		r.setColor(getResources().getColor(R.color.background_white));
		renderer.addSeriesRenderer(r);
		
		GraphicalView chartView = ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.DEFAULT);
		chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout grafLayout = (LinearLayout) findViewById(R.id.grafLayout);
		// Index 0 places the chart before any views grafLayout already contains.
		grafLayout.addView(chartView, 0);
	}
}
