/*
 * Turns an object into JSON and posts it to a URL on a background thread, then tells the listener
 * on the main thread whether the server accepted it.
 */
package cz.mirivik.android.financnikalkulacky.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.util.HttpUtils;

import org.json.JSONObject;

public class PostJsonTask extends AsyncTask<Void, Void, Boolean> {
    
    ResultListener listener;
    Object object;
    String url;
    Context context;
    
    
    public PostJsonTask(Context context, String url, Object object, ResultListener listener) {
        this.listener = listener;
        this.object = object;
        this.url = url;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {        
        
        String response = null;
        Gson gson = new GsonBuilder()
        .setDateFormat(Constants.DATE_FORMAT)
        .create();

        try {
            // A JSONObject is sent as it is; any other object is written by Gson, with dates in
            // Constants.DATE_FORMAT, and parsed back into a JSONObject; a null object sends null.
            JSONObject json = object != null ? object instanceof JSONObject ? (JSONObject)object : new JSONObject(gson.toJson(object)) : null;
            
            response = HttpUtils.httpPostJSON(url, json);
            
            // Success means a response that is non-null, non-empty and not starting with "error:".
            return response != null && !response.isEmpty() && !response.startsWith("error:");
        }
        catch (Exception e) {            
            // Any exception gives null, which onPostExecute handles as onError just like false.
            return null;
        }        
     }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        // A cancelled task notifies nobody; otherwise the listener is called without a null check,
        // so it must be set.
        if(isCancelled())
            return;
        if(result != null) {
            if(result)
                listener.onResultAvailable(null);
            else
                listener.onError();
        }
        else {
            listener.onError();
        }
    }

}
