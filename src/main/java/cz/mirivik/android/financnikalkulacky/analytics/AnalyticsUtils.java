/*
 * Reports each app event to two analytics back ends. fireEvent builds a Google Analytics event hit
 * and sends it through the app's tracker. It then forwards the same fields to Firebase as one
 * "ga_event", whose bundle holds category, action, label, value and any extra parameters.
 * firePayment sends a one-unit item hit to the tracker only.
 */
package cz.mirivik.android.financnikalkulacky.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import cz.mirivik.android.financnikalkulacky.App;

import java.util.Map;

public class AnalyticsUtils {
    public static void fireEvent(Context context, String category, String action, String label, String value, Map<String, String> extraParams){
        // Stays null unless the whole string parses as a long. For example "42" sets 42, while
        // "4.2", "abc" or null are caught and skip setValue, so the hit carries no value.
        Long numValue = null;
        try{
            numValue = Long.parseLong(value);
        }catch(Exception ignored){}
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);
        if(numValue != null) {
            eventBuilder.setValue(numValue);
        }
        eventBuilder.setAll(extraParams);
        App.getTracker(context).send(eventBuilder.build());

        fireEventFirebase(context,category,action,label,value,extraParams);
    }

    private static void fireEventFirebase(Context context, String category, String action, String label, String value, Map<String, String> extraParams){
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label",label);
        // Firebase gets the raw string even when it was not numeric, so a value missing from the
        // tracker hit still appears here.
        params.putString("value",value);
        // Extras are copied after the fixed keys, so an extra entry named for example "label"
        // overwrites the fixed label in the bundle.
        if(extraParams != null)
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.putString(entry.getKey(),entry.getValue());
            }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("ga_event", params);
    }

    /**
     * Sends a purchased item to the tracker.
     * @param name Name of purchase item
     * @param sku Identification of purchase item
     * @param price price of purchase
     * @param currencyCode currency code (EUR, USD, ...)
     */
    public static void firePayment(Context context, String name, String sku, double price, String currencyCode){
        // Quantity is fixed at 1, so each call reports exactly one unit at the given price.
        Map<String, String> item = new HitBuilders.ItemBuilder()
                .setName(name)
                .setSku(sku)
                .setPrice(price)
                .setQuantity(1)
                .setCurrencyCode(currencyCode)
                .build();
        App.getTracker(context).send(item);
    }
}
