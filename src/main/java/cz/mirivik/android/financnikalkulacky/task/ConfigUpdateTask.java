/*
 * Runs ConfigUpdater.update on a background thread, then on the main thread reports success to the
 * listener as onResultAvailable with null and failure as onError.
 */
package cz.mirivik.android.financnikalkulacky.task;

import android.os.AsyncTask;

import cz.mirivik.android.financnikalkulacky.xml.ConfigUpdater;

public class ConfigUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private ResultListener listener;
    private ConfigUpdater   configUpdater;

    public ConfigUpdateTask(ResultListener listener, ConfigUpdater configUpdater) {
        this.listener = listener;
        this.configUpdater = configUpdater;
    }

    @Override
    protected Boolean doInBackground(Void... params) {        
        return configUpdater.update();
    }
    
    @Override
    protected void onPostExecute(Boolean b)
    {
        super.onPostExecute(b);
        if(listener != null)
            if(b)
                listener.onResultAvailable(null);
            else
                listener.onError();
    }

}
