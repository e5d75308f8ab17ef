/*
 * Callback for the background tasks: either a result, which is null from tasks that return no
 * data, or an error.
 */
package cz.mirivik.android.financnikalkulacky.task;

import cz.mirivik.android.financnikalkulacky.calc.CalcResult;

public interface ResultListener {
    
    public void onResultAvailable(CalcResult result);
    
    public void onError();
    
}
