package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Debug;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticResponse;
import cz.mirivik.android.financnikalkulacky.api.ValuesJson;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.calculs.NetWageCalc;
import cz.mirivik.android.financnikalkulacky.model.NetWageData;
import cz.mirivik.android.financnikalkulacky.task.CalcTask;
import cz.mirivik.android.financnikalkulacky.task.PostJsonTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;
import cz.mirivik.android.financnikalkulacky.util.NetWageStatsChecker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Calculator screen for net wage. Inputs are restored from preferences and saved again in onPause.
 * A silent calculation runs on start. The first calculation the user asks for is posted once,
 * together with the location if there is one.
 */
public class NetWageActivity extends LocationActivity {

	private SwitchCompat cbKarta, cbManzel, cbCastecny, cbPlny, cbStudent;
    private EditText etHruba, etVozidlo, etDeti;
    private View btDetiPlus,btDetiMinus,btCalculate;
    private final TextView[] tvResult = new TextView[12];
	private TextView tvHruba, tvStrop, tvStropMonth, tvStropValue, tvWageComparasion;
	private TextView tvNetWageUntil, tvNetWageUntilValue;
    private LinearLayout _llResultPanel;
    private ScrollView _svMainScrollView;
	boolean resultSent=false;
	Float result=null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_wage);
		
		etHruba = findViewById(R.id.et_hruba);
		etVozidlo = findViewById(R.id.et_vozidlo);
		etDeti = findViewById(R.id.tv_deti);
        btDetiMinus=findViewById(R.id.b_deti_minus);
        btDetiPlus=findViewById(R.id.b_deti_plus);
		cbManzel = findViewById(R.id.cb_manzel);
		cbCastecny = findViewById(R.id.cb_castecny);
		cbPlny = findViewById(R.id.cb_plny);
		cbKarta = findViewById(R.id.cb_karta);
        cbStudent = findViewById(R.id.cb_student);
        btCalculate = findViewById(R.id.btCalculate);
        tvWageComparasion  = findViewById(R.id.tvWageComparasion);

        _svMainScrollView = findViewById(R.id.svMainScrollView);
        _llResultPanel=findViewById(R.id.llResultPanel);

        initResultPart();


        PreferenceTool preferenceTool = PreferenceTool.getInstance();
		
		// These keys and defaults must match the ones written in onPause. Otherwise a restored
		// field comes back empty or shows the default.
		etHruba.setText(preferenceTool.getString("net_etHruba", "32000"));
		etVozidlo.setText(preferenceTool.getString("net_etVozidlo", "0"));
		etDeti.setText(preferenceTool.getString("net_etDeti", "0"));
		cbManzel.setChecked(preferenceTool.getBoolean("net_cbManzel"));
		cbCastecny.setChecked(preferenceTool.getBoolean("net_cbCastecny"));
		cbPlny.setChecked(preferenceTool.getBoolean("net_cbPlny"));
		cbKarta.setChecked(preferenceTool.getBoolean("net_cbKarta"));
        cbStudent.setChecked(preferenceTool.getBoolean("net_cbStudent"));


        // Sets the child +/- buttons from the restored count before the user can click them.
        actualizePlusMinus();
		
		etDeti.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				actualizePlusMinus();
			}
			@Override
			public void afterTextChanged(Editable editable) {}
		});

        // Startup calculation fills the result panel. It does not scroll and does not store a
        // value for sending, because the user has not asked for it yet.
        calculate(false);
	}
	
	private void initResultPart() {
		tvResult[0] = findViewById(R.id.tvResult1);
		tvResult[1] = findViewById(R.id.tvResult2);
		tvResult[2] = findViewById(R.id.tvResult3);
		tvResult[3] = findViewById(R.id.tvResult4);
		tvResult[4] = findViewById(R.id.tvResult5);
		tvResult[5] = findViewById(R.id.tvResult6);
		tvResult[6] = findViewById(R.id.tvResult7);
		tvResult[7] = findViewById(R.id.tvResult8);
		tvResult[8] = findViewById(R.id.tvResult9);
		tvResult[9] = findViewById(R.id.tvResult10);
		tvResult[10] = findViewById(R.id.tvResult11);
		tvResult[11] = findViewById(R.id.tvResultDanBonusCelkem);
		tvHruba = findViewById(R.id.tvHruba);
		tvStrop = findViewById(R.id.textViewStrop);
		tvStropMonth = findViewById(R.id.textViewStropMonth);
		tvStropValue = findViewById(R.id.textViewStropValue);
        tvNetWageUntil = findViewById(R.id.textViewNetWageUntil);
        tvNetWageUntilValue = findViewById(R.id.textViewNetWageUntilValue);
	}



	@Override
    protected void onResume() {
        super.onResume();
        showInterstitial();
    }

    @Override
	protected void onPause() {
		super.onPause();
		
		PreferenceTool prefs = PreferenceTool.getInstance();
		
		prefs.storeString("net_etHruba", etHruba.getText().toString());
		prefs.storeString("net_etVozidlo", etVozidlo.getText() != null ? etVozidlo.getText().toString() : "0");
		prefs.storeString("net_etDeti", etDeti.getText().toString());
		prefs.storeBoolean("net_cbManzel", cbManzel.isChecked());
		prefs.storeBoolean("net_cbCastecny", cbCastecny.isChecked());
		prefs.storeBoolean("net_cbPlny", cbPlny.isChecked());
		prefs.storeBoolean("net_cbKarta", cbKarta.isChecked());
        prefs.storeBoolean("net_cbStudent", cbStudent.isChecked());
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_info) {
			startActivity(InfoActivity.createIntent(this, InfoActivity.NET_WAGE_INFO_ID));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Empty or unparseable gross wage or child count aborts with a field error. The vehicle price
     * falls back to 0 instead.
     */
    private void calculate(boolean userDataCalculation) {
        Float hruba = CommonUtils.parseFloat(etHruba.getText().toString());
        Float vozidlo = CommonUtils.parseFloat(etVozidlo.getText().toString());
        Float deti = CommonUtils.parseFloat(etDeti.getText().toString());
        if (hruba == null) {
            etHruba.setError(getString(R.string.error_required));
            etHruba.requestFocus();
            return;
        }
        if (vozidlo == null) {
            vozidlo = 0f;
        }
        if (deti == null) {
            etDeti.setError(getString(R.string.error_required));
            etDeti.requestFocus();
            return;
        }


        // Stays disabled until the task calls back. Both onResultAvailable and onError re-enable
        // it, so a new path out of the task must do the same.
        btCalculate.setEnabled(false);

        final CalcArgs args = new CalcArgs();

        // hruba
        args.addArg(NetWageCalc.IN_HRUBA, hruba);

        // vozidlo
        args.addArg(NetWageCalc.IN_VOZIDLO, vozidlo);

        // deti
        args.addArg(NetWageCalc.IN_DETI, deti);

        // manzel
        args.addArg(NetWageCalc.IN_MANZEL, cbManzel.isChecked() ? 1.0f : 0.0f);

        // castecny invalid
        args.addArg(NetWageCalc.IN_CASTECNY_INVALIDNI, cbCastecny.isChecked() ? 1.0f : 0.0f);

        // plny invalid
        args.addArg(NetWageCalc.IN_PLNY_INVALIDNI, cbPlny.isChecked() ? 1.0f : 0.0f);

        // ZTP
        args.addArg(NetWageCalc.IN_ZTP, cbKarta.isChecked() ? 1.0f : 0.0f);

        // student
        args.addArg(NetWageCalc.IN_STUDENT, cbStudent.isChecked() ? 1.0f : 0.0f);

        args.addArg(NetWageCalc.IN_PRDUCH, 0.0f);

        // Hashtable rejects null values. Every value here is non-null because of the checks and
        // the default above.
        final Map<String,String> values = new Hashtable<String,String>();
        values.put("hruba mzda", hruba.toString());
        values.put("pocet deti", deti.toString());
        values.put("cena vozidla", vozidlo.toString());
        values.put("manzel/ka", String.valueOf(cbManzel.isChecked()));
        values.put("castecny invalidni", String.valueOf(cbCastecny.isChecked()));
        values.put("plny invalidni", String.valueOf(cbPlny.isChecked()));
        values.put("ztp", String.valueOf(cbKarta.isChecked()));
        values.put("student", String.valueOf(cbStudent.isChecked()));

        new CalcTask(new ResultListener() {

            @Override
            public void onResultAvailable(CalcResult result) {
                btCalculate.setEnabled(true);

                // The slot layout is shared with handleResult and with the float array
                // NetWageResultActivity reads. Slots 0 to 9 go to tvResult[0..9]; 10 is the month;
                // 11, 12 and 16 are the after/ceiling/before values; 13 is the vehicle; 14 is the
                // gross wage; 15 is the super-gross flag. Reordering any slot needs both readers
                // changed.
                float[] ret = new float[17];
                ret[0] = result.getParam(NetWageCalc.OUT_CISTA);
                ret[1] = result.getParam(NetWageCalc.OUT_SUPERHRUBA);
                ret[2] = result.getParam(NetWageCalc.OUT_ZAKLAD);
                ret[3] = result.getParam(NetWageCalc.OUT_PRED_SLEVOU);
                ret[4] = result.getParam(NetWageCalc.OUT_SLEVA);
                ret[5] = result.getParam(NetWageCalc.OUT_PO_SLEVE);
                ret[6] = result.getParam(NetWageCalc.OUT_DETI);
                ret[7] = result.getParam(NetWageCalc.OUT_POJ_ZAMESTNANEC);
                ret[8] = result.getParam(NetWageCalc.OUT_POJ_ZAMESTNAVATEL);
                ret[9] = result.getParam(NetWageCalc.OUT_ODVODY);
                ret[13] = result.getParam(NetWageCalc.OUT_VOZIDLO);
                ret[10] = result.getParam(NetWageCalc.OUT_MESIC);
                // A month of 0 or less means no ceiling was reached. Slots 11, 12 and 16 then keep
                // the array default of 0.
                if (ret[10] > 0) {
                    ret[11] = result.getParam(NetWageCalc.OUT_CISTA_PO);
                    ret[12] = result.getParam(NetWageCalc.OUT_STROP);
                    ret[16] = result.getParam(NetWageCalc.OUT_CISTA_DO);
                }
                // The gross wage is taken from the arguments sent, not from the result.
                ret[14] = args.getArg(NetWageCalc.IN_HRUBA);

                ret[15] = result.getParam(NetWageCalc.OUT_SHOW_SUPERHRUBA);


                String currencyResult=App.currencyFormat.format(ret[0]);

                AnalyticsUtils.fireEvent(NetWageActivity.this,Constants.CATEGORY_CALCULATE,Constants.ACTION_NET_WAGE,null,currencyResult,values);

                if (userDataCalculation) {
                    synchronized (this){
                        // Only user-triggered results are stored. If location is not ready yet,
                        // onLocationReady posts the value later.
                        ResultForSending =ret[0];
                        if(_locationReady&&!ResultSended&& ResultForSending !=null){
                            sendResult(ResultForSending);
                        }
                    }
                    _svMainScrollView.setSmoothScrollingEnabled(true);
                    // Posted, so the scroll runs after this callback returns, by which point
                    // handleResult below has filled the panel.
                    _svMainScrollView.post(new Runnable() {
                        public void run() {
                            _svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
                        }
                    });

                }

                handleResult(ret);
            }

            @Override
            public void onError() {
                showToast(getString(R.string.error_calc));
                btCalculate.setEnabled(true);
            }
        }, 0).execute(args);

    }

    public void onCalculateClick(View button) {
        calculate(true);
    }

	public void onChildMinusClick(View button) {
		// No lower clamp here. The minus button is disabled at 0 by actualizePlusMinus. An
		// unparseable count counts as 0.
		Integer deti = CommonUtils.parseInt(etDeti.getText().toString(), 0) - 1;
		etDeti.setText("" + deti);
		actualizePlusMinus();
	}
	
	private void actualizePlusMinus() {
		Integer deti = CommonUtils.parseInt(etDeti.getText().toString(), 0);
        btDetiMinus.setEnabled(deti>0);
        // Buttons keep the count between 0 and 19. Typing into the field can still go outside that
        // range.
        btDetiPlus.setEnabled(deti<19);
		
	}
	
	public void onChildPlusClick(View button) {
		Integer deti = CommonUtils.parseInt(etDeti.getText().toString(), 0) + 1;
		etDeti.setText("" + deti);
		actualizePlusMinus();
	}
	
	private void handleResult(float[] results) {
		for (int i = 0; i < 10; i++) {
			String value = App.currencyFormat.format(results[i]);
			tvResult[i].setText(value);
		}

		// A zero super-gross flag hides the whole super-gross panel.
		if (CommonUtils.equalsFloat(results[15],0f,4)){
			findViewById(R.id.rlSuperhurbaMzdaPanel).setVisibility(View.GONE);
		}else {
			findViewById(R.id.rlSuperhurbaMzdaPanel).setVisibility(View.VISIBLE);
		}


		result= results[0];

		// Total of slots 5 and 6. For example, 1000 + 1500 shows 2500. A total of 0 or below hides
		// the row.
		float rlBonusCelkem= results[5]+results[6];
		if (rlBonusCelkem >0){
			findViewById(R.id.rlBonusCelkem).setVisibility(View.VISIBLE);
			tvResult[11].setText(App.currencyFormat.format(rlBonusCelkem));
        } else {
            findViewById(R.id.rlBonusCelkem).setVisibility(View.GONE);
        }
		// The vehicle amount leaves the employee, so it is negative; the row shows for any
		// non-zero amount.
		if (results[13]!=0){
			String value = App.currencyFormat.format(results[13]);
			tvResult[10].setText(value);
			findViewById(R.id.rlVehicle).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rlVehicle).setVisibility(View.GONE);
		}

        tvHruba.setText(App.currencyFormat.format(results[14]));

		// Only months 1 to 11 show the ceiling block. For month 7 the texts read "v 7. měsíci",
		// "Od 8. měsíce" and "Do 7. měsíce".
		if(results[10]>0&&results[10]<12){
			String st = getString(R.string.tv_11_1) + " " + App.currencyFormat.format(results[12]) + " v " + ((int)results[10]) + ". měsíci. ";
			String stMonth = "Od " + ((int)results[10] + 1) + ". měsíce bude čistá mzda:";
			String stValue = App.currencyFormat.format(results[11]);
            String netWageUntil = "Do " + ((int)results[10]) + ". měsíce bude čistá mzda:";
            String netWageUntilValue = App.currencyFormat.format(results[16]);
			tvStrop.setText(st);
			tvStropMonth.setText(stMonth);
			tvStropValue.setText(stValue);
            tvNetWageUntil.setText(netWageUntil);
            tvNetWageUntilValue.setText(netWageUntilValue);
			findViewById(R.id.layoutStrop).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layoutStrop).setVisibility(View.GONE);
		}

        handleNetWageComparasion(results[0]);

	}

	private class WageComparatorDataDownloadListener implements NetWageStatsChecker.WageDownloadListener{
		MapCZDistrictCliableManager.District _district;
		private double _resultNetWage;

		WageComparatorDataDownloadListener(MapCZDistrictCliableManager.District district, double resultNetWage) {
			_district=district;
			_resultNetWage=resultNetWage;
		}

		@Override
		public void downloadCompleted(NetWageStatisticResponse data) {
			if (data!=null){
                if (NetWageData.transformAndCacheData(data)){
					handleNetWageComparasion(_resultNetWage);
				}
			}
		}

		@Override
		public void downloadFailed(String errorMsg) {

		}

	}

	/**
	 * Compares the net wage with the last cached whole-country average and median. Without cached
	 * data the text is hidden and a download starts. The listener calls back in with the same wage
	 * once the data is cached.
	 */
	private void handleNetWageComparasion(double netWage){
		ArrayList<NetWageData> list = NetWageData.getDataIfCashed(MapCZDistrictCliableManager.District.CelaCR);
		if (list==null){
			WageComparatorDataDownloadListener listener= new WageComparatorDataDownloadListener(MapCZDistrictCliableManager.District.CelaCR,netWage);

			NetWageStatsChecker nwsc= new NetWageStatsChecker();
			nwsc.setWageDownloadListener(listener);
			nwsc.downloadData();
			tvWageComparasion.setVisibility(View.GONE);
			return;
		}

		if (list.size()>0){
			// The last entry is taken as the current one.
			NetWageData aktuality = list.get(list.size()-1);

			double averageNetWage = aktuality.getAverageNetWage();
			double medianNetWage = aktuality.getMedianNetWage();

			// Percentage above or below. For example, a net wage of 30000 against an average of
			// 25000 gives 30000 / 250 - 100 = 20, so "o 20%" larger.
			double percentAverageNetWage= netWage /(averageNetWage/100)-100;
			double percentMedianNetWage= netWage /(medianNetWage/100)-100;

            String wageIs = getString(R.string.your_wage_is);

            String percentAvgString;

			// Differences within ±0.5 % are reported as equal. This matches the "%.0f" rounding,
			// which would otherwise print 0 %.
			if (percentAverageNetWage<-0.5){
				percentAvgString=wageIs+" o "+ String.format("%.0f", percentAverageNetWage*-1) + "% "+ getString(R.string.smaller) +" "+ getString(R.string.than_average);
            }else if (percentAverageNetWage>0.5){
				percentAvgString=wageIs+" o "+ String.format("%.0f", percentAverageNetWage)+ "% "+ getString(R.string.larger)+ " "+ getString(R.string.than_average);
            } else {
                percentAvgString=wageIs+" "+ getString(R.string.same_as_average);
            }

			String percentMedianString;

			if (percentMedianNetWage<-0.5){
				// The median sentence is appended to the average sentence, so one text shows both.
				percentMedianString=percentAvgString +" o "+ String.format("%.0f", percentMedianNetWage*-1) + "% "+ getString(R.string.smaller) +" "+ getString(R.string.than_median);
			}else if (percentMedianNetWage>0.5){
				percentMedianString=percentAvgString +" o "+ String.format("%.0f", percentMedianNetWage)+ "% "+ getString(R.string.larger)+ " "+ getString(R.string.than_median);
			} else {
				percentMedianString=percentAvgString +" "+ getString(R.string.same_as_median);
			}


			tvWageComparasion.setText(percentMedianString);
			tvWageComparasion.setVisibility(View.VISIBLE);
		}else{
			tvWageComparasion.setVisibility(View.GONE);
		}
	}



    /**
     * Per instance, while the pending result and the sent flag below are static.
     */
    boolean _locationReady=false;
    @Override
    protected void onLocationReady(boolean userLocation) {
        synchronized (this){
            _locationReady=true;
            if (!ResultSended&& ResultForSending!=null){
                sendResult(ResultForSending);
            }
        }
    }

    /**
     * Static, so a result is posted at most once per process, across all instances of this screen.
     */
    private static Float ResultForSending;
    private static boolean ResultSended=false;

    private void sendResult(float result){
        // Marked as sent before the debugger check. With a debugger attached, nothing is posted
        // and no later result is posted either.
        ResultSended=true;
        boolean isDebug= Debug.isDebuggerConnected();
        if(isDebug)return;

        ValuesJson json= new ValuesJson(result);
        // Without a location the value is posted without coordinates.
        Location location=getLocation();
        if (location!=null){
            json.setLatitude(location.getLatitude());
            json.setLongitude(location.getLongitude());
        }

        new PostJsonTask(this, "https://www.wage-service.example/cista-mzda/api", json ,new ResultListener() {

            @Override
            public void onResultAvailable(CalcResult result) {
                Log.v("NetWageResultActivity","send result - done");

            }

            @Override
            public void onError() {
                Log.v("NetWageResultActivity","send result - error");

            }
        }).execute();
    }

    public void onShowNetWageStatisticsClick(View view){
        Intent intent= new Intent(this, AverageNetWageStatsActivity.class);
        startActivity(intent);
    }

	
}
