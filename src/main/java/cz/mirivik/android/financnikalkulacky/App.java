/*
 * Subclass of the multidex Application that sets up process-wide services in onCreate and exposes
 * shared formatters, the app context and a lazily built analytics tracker as statics. onCreate
 * stores the context first, then starts Firebase and crash collection, preferences, a replacement
 * default HTTPS socket factory below Android O, the tracker, and the ads SDK only when the user is
 * not marked paid. PreferenceTool.init must run before the isPaid check, and getAppContext returns
 * null until onCreate has run.
 */
package cz.mirivik.android.financnikalkulacky;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unused")
public class App extends MultiDexApplication {

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMAT);
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static final DecimalFormat currencyFormat;
	public static int homeShowTillAd = 3;

	private static Context sAppContext;
	private static Tracker tracker;

	static {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		otherSymbols.setGroupingSeparator(' ');
		// Digits are grouped in threes with a space and no decimals are shown, e.g. 1234567.8
		// formats as 1 234 568.
		currencyFormat = new DecimalFormat("#,###", otherSymbols);
	}

	@Override
	public void onCreate() {
		sAppContext = this;
		FirebaseApp.initializeApp(this);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		super.onCreate();
		PreferenceTool.init(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			try {
				SSLContext sc = SSLContext.getInstance("SSL");
				// Null key and trust manager arrays make init use the platform defaults; any
				// exception is ignored and the previous default factory stays in place.
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				// ignore
			}
		}

		// Called only to build and cache the tracker; the returned value is dropped here.
		getTracker(this);

		if (!PreferenceTool.getInstance().isPaid()) {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {}
			});
			// The single test device id is applied globally through
			// MobileAds.setRequestConfiguration.
			List<String> testDeviceIds = Arrays.asList("F4570123F53A37B3AC7AD46CFEFC5FE5");
			RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
			MobileAds.setRequestConfiguration(configuration);
		}
	}

	public static String getLocalizedString(int messageId) {
		// Throws NullPointerException if called before onCreate has stored the context.
		return getAppContext().getString(messageId);
	}

	public static Context getAppContext() {
		return App.sAppContext;
	}

    /**
     * Synchronized so concurrent first calls build only one tracker; later calls return the cached
     * instance and ignore the context passed in.
     */
    synchronized public static Tracker getTracker(Context context) {
        if (tracker != null) {
            return tracker;
        } else {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.analytics);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }

        return tracker;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
