/*
 * Calculates how savings grow from an initial amount, a monthly deposit, a yearly interest rate, a
 * duration and a tax choice. onCreate restores the inputs from preferences, and onPause saves them
 * back. calculate parses and checks the four fields, packs them into CalcArgs and hands them to an
 * asynchronous CalcTask. Its callback formats the total and the interest, shows the result and
 * re-enables the buttons. The last successful CalcResult is kept in a field so that onChartClick
 * can unpack the per-year amounts and interest into arrays for SavingGraphActivity. The tax choice
 * exists only as which of two views is enabled.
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
import cz.mirivik.android.financnikalkulacky.calculs.SavingCalc;
import cz.mirivik.android.financnikalkulacky.task.CalcTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * 
 * Aktivita pro vypocet sporeni
 */
public class SavingActivity extends SideMenuActivity {

	EditText editBase;
	EditText editDeposit;
	EditText editInterest;
	EditText editTime;
	TextView castka;
	TextView castka_urok;
	TextView tax;
	TextView taxZero;
	ScrollView _svMainScrollView;
	LinearLayout _llResultPanel;

	View btCalculate;
	View btChart;
	
	/**
	 * Promenna pro docasne potlaceni akce pri nastavovani korektniho desetinneho cisla v zadani urokove miry
	 */
	private boolean noAction = false;
	private CalcArgs args;
	/**
	 * Set only by a successful CalcTask callback and read by onChartClick. An error or a failed
	 * check leaves the previous value in place, but the chart button is disabled in both cases.
	 */
	private CalcResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saving);
		editBase = (EditText) findViewById(R.id.saving_base);
		editDeposit = (EditText) findViewById(R.id.month_deposit);
		editInterest = (EditText) findViewById(R.id.year_interest_rate);
		editTime = (EditText) findViewById(R.id.time_savings);
		castka = (TextView) findViewById(R.id.suma);
		castka_urok = (TextView) findViewById(R.id.interest_suma);
		tax = (TextView) findViewById(R.id.tax);
		taxZero = (TextView) findViewById(R.id.taxZero);
		_svMainScrollView = (ScrollView) findViewById(R.id.svMainScrollView);
		_llResultPanel = (LinearLayout) findViewById(R.id.llResultPanel);		
		
		btCalculate = findViewById(R.id.btCalculate);
		btChart = findViewById(R.id.btChart);
		
		//ulozene hodnoty
		PreferenceTool preferenceTool = PreferenceTool.getInstance();
		editBase.setText(preferenceTool.getString("saving_editBase", "0"));
		editDeposit.setText(preferenceTool.getString("saving_editDeposit", "10000"));
		editInterest.setText(preferenceTool.getString("saving_editInterest", "5"));
		editTime.setText(preferenceTool.getString("saving_editTime", "10"));
		// Exactly one of the two tax views is enabled, and the enabled one is the option not
		// chosen. A stored true (tax view enabled) therefore means zero tax is selected.
		tax.setEnabled(preferenceTool.getBoolean("saving_tax"));
		taxZero.setEnabled(!preferenceTool.getBoolean("saving_tax"));
		
		tax.setOnClickListener(new OnTaxClickListener());
		taxZero.setOnClickListener(new OnTaxClickListener());
		
		// Normalises the interest field so it holds at most one decimal separator, always a comma.
		editInterest.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//pokud je zakazana akce, zabezpe cim jeji spatnou inicializaci, jinak se aplikace sekne !!!
				if(noAction) {
					noAction = false;
					return;
				}
				
				//funkcnost korektniho zadani desetinneho cisla (vyzaduji se ale desetinne cisla !)
				//pokud se zadava desetinne cislo
				if(s.length() > 0) {
					String text = s.toString();
					text = text.replace(".", ",");
					//je zadano vice carek, ponecha se jen prvni
					if(text.indexOf(",") != text.lastIndexOf(",")) {
						text = text.replaceFirst(",", "***");
						text = text.replace(",", "");
						text = text.replace("***", ",");
					}
					noAction = true;
					editInterest.setText(text);
					// The rewrite happens on every non-empty change, even when nothing was
					// altered, and the cursor is then placed at the end of the text.
					editInterest.setSelection(editInterest.getText().length());
				}
			}
		});
		
		// Runs a first calculation from the restored values, without analytics or scrolling, so
		// the result panel is filled on start.
		calculate(false, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showInterstitial();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//ulozeni aktualnich hodnot
		PreferenceTool preferenceTool = PreferenceTool.getInstance();
		preferenceTool.storeString("saving_editBase", editBase.getText().toString());
		preferenceTool.storeString("saving_editDeposit", editDeposit.getText().toString());
		preferenceTool.storeString("saving_editInterest", editInterest.getText().toString());
		preferenceTool.storeString("saving_editTime", editTime.getText().toString());
		// Only the tax view's state is stored; onCreate derives both views' states from this
		// single flag.
		preferenceTool.storeBoolean("saving_tax", tax.isEnabled());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_info:
	        	startActivity(InfoActivity.createIntent(this, InfoActivity.SAVING_INFO_ID));
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Fields are checked in order: base, deposit, interest, time. The first empty or unparsable
	 * one gets the error and focus, hides the result and disables the chart; later fields are not
	 * checked. sendAnalytics sends an analytics event and scrollToResult scrolls to the result.
	 */
	public void calculate(boolean sendAnalytics, boolean scrollToResult) {
		final Float base = CommonUtils.parseFloat(editBase.getText().toString());
		final Float deposit = CommonUtils.parseFloat(editDeposit.getText().toString());
		final Float interest = CommonUtils.parseFloat(editInterest.getText().toString());
		final Float time = CommonUtils.parseFloat(editTime.getText().toString());
		
		if(base == null) {
			editBase.setError(getString(R.string.error_required));
			editBase.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			return;
		}
		if(deposit == null) {
			editDeposit.setError(getString(R.string.error_required));
			editDeposit.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			return;
		}
		if(interest == null) {
			editInterest.setError(getString(R.string.error_required));
			editInterest.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			return;
		}
		if(time == null) {
			editTime.setError(getString(R.string.error_required));
			editTime.requestFocus();
			btChart.setEnabled(false);
			clearResult();
			return;
		}
		
		// Both buttons stay disabled until a CalcTask callback runs. A result enables both, an
		// error only the calculate button.
		btChart.setEnabled(false);
		btCalculate.setEnabled(false);
		
		// tlacitko zvolene moznosti je neaktivni
		final String taxPercent = tax.isEnabled() ? "0f" : "15f";
				
		args = new CalcArgs();
		args.addArg(SavingCalc.IN_SPORENI_ZAKLAD, base);
		args.addArg(SavingCalc.IN_SPORENI_ULOZKA, deposit);
		args.addArg(SavingCalc.IN_SPORENI_UROK, interest);
		args.addArg(SavingCalc.IN_SPORENI_DOBA, time);
		args.addArg(SavingCalc.IN_SPORENI_DAN, Float.parseFloat(taxPercent));

		// The analytics parameters are captured now, so the callback reports the inputs of this
		// run. Hashtable accepts no null values, which holds here because every value was checked
		// above.
		final Map<String, String> parameters = new Hashtable<String, String>();
		parameters.put("zaklad", base.toString());
		parameters.put("ulozka", deposit.toString());
		parameters.put("urok", interest.toString());
		parameters.put("doba", time.toString());
		parameters.put("dan", taxPercent);		
		
        new CalcTask(new ResultListener(){

			@Override
			public void onResultAvailable(CalcResult result) {
				// Stored for onChartClick, which reads the yearly values from it.
				SavingActivity.this.result = result;
				
                //zformatovani vysledku
                String responseString = App.currencyFormat.format(result.getParam(SavingCalc.OUT_SPORENI_SUMA));
                castka.setText(responseString);
                
                responseString = App.currencyFormat.format(result.getParam(SavingCalc.OUT_SPORENI_TAX_FROM_SUMA));
                castka_urok.setText(responseString);
                
                showResult();
                btChart.setEnabled(true);
                btCalculate.setEnabled(true);
                
                if(sendAnalytics) {
					// The event label is the formatted total just written to castka.
					AnalyticsUtils.fireEvent(SavingActivity.this, Constants.CATEGORY_CALCULATE, Constants.ACTION_SAVINGS, null, castka.getText().toString(), parameters);
				}
                
                if(scrollToResult) {
					_svMainScrollView.setSmoothScrollingEnabled(true);
					// The scroll is posted to the view's queue so it runs after the visibility
					// change from showResult is handled. It targets the result panel's top offset.
					_svMainScrollView.post(new Runnable() {
						
						@Override
						public void run() {
							_svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
						}
						
					});
				}
			}
			
			@Override
			public void onError() {
				// The calculate button is re-enabled so the user can try again, while the chart
				// stays disabled because there is no new result.
				showToast(getString(R.string.error_calc));
				clearResult();
				btChart.setEnabled(false);
	            btCalculate.setEnabled(true);
			}
        	
        }, 2).execute(args);	
	}
	
	private void clearResult() {
		// INVISIBLE rather than GONE keeps the views' layout space, so the panel does not shift
		// when results reappear.
		castka.setVisibility(View.INVISIBLE);
		castka_urok.setVisibility(View.INVISIBLE);		
	}
	
	private void showResult() {
		castka.setVisibility(View.VISIBLE);
		castka_urok.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * 
	 * Listener pro zmenu dane
	 */
	private class OnTaxClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked view is compared with tax. Clicking tax disables it and enables taxZero,
			// and clicking taxZero does the reverse.
			tax.setEnabled(!v.equals(tax));
			taxZero.setEnabled(v.equals(tax));
		}
		
	}
	
	public void onCalculateClick(View v) {
		calculate(true, true);
	}
	
	public void onChartClick(View v) {
		// Nothing can be charted until a calculation has succeeded.
		if(result==null) {
			return;
		}
		
		// The rounded year count sizes both arrays, and entry i is read with the output key plus
		// i. For example, a duration of 10 fills entries 0 to 9.
		int time = Math.round(result.getParam(SavingCalc.OUT_DOBA));
		float[] castky = new float[time];
		float[] urok = new float[time];
		
		for(int i = 0; i < time; i++) {
			castky[i] = result.getParam(SavingCalc.OUT_POLE_CASTKA+i);
			urok[i] = result.getParam(SavingCalc.OUT_POLE_UROK+i);
		}
		
		Intent intent = new Intent(this, SavingGraphActivity.class);
		intent.putExtra(Constants.EXTRA_SAVING_CASTKA, castky);
		intent.putExtra(Constants.EXTRA_SAVING_UROK, urok);
		startActivity(intent);
		
		AnalyticsUtils.fireEvent(this, Constants.CATEGORY_CHART, Constants.ACTION_SAVINGS, null, null, null);
	}
}
