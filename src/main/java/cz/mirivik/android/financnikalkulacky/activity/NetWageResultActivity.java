package cz.mirivik.android.financnikalkulacky.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.api.ValuesJson;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.task.PostJsonTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;

/**
 * Shows a result passed in the EXTRA_NET_WAGE_RESULT float array, which uses the slot layout of
 * NetWageActivity's calculate. The net wage is posted each time location becomes ready while
 * resultSent is false.
 */
public class NetWageResultActivity extends LocationActivity {

	private final TextView[] tvResult = new TextView[12];
	private TextView tvHruba, tvStrop, tvStropMonth, tvStropValue;
	boolean resultSent=false;
	Float result=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_wage_result);
		
		tvResult[0] = (TextView) findViewById(R.id.tvResult1);
		tvResult[1] = (TextView) findViewById(R.id.tvResult2);
		tvResult[2] = (TextView) findViewById(R.id.tvResult3);
		tvResult[3] = (TextView) findViewById(R.id.tvResult4);
		tvResult[4] = (TextView) findViewById(R.id.tvResult5);
		tvResult[5] = (TextView) findViewById(R.id.tvResult6);
		tvResult[6] = (TextView) findViewById(R.id.tvResult7);
		tvResult[7] = (TextView) findViewById(R.id.tvResult8);
		tvResult[8] = (TextView) findViewById(R.id.tvResult9);
		tvResult[9] = (TextView) findViewById(R.id.tvResult10);
		tvResult[10] = (TextView) findViewById(R.id.tvResult11);
        tvResult[11] = (TextView) findViewById(R.id.tvResultDanBonusCelkem);
		tvHruba = (TextView) findViewById(R.id.tvHruba);
		tvStrop = (TextView) findViewById(R.id.textViewStrop);
		tvStropMonth = (TextView) findViewById(R.id.textViewStropMonth);
		tvStropValue = (TextView) findViewById(R.id.textViewStropValue);
		
		// Without extras or without the array, the views stay empty and result stays null, so
		// nothing is posted.
		if (getIntent().getExtras() != null) {
			float[] results = getIntent().getExtras().getFloatArray(Constants.EXTRA_NET_WAGE_RESULT);
			if (results != null) {
				for (int i = 0; i < 10; i++) {
					String value = App.currencyFormat.format(results[i]);
					tvResult[i].setText(value);
				}

                result=results[0]; //pro poslani uzivatelske cistporocni mzdy

				// Total of slots 5 and 6. For example, 1000 + 1500 shows 2500. A total of 0 or
				// below hides the row.
				float rlBonusCelkem= results[5]+results[6];
				if (rlBonusCelkem >0){
                    findViewById(R.id.rlBonusCelkem).setVisibility(View.VISIBLE);
                    tvResult[11].setText(App.currencyFormat.format(rlBonusCelkem));
                } else {
                    findViewById(R.id.rlBonusCelkem).setVisibility(View.GONE);
                }
				if (results[13]!=0){
					String value = App.currencyFormat.format(results[13]);
					tvResult[10].setText(value);
					findViewById(R.id.rlVehicle).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rlVehicle).setVisibility(View.GONE);
				}
                tvHruba.setText(App.currencyFormat.format(results[14]));
                // Only months 1 to 11 show the ceiling block. For month 3 the texts read "v 3.
                // měsíci" and "Od 4. měsíce". Slot 16 is not read here.
                if(results[10]>0&&results[10]<12){
					String st = getString(R.string.tv_11_1) + " " + App.currencyFormat.format(results[12]) + " v " + ((int)results[10]) + ". měsíci. ";
					String stMonth = "Od " + ((int)results[10] + 1) + ". měsíce bude čistá mzda:";
					String stValue = App.currencyFormat.format(results[11]);
					tvStrop.setText(st);
					tvStropMonth.setText(stMonth);
					tvStropValue.setText(stValue);
					findViewById(R.id.layoutStrop).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layoutStrop).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onLocationReady(boolean userLocation) {
		if (!resultSent){
			sendResult();
		}
	}

	private void sendResult(){
		// Null when no array was passed, and then nothing is posted.
		if (result != null) {
			ValuesJson json=new ValuesJson(result);
			Location location=getLocation();
			// Without a location the value is posted without coordinates.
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_info) {
			startActivity(InfoActivity.createIntent(this, InfoActivity.NET_WAGE_INFO_ID));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
