/*
 * Supplies the shared behaviour of the app's activities. On creation it can lock orientation and
 * show an up arrow; on each resume it checks Google Play services and reports app activation to
 * the Facebook event logger. It also offers helpers that show dialog fragments, date and time
 * pickers, and toasts. The last shown choice or message dialog and the wait dialog are kept in two
 * fields so onDestroy can dismiss them. A Play services failure ends in finish(): directly, when
 * Google's error dialog is cancelled, or in onActivityResult when that dialog returns a non-OK
 * result under request code 7529.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.dialog.ChoicesDialogFragment;
import cz.mirivik.android.financnikalkulacky.dialog.MessageDialogFragment;
import cz.mirivik.android.financnikalkulacky.dialog.WaitDialogFragment;

import java.util.Calendar;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code a launched screen can use: when it returns RESULT_OK under this code,
     * onActivityResult finishes this activity as well.
     */
    public static final int REQUEST_CODE_EXIT = 3848;
    /**
     * Holds only the most recently shown choice or message dialog; showing another replaces the
     * reference without dismissing the earlier one, so onDestroy dismisses just the latest.
     */
    DialogFragment dialogFragment;
    DialogFragment waitDialog;
    /**
     * Read in onCreate, so a subclass must set it in a field initializer or before calling
     * super.onCreate for it to take effect.
     */
    protected boolean hideBackButton = false;
    /**
     * When false, onResume skips the Play services check and always activates the event logger.
     */
    private static final boolean PLAY_SERVICES = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A boolean resource, which can differ per resource qualifier, decides whether the screen
        // is pinned to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //pro nastavení ActionBar
        if (!hideBackButton) {
            // Used without a null check, so every subclass that keeps the back button needs a
            // theme that provides an action bar.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void checkPermissions() {
        try {
            // Both permissions are requested only when neither is granted; holding either one is
            // enough to skip the request. The answer comes back under request code 1234.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1234);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Play services are missing, the check has already shown a dialog or finished the
        // activity, so the method returns before activating the event logger.
        if (PLAY_SERVICES && !checkPlayServices()) {
            return;
        }
        AppEventsLogger.activateApp(this); //facebook log
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);//facebook log
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Button labels come from string resources, so they follow the device language.
     */
    public void showYesNoDialog(String title, String message, int requestCode) {
        showChoicesDialog(title, message, getString(R.string.dialog_Yes), getString(R.string.dialog_No), requestCode);
    }

    public void showChoicesDialog(String title, String message, String positiveMsg, String negativeMsg, int requestCode) {
        dialogFragment = ChoicesDialogFragment.getInstance(title, message, positiveMsg, negativeMsg, requestCode);
        dialogFragment.show(getSupportFragmentManager(), "choice");
    }


    public void showWaitDialog(String message) {
        // Dismissing first keeps at most one wait dialog on screen and in the waitDialog field.
        hideWaitDialog();
        waitDialog = WaitDialogFragment.getInstance(message);
        waitDialog.show(getSupportFragmentManager(), "wait");
    }

    public void showErrorDialogFinish(String title, String message) {
        // Same as showErrorDialog except that the last argument is true; both use the tag "error".
        dialogFragment = MessageDialogFragment.getInstance(title, message, getString(R.string.dialog_OK), true);
        dialogFragment.show(getSupportFragmentManager(), "error");
    }

    public void showErrorDialog(String title, String message) {
        dialogFragment = MessageDialogFragment.getInstance(title, message, getString(R.string.dialog_OK), false);
        dialogFragment.show(getSupportFragmentManager(), "error");
    }

    public void showMessageDialog(String title, String message) {
        dialogFragment = MessageDialogFragment.getInstance(title, message, getString(R.string.dialog_OK), false);
        dialogFragment.show(getSupportFragmentManager(), "message");
    }

    /**
     * Same as showMessageDialog except that the last argument is true.
     */
    public void showMessageDialogFinish(String title, String message) {
        dialogFragment = MessageDialogFragment.getInstance(title, message, getString(R.string.dialog_OK), true);
        dialogFragment.show(getSupportFragmentManager(), "message");
    }

    public void showDateDialog(Context context, final TextView tvDate, String dialogTitle) {
        // Falls back to today when the text view's content cannot be parsed with App.dateFormat,
        // for example when it is empty.
        Date date = new Date();
        try {
            date = App.dateFormat.parse(tvDate.getText().toString());
        } catch (Exception e) {

            Log.d(getClass().getSimpleName(), "showDateDialog", e);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar expects, so it passes straight
                // through; the time-of-day fields keep the current time because only the date is
                // set.
                calendar.set(year, month, dayOfMonth);
                String dateStr = App.dateFormat.format(calendar.getTime());
                tvDate.setText(dateStr);
                // Clears any validation error shown on the field now that it holds a picked value.
                tvDate.setError(null);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle(dialogTitle);
        datePickerDialog.show();
    }

    public void showTimeDialog(Context context, final TextView tvDate, String dialogTitle) {
        // As in showDateDialog, unparsable text leaves the current time as the starting value.
        Date date = new Date();
        try {
            date = App.timeFormat.parse(tvDate.getText().toString());
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "showTimeDialog", e);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The final true argument opens the picker in 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                // Only hour and minute change, so the calendar keeps today's date and current
                // seconds; for example, choosing 14:05 sets HOUR_OF_DAY to 14 and MINUTE to 5
                // before formatting with App.timeFormat.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                String timeStr = App.timeFormat.format(calendar.getTime());
                tvDate.setText(timeStr);
                tvDate.setError(null);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

        timePickerDialog.setTitle(dialogTitle);
        timePickerDialog.show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void hideDialogFragment() {
        if (dialogFragment != null) {
            try {
                // dismiss() throws IllegalStateException when the fragment's state has already
                // been saved; the error is only logged and the reference is cleared regardless, so
                // a second call does nothing.
                dialogFragment.dismiss();
            } catch (IllegalStateException e) {
                Log.d(getClass().getSimpleName(), "hideDialogFragment", e);
            } catch (NullPointerException e) {
                Log.d(getClass().getSimpleName(), "hideDialogFragment", e);
            }
            dialogFragment = null;
        }
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            try {
                // Same handling as hideDialogFragment: failures are logged and the field is always
                // reset.
                waitDialog.dismiss();
            } catch (IllegalStateException e) {
                Log.d(getClass().getSimpleName(), "hideWaitDialog", e);
            } catch (NullPointerException e) {
                Log.d(getClass().getSimpleName(), "hideWaitDialog", e);
            }
            waitDialog = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only the two tracked dialogs; earlier choice or message dialogs whose
        // references were replaced are not touched.
        hideWaitDialog();
        hideDialogFragment();
    }

    private boolean checkPlayServices() {
        // Must equal the code checked in onActivityResult, which is where Google's error dialog
        // reports its result.
        final int ERROR_DIALOG_REQ_CODE = 7529;
        // Returns true only when Play services report SUCCESS. A recoverable error shows Google's
        // error dialog, and cancelling that dialog finishes the activity; an unrecoverable error
        // shows a long toast and finishes at once.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                try {
                    GooglePlayServicesUtil.showErrorDialogFragment(errorCode, this, ERROR_DIALOG_REQ_CODE, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(this, getString(R.string.error_play_Device_not_supported), Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int ERROR_DIALOG_REQ_CODE = 7529;
        // The exit code is checked first, then the Play services dialog result; any other result
        // goes to the superclass, which dispatches it to fragments.
        if (requestCode == REQUEST_CODE_EXIT && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == ERROR_DIALOG_REQ_CODE && resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, getString(R.string.error_Google_play_missing), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
