/*
 * Shows a sick-pay calculator screen in which two wage fields and two tappable date fields feed a
 * background CalcTask, and its result fills the payout views. onCreate restores the last inputs
 * from PreferenceTool, fills in defaults and runs one silent calculation. onPause writes the four
 * inputs back under the same "sick_" keys. delkaNemocenske turns the date span into a calendar-day
 * count and a working-day count over the first 14 days, using isWorkingDay to decide which days
 * count. Calculations started from the button send analytics and scroll to the result.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import cz.mirivik.android.financnikalkulacky.calculs.SicknessCalc;
import cz.mirivik.android.financnikalkulacky.task.CalcTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.ui.ResultLine;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SicknessActivity extends SideMenuActivity {

	ScrollView _svMainScrollView;
	LinearLayout _llResultPanel;
	
	EditText editMzdaHruba;
	EditText editMzdaHrubaCtvrtletni;
	TextView editDatumStart;
	TextView editDatumEnd;
	TextView textNemocenska;
	TextView textNemocenska21;
	TextView textNahrada21;
	View btCalculate;
	ResultLine rlSicknessPerDay31_60;
	ResultLine rlSicknessPerDay61_UP;

	/**
	 * Replaced on every calculation that passes validation; result is set only when the task
	 * reports success.
	 */
	CalcArgs args;
	CalcResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sickness);

		editMzdaHruba = (EditText) findViewById(R.id.mzdaHruba);
		editMzdaHrubaCtvrtletni = (EditText) findViewById(R.id.mzdaHrubaCtvrtletni);
		editDatumStart = (TextView) findViewById(R.id.nemocStart);
		editDatumEnd = (TextView) findViewById(R.id.nemocEnd);
		textNemocenska = (TextView) findViewById(R.id.textView6);
		textNemocenska21 = (TextView) findViewById(R.id.textView8);
		textNahrada21 = (TextView) findViewById(R.id.textView10);
		btCalculate = findViewById(R.id.btCalculate);
		_svMainScrollView = (ScrollView) findViewById(R.id.svMainScrollView);
		_llResultPanel = (LinearLayout) findViewById(R.id.llResultPanel);
		rlSicknessPerDay31_60 = (ResultLine) findViewById(R.id.rlSicknessPerDay31_60);
		rlSicknessPerDay61_UP = (ResultLine) findViewById(R.id.rlSicknessPerDay61_UP);

		PreferenceTool pt = PreferenceTool.getInstance();
		String s = pt.getString("sick_editMzdaHruba", "32000");
		editMzdaHruba.setText(s);
		s = pt.getString("sick_editMzdaHrubaCtvrtletni", "32000");
		editMzdaHrubaCtvrtletni.setText(s);
		// ulozene datumy se zahodi, pokud od konce nemoci uplynulo vice nez 30 dni
		s = pt.getString("sick_editDatumEnd");
		if (s == null) s = "";
		// If the stored end date fails to parse, the exception is swallowed and s stays non-empty,
		// so the stored dates are restored unchanged.
		try {
			if (s.length() > 0) {
				Date end = App.dateFormat.parse(s);
				Calendar ulozenyDatumKonceMinusMesic = Calendar.getInstance();
				// The cutoff is the stored end plus 30 days: an end stored 10 days ago is kept,
				// while one stored 31 days ago clears both dates.
				ulozenyDatumKonceMinusMesic.setTimeInMillis(end.getTime() + (30 * Constants.DAY_IN_MILISECONDS));
				if (Calendar.getInstance().compareTo(ulozenyDatumKonceMinusMesic) > 0) {		
					s = ""; 
				}
			}
		} catch (Exception e) { /* nic se neprovede */ }
		// A non-empty s means the saved dates passed the age check, so both are reloaded from
		// preferences; otherwise both fields are blanked so the defaults below fill them.
		if (s.length() > 0) {
			s = pt.getString("sick_editDatumStart");
			editDatumStart.setText(s);
			s = pt.getString("sick_editDatumEnd");
			editDatumEnd.setText(s);
		} else {
			editDatumStart.setText("");
			editDatumEnd.setText("");
		}
		// A field that is still empty, because nothing was saved or it was cleared, gets a
		// default, and the start default is today.
		if (editDatumStart.getText().length() == 0) {
			Date start = new Date();
			editDatumStart.setText(App.dateFormat.format(start));
		}
		if (editDatumEnd.getText().length() == 0) {
			// The default end is today plus two weeks.
			Date end = new Date(System.currentTimeMillis() + (14 * Constants.DAY_IN_MILISECONDS));
			editDatumEnd.setText(App.dateFormat.format(end));			
		}

		editDatumStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(SicknessActivity.this, editDatumStart, getString(R.string.sickness_start));
			}
		});
		editDatumEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(SicknessActivity.this, editDatumEnd, getString(R.string.sickness_end));
			}
		});
		// The first calculation uses the restored or default inputs, with no analytics event and
		// no scrolling.
		calculate(false, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showInterstitial();
	}
	
	/**
	 * Saves the raw text of all four inputs, valid or not, so onCreate can restore them next time;
	 * the dates face the 30-day age check there.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PreferenceTool pt = PreferenceTool.getInstance();
		pt.storeString("sick_editMzdaHruba", editMzdaHruba.getText().toString());
		pt.storeString("sick_editMzdaHrubaCtvrtletni", editMzdaHrubaCtvrtletni.getText().toString());
		pt.storeString("sick_editDatumStart", editDatumStart.getText().toString());
		pt.storeString("sick_editDatumEnd", editDatumEnd.getText().toString());
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.menu_info, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_info:
				startActivity(InfoActivity.createIntent(this, InfoActivity.SICKNESS_INFO_ID));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns false for Saturdays, Sundays, the fixed-date holidays listed below and the per-year
	 * Easter dates, and true otherwise. Month values are zero-based as in Calendar, so month == 4
	 * is May and month == 11 is December. The Easter list covers only 2012 to 2022, so in other
	 * years those days fall through to true.
	 */
	private boolean isWorkingDay(Calendar currentDay) {
		int year = currentDay.get(Calendar.YEAR);
		int month = currentDay.get(Calendar.MONTH);
		int day = currentDay.get(Calendar.DAY_OF_MONTH);
		
	    if (currentDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) return false;
	    if (currentDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return false;
	    // 1.1.
	    if (month == 0 && day == 1) return false;
	    // 1.5.
	    if (month == 4 && day == 1) return false;
	    // 8.5.
	    if (month == 4 && day == 8) return false;
	    // 5.7.
	    if (month == 6 && day == 5) return false;
	    // 6.7.
	    if (month == 6 && day == 6) return false;
	    // 28.9.
	    if (month == 8 && day == 28) return false;
	    // 28.10.
	    if (month == 9 && day == 28) return false;
	    // 17.11.
	    if (month == 10 && day == 17) return false;
	    // 24.12.
	    if (month == 11 && day == 24) return false;
	    // 25.12.
	    if (month == 11 && day == 25) return false;
	    // 26.12
	    if (month == 11 && day == 26) return false;
	    // velikonocni svatky
	    if (year == 2012 && month == 3 && day == 9) return false;
	    if (year == 2013 && month == 3 && day == 1) return false;
	    if (year == 2014 && month == 3 && day == 21) return false;
	    if (year == 2015 && month == 3 && day == 6) return false;
	    if (year == 2016 && month == 2 && day == 25) return false;
	    if (year == 2016 && month == 2 && day == 28) return false;
	    if (year == 2017 && month == 3 && day == 14) return false;
	    if (year == 2017 && month == 3 && day == 17) return false;
	    if (year == 2018 && month == 2 && day == 30) return false;
	    if (year == 2018 && month == 3 && day == 2) return false;
	    if (year == 2019 && month == 3 && day == 19) return false;
	    if (year == 2019 && month == 3 && day == 22) return false;
	    if (year == 2020 && month == 3 && day == 10) return false;
	    if (year == 2020 && month == 3 && day == 13) return false;
	    if (year == 2021 && month == 3 && day == 2) return false;
	    if (year == 2021 && month == 3 && day == 5) return false;
	    if (year == 2022 && month == 3 && day == 15) return false;
	    if (year == 2022 && month == 3 && day == 18) return false;
	    return true;
	}
	
	/**
	 * Returns "pocetDni", the inclusive calendar-day length of the span, and "pocetPracDni", the
	 * working days within its first 14 days, both as Float for CalcArgs. For example, a start on
	 * the 1st and an end on the 20th give 19 days of difference plus one, which is 20, and working
	 * days are counted from the 1st to the 14th.
	 */
	private Map<String, Float> delkaNemocenske(Date start, Date end) {
	
	    Map<String, Float> result = new HashMap<String, Float>(); 
	    
	    Calendar currentDay = Calendar.getInstance();
	    currentDay.setTime(start);

	    Calendar endDay = Calendar.getInstance();
	    endDay.setTime(end);
	
	    // zaokrouhleni kvuli prechodu na letni/zimni cas
	    int pocetDni = (int) Math.round((double) (endDay.getTimeInMillis() - currentDay
	            .getTimeInMillis())
	            / Constants.DAY_IN_MILISECONDS);
	    // The difference counts day boundaries, so one is added to include both ends: a start
	    // equal to the end gives 0 + 1 = 1 day.
	    pocetDni++;
	
	    int pocetPracDni = 0;
	    
	    // This is a separate calendar because the loop advances currentDay. It marks the last day
	    // checked: start+13, or the end date for spans under 14 days. A start on the 1st stops at
	    // the 14th for any illness of 14 days or more.
	    Calendar currentDayTo = Calendar.getInstance();
	    currentDayTo.setTime(start);
	    if (pocetDni >= 14) {
	    	currentDayTo.add(Calendar.DAY_OF_MONTH, 13);
	    } else {
	    	 currentDayTo.add(Calendar.DAY_OF_MONTH, pocetDni - 1);
	    }
	    // Because this is a do-while, the start day is always checked. With an end one day before
	    // the start, the difference is -1, so pocetDni is 0, currentDayTo becomes start minus one
	    // day and exactly one day is examined.
	    do {
	        if (isWorkingDay(currentDay))
	            pocetPracDni++;
	        currentDay.add(Calendar.DAY_OF_MONTH, 1);
	    } while (currentDay.getTimeInMillis() <= currentDayTo.getTimeInMillis());
	
	    Log.d("pocetDni", pocetDni + "");
	    Log.d("pocetPracDni", pocetPracDni + "");
	    
	    // calculate reads these two keys by name, so renaming one here would make its get return
	    // null there.
	    result.put("pocetDni", (float)pocetDni);
	    result.put("pocetPracDni", (float)pocetPracDni);
	    
	    return result;
	}

	public void onCalculateClick(final View v) {
    	calculate(true, true);
	}

	/**
	 * sendAnalytics sends an event with the inputs after a successful result. scrollToResult moves
	 * the scroll view to the result panel.
	 */
	private void calculate(final boolean sendAnalytics, final boolean scrollToResult) {
		// Validation runs in this order: wage, quarterly wage, start date, end date. The first
		// failure marks that field with an error, focuses it, hides the result texts and returns
		// without starting a task. Only when all four parse are the day counts derived and a
		// CalcTask started; its listener runs later with the outcome.
		final Float mzdaHruba = CommonUtils.parseFloat(editMzdaHruba.getText()
				.toString());
		final Float mzdaHrubaCtvrtletni = CommonUtils
				.parseFloat(editMzdaHrubaCtvrtletni.getText().toString());

		// A null from CommonUtils.parseFloat is treated as a missing required value.
		if (mzdaHruba == null) {
			editMzdaHruba.setError(getString(R.string.error_required));
			editMzdaHruba.requestFocus();
			clearResult();
			return;
		}
		if (mzdaHrubaCtvrtletni == null) {
			editMzdaHrubaCtvrtletni.setError(getString(R.string.error_required));
			editMzdaHrubaCtvrtletni.requestFocus();
			clearResult();
			return;
		}
		final Date start;
		Date end;

		try {
			start = App.dateFormat.parse(editDatumStart.getText().toString());
		} catch (ParseException e) {
			editDatumStart.setError(getString(R.string.error_required));
			editDatumStart.requestFocus();
			clearResult();
			return;
		}

		try {
			end = App.dateFormat.parse(editDatumEnd.getText().toString());
		} catch (ParseException e) {
			editDatumEnd.setError(getString(R.string.error_required));
			editDatumEnd.requestFocus();
			clearResult();
			return;
		}

		Map<String, Float> delElem = delkaNemocenske(start, end);

		args = new CalcArgs();
		args.addArg(SicknessCalc.IN_POCET_DNI, delElem.get("pocetDni"));
		args.addArg(SicknessCalc.IN_POCET_PRAC_DNI, delElem.get("pocetPracDni"));
		args.addArg(SicknessCalc.IN_PRUMER_HRUBA, mzdaHruba);
		args.addArg(SicknessCalc.IN_PRUMER_HRUBA_CTVRTLRTNI, mzdaHrubaCtvrtletni);

		// Built before the task so the listener can send it on success. Every value is the string
		// of a non-null Float, which a Hashtable needs because it rejects null values.
		final Map<String, String> analyticsValues = new Hashtable<String, String>();
		analyticsValues.put("mzda", mzdaHruba.toString());
		analyticsValues.put("mzda za ctvrtleti", mzdaHrubaCtvrtletni.toString());
		analyticsValues.put("dni", delElem.get("pocetDni").toString());
		analyticsValues.put("pracovnich dni", delElem.get("pocetPracDni").toString());

		new CalcTask(new ResultListener() {

			@Override
			public void onResultAvailable(final CalcResult res) {
				// Formats five outputs with App.currencyFormat: three go into the TextViews that
				// clearResult hides, and two go into ResultLine rows that it leaves untouched.
				result = res;
				textNemocenska.setText(App.currencyFormat.format(result.getParam(SicknessCalc.OUT_CELKEM)));
				textNemocenska21.setText(App.currencyFormat.format(result.getParam(SicknessCalc.OUT_NEMOC_15_30)));
				textNahrada21.setText(App.currencyFormat.format(result.getParam(SicknessCalc.OUT_NAHRADA_21)));				
				rlSicknessPerDay31_60.setResult(App.currencyFormat.format(result.getParam(SicknessCalc.OUT_NEMOC_31_60)));
				rlSicknessPerDay61_UP.setResult(App.currencyFormat.format(result.getParam(SicknessCalc.OUT_NEMOC_61_UP)));
				showResult();
				btCalculate.setEnabled(true);

				if (sendAnalytics) {
					AnalyticsUtils.fireEvent(SicknessActivity.this,
											 Constants.CATEGORY_CALCULATE,
											 Constants.ACTION_SICKNESS, null,
											 analyticsValues.get("mzda"),
											 analyticsValues);
				}
				if (scrollToResult) {
					_svMainScrollView.setSmoothScrollingEnabled(true);
					// Posting defers the scroll to a later run of the UI thread, after the
					// visibility changes from showResult are applied, so getTop reads the panel's
					// laid-out position.
					_svMainScrollView.post(new Runnable() {
						@Override
						public void run() {
							_svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
						}
					});
				}
			}

			// On failure only a toast appears, and the result texts are made visible again still
			// showing whatever they held before.
			@Override
			public void onError() {
				showToast(getString(R.string.error_calc));
				showResult();
				btCalculate.setEnabled(true);
			}
		}, 1).execute(args);
	}
	
	/**
	 * Hides only the three TextViews while the two ResultLine rows keep their previous values;
	 * INVISIBLE keeps their space, so the layout does not shift.
	 */
	private void clearResult() {
		textNemocenska.setVisibility(View.INVISIBLE);
		textNemocenska21.setVisibility(View.INVISIBLE);
		textNahrada21.setVisibility(View.INVISIBLE);		
	}
	
	private void showResult() {
		textNemocenska.setVisibility(View.VISIBLE);
		textNemocenska21.setVisibility(View.VISIBLE);
		textNahrada21.setVisibility(View.VISIBLE);		
	}	
}
