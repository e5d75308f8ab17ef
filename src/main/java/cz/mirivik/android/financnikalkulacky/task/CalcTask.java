/*
 * Runs one calculation off the main thread. The type given to the constructor picks a calculator,
 * doInBackground passes it the first CalcArgs, and onPostExecute reports on the main thread to the
 * listener. A null result from an unknown type, a thrown exception or a calculator returning null
 * reaches the listener as onError.
 */
package cz.mirivik.android.financnikalkulacky.task;

import android.os.AsyncTask;

import cz.mirivik.android.financnikalkulacky.calc.Calc;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.calculs.MortgageCalc;
import cz.mirivik.android.financnikalkulacky.calculs.NetWageCalc;
import cz.mirivik.android.financnikalkulacky.calculs.SavingCalc;
import cz.mirivik.android.financnikalkulacky.calculs.SicknessCalc;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

public class CalcTask extends AsyncTask<CalcArgs, Void, CalcResult> {
    
    int type;
    ResultListener listener;
    
    public CalcTask(ResultListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }
    
    @Override
    protected CalcResult doInBackground(CalcArgs... params) {
        // The calculator, and any XMLConfig it needs, is created anew for each run, inside the
        // background thread.
        Calc calc = getCalc();
        CalcResult result = null;
        
        if(calc != null) {
            try {
                // Only the first argument is used; running with no arguments throws inside the
                // try, is caught, and ends in onError.
                result = calc.calculate(params[0]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }  
            
         return result;
     }
    
    
    private Calc getCalc() {
        Calc c = null;
        
        // Mapping: 0 is net wage with the NetWage config, 1 is sickness with the Sickness config,
        // 2 is saving, 3 is mortgage; any other value gives null.
        switch (type) {
        case 0:
            XMLConfig config = new XMLConfig(XMLConfig.ConfigType.NetWage);
            c = new NetWageCalc(config);
            break;
        case 1:
            config = new XMLConfig(XMLConfig.ConfigType.Sickness);
            c = new SicknessCalc(config);
            break;
        case 2:
            c = new SavingCalc();
            break;
        case 3:
            c = new MortgageCalc();
            break;
        default:
            break;
        
        }
        
        return c;
    }
     
    @Override
    protected void onPostExecute(CalcResult result)
    {
        super.onPostExecute(result);
        // Without a listener the result is dropped.
        if(listener != null)
            if(result != null)
                listener.onResultAvailable(result);
            else
                listener.onError();
    }

}
