/*
 * Shows two per-index float arrays from the intent extras as a three-column table and as a bar
 * chart. Each index i adds a row with the number i+1 and both amounts formatted as whole currency.
 * The same values, divided by 1000, become two XYSeries plotted at x = 1..n. Both the table and
 * the chart loop over arrayS's length and read arrayU at the same index, so the arrays are
 * expected to be equally long. The chart view is built with achartengine and inserted first into
 * grafLayout.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MortgageGraphActivity extends AdMobActivity
{
	
	protected void onCreate(Bundle savedInstanceState)
	{		
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_mortgage_graph);
	    
	    // These extras are filled by MortgageActivity.onChartClick.
	    Bundle bundle = getIntent().getExtras();	    
	    float[] arrayS = bundle.getFloatArray(Constants.EXTRA_MORTGAGE_SPLATKA);
	    float[] arrayU = bundle.getFloatArray(Constants.EXTRA_MORTGAGE_UROK);
	    
	    // One slot past the last bar. For example, 20 entries give an x axis from 0 to 21, so the
	    // bars at 1 and 20 are not cut off at the edges.
	    int xMax = arrayS.length + 1; 
	    TextView textTV;
	    
	    //Tabulka
	    LinearLayout mortgageTableIT = (LinearLayout) findViewById(R.id.column1);
	    LinearLayout mortgageTableSPLATKA = (LinearLayout) findViewById(R.id.column2);
	    LinearLayout mortgageTableUROK = (LinearLayout) findViewById(R.id.column3);

	    // A space is forced as the grouping separator and there are no fraction digits. For
	    // example, 15000.6 is rounded and shown as "15 001 Kč".
	    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
	    symbols.setGroupingSeparator(' ');
	    DecimalFormat currencyFormat = new DecimalFormat("#,### Kč",symbols);
	    
	    for (int i = 0; i < arrayS.length; i++)
	    {
	        textTV = new TextView(this);
	        textTV.setGravity(Gravity.CENTER_HORIZONTAL);
	        textTV.setTextColor(getResources().getColor(R.color.mainDarker));
	        textTV.setText(""+(i+1));
	        // Odd indexes (the 2nd, 4th, … rows) get the alternate background in the first and
	        // third columns, while the middle column always uses the main colour.
	        if(i%2==1) {
	        	textTV.setBackgroundColor(getResources().getColor(R.color.background_bottom)); // sudá řádka
	        }
	        textTV.setPadding(0, 4, 0, 4);
	        mortgageTableIT.addView(textTV);
	        
	        textTV = new TextView(this);
	        textTV.setBackgroundColor(getResources().getColor(R.color.main));
	        textTV.setTextColor(getResources().getColor(R.color.text_white));
	        textTV.setGravity(Gravity.CENTER_HORIZONTAL);
	        textTV.setText( currencyFormat.format(arrayS[i]) );
	        textTV.setPadding(0, 4, 0, 4);
	        mortgageTableSPLATKA.addView(textTV);
	        
	        textTV = new TextView(this);
	        textTV.setGravity(Gravity.CENTER_HORIZONTAL);
	        textTV.setTextColor(getResources().getColor(R.color.mainDarker));
	        textTV.setText( currencyFormat.format(arrayU[i]) );
	        if(i%2==1) {
	        	textTV.setBackgroundColor(getResources().getColor(R.color.background_bottom)); // sudá řádka
	        }
	        textTV.setPadding(0, 4, 0, 4);
	        mortgageTableUROK.addView(textTV);
	    }    	    
	    
	    //Graf
	    XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();        
        XYSeries splatkaSeries = new XYSeries("splatky");
        XYSeries urokSeries = new XYSeries("uroky");

        // Values are divided by 1000 to match the Y title in thousands; for example, 12500 is
        // plotted as 12.5.
        for (int i=1; i<=arrayS.length; i++)
        {
               splatkaSeries.add( i, arrayS[i-1]/1000 );
               urokSeries.add( i, arrayU[i-1]/1000 );
        }        
        
        // The larger maximum of the two series becomes the Y axis top, so the tallest bar of
        // either series reaches the top.
        double maxi;
        if(splatkaSeries.getMaxY() > urokSeries.getMaxY())
        	maxi = splatkaSeries.getMaxY();
        else
        	maxi = urokSeries.getMaxY();

        mDataset.addSeries(splatkaSeries);
        mDataset.addSeries(urokSeries);

        XYMultipleSeriesRenderer multipleRenderers = new XYMultipleSeriesRenderer();

        multipleRenderers.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        multipleRenderers.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        multipleRenderers.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.text_chart));
        
        multipleRenderers.setAntialiasing(true);
        multipleRenderers.setShowLegend(false);
        multipleRenderers.setPanEnabled(false, false);
        multipleRenderers.setZoomEnabled(false);
        multipleRenderers.setApplyBackgroundColor(true);
        
        multipleRenderers.setMarginsColor(getResources().getColor(R.color.mainDarker));
        multipleRenderers.setBackgroundColor(getResources().getColor(R.color.mainDarker));        
        multipleRenderers.setLabelsColor(getResources().getColor(R.color.text_white));
        multipleRenderers.setXLabelsColor(getResources().getColor(R.color.text_white));
        multipleRenderers.setYLabelsColor(0, getResources().getColor(R.color.text_white));
        multipleRenderers.setAxesColor(getResources().getColor(R.color.transparent));
        
        multipleRenderers.setXTitle("                      Počet let");
        multipleRenderers.setYTitle("Částka v tis. Kč");

        multipleRenderers.setXLabels(5);
        multipleRenderers.setYLabels(6);

        // Fixing the axis bounds here, together with the disabled pan and zoom, keeps the chart
        // showing every bar.
        multipleRenderers.setXAxisMin(0);
        multipleRenderers.setXAxisMax(xMax);
        multipleRenderers.setYAxisMin(0);
        
        multipleRenderers.setYAxisMax(maxi);
        
        multipleRenderers.setXLabelsAlign(Paint.Align.CENTER);
        multipleRenderers.setYLabelsAlign(Paint.Align.RIGHT);
        
        // Index 1 of the achartengine margins is the left margin; it is widened so the
        // right-aligned Y labels fit.
        int[] margins = multipleRenderers.getMargins();
        margins[1] = (int) (margins[1] + getResources().getDimension(R.dimen.margin_chart_left));
        multipleRenderers.setMargins(margins);
        
        multipleRenderers.setBarSpacing(0);
        
        // Renderers are matched to series by order, so this first one colours splatkaSeries and
        // the next one colours urokSeries.
        SimpleSeriesRenderer splatkaRenderer = new SimpleSeriesRenderer();
        splatkaRenderer.setColor(getResources().getColor(R.color.main)); //splatka
        multipleRenderers.addSeriesRenderer(splatkaRenderer);
        
        SimpleSeriesRenderer urokRenderer = new SimpleSeriesRenderer();
        urokRenderer.setColor(getResources().getColor(R.color.background_white)); //urok
        multipleRenderers.addSeriesRenderer(urokRenderer);
        
        // The DEFAULT bar type draws the two series side by side at each x instead of stacking
        // them.
        GraphicalView achartEngineView= ChartFactory.getBarChartView(this, mDataset, multipleRenderers, BarChart.Type.DEFAULT);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        achartEngineView.setLayoutParams(params);
        LinearLayout ll = (LinearLayout) findViewById(R.id.grafLayout);
        // Index 0 puts the chart before any other children of grafLayout.
        ll.addView(achartEngineView,0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    getMenuInflater().inflate(R.menu.menu_info, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
			case R.id.action_info:
			    // Opens the same info entry as the calculator screen.
			    startActivity(InfoActivity.createIntent(this, InfoActivity.MORTGAGE_INFO_ID));
			    return true;
				
			default:
			    return super.onOptionsItemSelected(item);
	    }
	}
}
