/*
 * Mortgage calculator screen that takes three numeric inputs (etPujcka, etUrok, etDoba), restores
 * them from PreferenceTool and saves them again in onPause. calculate validates the inputs, packs
 * them into CalcArgs for MortgageCalc and runs a CalcTask. That task's ResultListener fills the
 * three result texts or hides them on error. Both buttons stay disabled while a task is pending
 * and are re-enabled in the callbacks. The last successful CalcResult is kept in result, which
 * onChartClick turns into per-index arrays for MortgageGraphActivity.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.calculs.MortgageCalc;
import cz.mirivik.android.financnikalkulacky.task.CalcTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

import java.util.Hashtable;
import java.util.Map;

public class MortgageActivity extends SideMenuActivity
{
	private EditText etPujcka;
	private EditText etUrok;
	private EditText etDoba;
	
	private TextView tvSplatka;
	private TextView tvUrokZToho;
	private TextView tvUrokCelkem;
	
	private View btCalculate;
	private View btChart;
	
	private CalcArgs args;
	private CalcResult result;
	
	private LinearLayout _llResultPanel;
	private ScrollView _svMainScrollView;
	
	/**
	 * Guard for the etUrok watcher: set just before its own setText so the nested afterTextChanged
	 * call only resets it and returns instead of rewriting the text again.
	 */
	private boolean noAction = false;
	
	protected void onCreate(Bundle savedInstanceState)
	{		
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_mortgage);
	    	    
	    etPujcka = (EditText)findViewById(R.id.et_pujcka);
	    etUrok = (EditText)findViewById(R.id.et_urok);
	    etDoba = (EditText)findViewById(R.id.et_doba);
	    
	    tvSplatka = (TextView)findViewById(R.id.tv_splatka);
	    tvUrokZToho = (TextView)findViewById(R.id.tv_urok_z_toho);
	    tvUrokCelkem = (TextView)findViewById(R.id.tv_urok_celkem);
	    
	    btCalculate =  findViewById(R.id.btCalculate);
	    btChart =  findViewById(R.id.btChart);
	    
	    _svMainScrollView =  (ScrollView)findViewById(R.id.svMainScrollView);
	    _llResultPanel =  (LinearLayout)findViewById(R.id.llResultPanel);
	    
	    btCalculate.setEnabled(true);
	    btChart.setEnabled(true);
	    
	    PreferenceTool preference = PreferenceTool.getInstance();
	    	    
	    // The texts are restored before the watcher is added, so the restored etUrok value is not
	    // normalised.
	    etPujcka.setText(preference.getString("mortgage_etPujcka", "3000000"));
	    etUrok.setText(preference.getString("mortgage_etUrok", "3"));
	    etDoba.setText(preference.getString("mortgage_etDoba", "20"));
	    
	    etUrok.addTextChangedListener(
			new TextWatcher() {
			         
				@Override
				public void afterTextChanged(Editable s) {
					
					if (noAction)
					{
						noAction = false;
						return;
					}
					
					if (s.length() > 0)
					{
						// Dots become commas and only the first comma is kept. Example: "1.5.2"
						// becomes "1,5,2", then "1***5,2", then "1***52", and finally "1,52". The
						// caret is then moved to the end.
						String text = s.toString().replace(".", ",");
						
						if (text.indexOf(",") != text.lastIndexOf(","))
						{
							text = text.replaceFirst(",", "***").replace(",", "").replace("***", ",");
						}
						
						noAction = true;
						
						etUrok.setText(text);
						etUrok.setSelection(etUrok.getText().length());
					}           
				}
			         
				@Override
				public void beforeTextChanged(CharSequence s, int start,
				int count, int after) { }
			         
				@Override
				public void onTextChanged(CharSequence s, int start, 
				int before, int count) { }
		});
	    
	    // Runs at once without analytics or scrolling, so the restored inputs show a result when
	    // the screen opens.
	    calculate(false, false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		showInterstitial();
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    
	    PreferenceTool preference = PreferenceTool.getInstance();
	    
	    // Saved under the same keys onCreate reads, so the next open restores these texts.
	    preference.storeString("mortgage_etPujcka", etPujcka.getText().toString());
	    preference.storeString("mortgage_etUrok", etUrok.getText().toString());
	    preference.storeString("mortgage_etDoba", etDoba.getText().toString());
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
			    startActivity(InfoActivity.createIntent(this, InfoActivity.MORTGAGE_INFO_ID));
			    return true;
				
			default:
			    return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * analytics sends an event on success and scroll moves the view to the result panel; both are
	 * true only for a button click.
	 */
	private void calculate(boolean analytics, final boolean scroll)
	{
		Float pujcka = CommonUtils.parseFloat(etPujcka.getText().toString());
		Float urok = CommonUtils.parseFloat(etUrok.getText().toString());
		Float doba = CommonUtils.parseFloat(etDoba.getText().toString());
		
		// Inputs are checked in order, and only the first unparsable one gets the error and focus.
		// The result is hidden and the chart disabled, so no stale figures stay visible.
		if (pujcka == null) 
		{
			etPujcka.setError(getString(R.string.error_required));
			etPujcka.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			
			return;
		}
		
		if (urok == null) 
		{
			etUrok.setError(getString(R.string.error_required));
			etUrok.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			
			return;
		}
		
		if (doba == null) 
		{
			etDoba.setError(getString(R.string.error_required));
			etDoba.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			
			return;
		}
		
		// Both buttons stay off until a callback runs, so the chart cannot open on an old or
		// missing result and no second calculation starts meanwhile.
		btChart.setEnabled(false);
		btCalculate.setEnabled(false);
		
		args = new CalcArgs();
		args.addArg(MortgageCalc.IN_PUJCKA, pujcka);
		args.addArg(MortgageCalc.IN_UROK, urok);
		args.addArg(MortgageCalc.IN_ROKY, doba);
		
		// String copies of the inputs, used only as the analytics event payload on success.
		final Map<String, String> valueMap = new Hashtable<String, String>();
		valueMap.put("pujcka", pujcka.toString());
		valueMap.put("urok", urok.toString());
		valueMap.put("doba", doba.toString());
		
		CalcTask task = new CalcTask(new ResultListener() 
			{			
				@Override
				public void onResultAvailable(CalcResult result) 
				{
					// Kept for onChartClick, which reads the per-index arrays from this result.
					MortgageActivity.this.result = result; 
					tvSplatka.setText(App.currencyFormat.format(result.getParam(MortgageCalc.OUT_SPLATKA)));
					tvUrokZToho.setText(App.currencyFormat.format(result.getParam(MortgageCalc.OUT_UROK)));
					tvUrokCelkem.setText(App.currencyFormat.format(result.getParam(MortgageCalc.OUT_UROK_CELKEM)));
					
					showResult();
					
					btCalculate.setEnabled(true);
					btChart.setEnabled(true);
					
					if (analytics)
					{
						AnalyticsUtils.fireEvent(MortgageActivity.this,
								Constants.CATEGORY_CALCULATE, Constants.ACTION_MORTGAGE, null,
								valueMap.get("pujcka"), valueMap);
					}
					
					if (scroll)
					{
						_svMainScrollView.setSmoothScrollingEnabled(true);
						// Posted rather than run directly, so the panel's top is read after any
						// pending layout pass.
						_svMainScrollView.post(new Runnable() 
						{            
						   @Override
						   public void run() 
						   {      
							   _svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
						   }
						});
					}
				}
				
				@Override
				public void onError() 
				{
					showToast(getString(R.string.error_calc));
					// No result for these inputs: the earlier texts and chart stay hidden.
					clearResult();
					
					btCalculate.setEnabled(true);
					// result still holds the previous success, so the chart stays disabled to keep
					// that stale data from being charted.
					btChart.setEnabled(false);
				}
			}, 3);
		
		task.execute(args);
	}
	
	/**
	 * INVISIBLE keeps the views' space, so the layout does not jump when results are hidden or
	 * shown.
	 */
	private void clearResult()
	{
		tvUrokCelkem.setVisibility(View.INVISIBLE);
		tvSplatka.setVisibility(View.INVISIBLE);
		tvUrokZToho.setVisibility(View.INVISIBLE);
	}
	
	private void showResult()
	{
		tvUrokCelkem.setVisibility(View.VISIBLE);
		tvSplatka.setVisibility(View.VISIBLE);
		tvUrokZToho.setVisibility(View.VISIBLE);
	}
	
	public void onCalculateClick(View view)
	{
		calculate(true, true);
	}
	
	/**
	 * Expects result to be set: btChart is disabled at the start of each calculate and enabled
	 * again only by onResultAvailable.
	 */
	public void onChartClick(View view)
	{
		// OUT_DOBA is rounded to an entry count. For example, 20.0 gives arrays of length 20, read
		// from keys with the suffixes "0" through "19".
		int doba = Math.round(result.getParam(MortgageCalc.OUT_DOBA));
		float[] splatka = new float[doba];
		float[] urok = new float[doba]; 
		
		for (int i = 0; i < doba; i++)
		{
			splatka[i] = result.getParam(MortgageCalc.OUT_POLE_SPLATKA + String.valueOf(i));
			urok[i] = result.getParam(MortgageCalc.OUT_POLE_UROK + String.valueOf(i));
		}
		
        Intent intent = new Intent(MortgageActivity.this, MortgageGraphActivity.class);
        intent.putExtra(Constants.EXTRA_MORTGAGE_SPLATKA, splatka);
        intent.putExtra(Constants.EXTRA_MORTGAGE_UROK, urok);
        startActivity(intent);
        
        AnalyticsUtils.fireEvent(MortgageActivity.this,
        		Constants.CATEGORY_CHART, Constants.ACTION_MORTGAGE, null, null, null);
	}

}
