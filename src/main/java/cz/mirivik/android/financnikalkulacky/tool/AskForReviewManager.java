/*
 * Decides when to ask the user for a rating and runs the dialogs, keeping counters, dates and
 * answers in PreferenceTool so they survive restarts. appStart must be called on each launch: it
 * counts starts, stamps the first start date and installs a crash handler once per process that
 * counts crashes. shouldShowAskForReview combines three checks: enough starts (raised by earlier
 * asks and by crashes), enough time since the first start or the last ask, and the stored answers.
 * askForReview records the ask and shows either the like question or the rating question.
 */
package cz.mirivik.android.financnikalkulacky.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.activity.BaseActivity;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsExceptionParser;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

public class AskForReviewManager {

    /**
     * Days after the first start before the first ask; later asks instead wait
     * REPEAT_ASK_AFTER_DAYS after the previous one.
     */
    private static final int AT_LEAST_DAYS_AFTER_START = 2; 
    
    private static final int AT_LEAST_STARTS = 7; // starts needed before the first ask
    private static final int CRASH_PENALIZATION_STARTS = 5; // number of app starts added as penalization for a crash
    
    /**
     * Once four asks are recorded, isEnoughtStartsForAsk returns false for good.
     */
    private static final int MAX_ASKS_FOR_REVIEW = 4;
    private static final int REPEAT_ASK_AFTER_STARTS = 10;
    private static final int REPEAT_ASK_AFTER_DAYS = 1;

    
    private AskForReviewManager() {        
    }
    
    private static AskForReviewManager _instance;
    private static boolean crashCatcherRegistered = false;
    
    /**
     * The instance holds no fields; all state lives in PreferenceTool and the static registration
     * flag.
     */
    public static AskForReviewManager getAskForReviewManager() {
        if(_instance == null) {
            _instance = new AskForReviewManager();
        }
        
        return _instance;
    }
    
    public void appStart() {
        PreferenceTool prefs = PreferenceTool.getInstance();
        int starts = prefs.getAppStarts();
        
        // The first start date is set only while the counter is still 0, which is the first
        // counted launch.
        if(starts == 0) {
            prefs.setFirstStartDate(System.currentTimeMillis());
        }
        
        starts++;
        prefs.setAppStarts(starts);
        
        // The static flag inside makes repeated calls in one process install the handler only
        // once.
        registrCrashCatcher();
    }
    
    public boolean shouldShowAskForReview() {
        return isEnoughtStartsForAsk() && isEnoughtTimeForAsk() && shouldShowBasedOnAnswers();
    }
    
    public void askForReview(BaseActivity activity) {
        PreferenceTool prefs = PreferenceTool.getInstance();
        // The count and date are raised before any dialog, and even when the answers lead to no
        // dialog at all, so each call moves the next threshold 10 starts and one day later.
        prefs.setAskedForReviewTimes(prefs.getAskedForReviewTimes()+1);
        prefs.setLastAskDate(System.currentTimeMillis());
        
        // Answer codes are 0 for unanswered, 1 for yes and 2 for no; with a first answer of 2 no
        // dialog is shown.
        if(prefs.getAnswerOnFirstQuestion() == 0) {
            showFirstQuestionDialog(activity);
        }
        else if(prefs.getAnswerOnFirstQuestion() == 1) {
            showAskForReviewDialog(activity);
        }
    }
    
    private void showFirstQuestionDialog(final BaseActivity activity) {
        String message = activity.getString(R.string.do_you_like) + " " + activity.getString(R.string.app_name)+ "?";

        new AlertDialog.Builder(activity)
        .setTitle(message)
        .setInverseBackgroundForced(true)
        .setPositiveButton(activity.getString(R.string.dialog_Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  
               // Yes goes straight to the rating dialog and stores 1, so later asks skip the like
               // question.
               showAskForReviewDialog(activity);
               PreferenceTool prefs = PreferenceTool.getInstance();
               prefs.setAnswerOnFirstQuestion(1);
            }
         })
        .setNegativeButton(activity.getString(R.string.dialog_No), new DialogInterface.OnClickListener() {     
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No goes to the feedback dialog; storing 2 makes shouldShowBasedOnAnswers false
                // from then on.
                showAskForFeedbackDialog(activity);
                PreferenceTool prefs = PreferenceTool.getInstance();
                prefs.setAnswerOnFirstQuestion(2);
            }
        })
        .setCancelable(false)
        .create()
        .show();
    }
    
    private void showAskForReviewDialog(final Activity activity) {
        
        String message = activity.getString(R.string.will_you_rate) + " " + activity.getString(R.string.app_name)+ "?"; 
        
        new AlertDialog.Builder(activity)
        .setTitle(message)
        .setInverseBackgroundForced(true)
        .setPositiveButton(activity.getString(R.string.dialog_Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  
               
               PreferenceTool prefs = PreferenceTool.getInstance();
               // Storing 1 ends further asks, while 2 below keeps the user eligible, since a
               // second answer of 0 or 2 still passes.
               prefs.setAnswerOnSecondQuestion(1);
               CommonUtils.launchRateApp(activity);
            }
         })
        .setNegativeButton(activity.getString(R.string.dialog_No), new DialogInterface.OnClickListener() {     
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PreferenceTool prefs = PreferenceTool.getInstance();
                prefs.setAnswerOnSecondQuestion(2);
            }
        })
        .setCancelable(false)
        .create()
        .show();
    }
    
    private void showAskForFeedbackDialog(final BaseActivity activity) {
        
        new AlertDialog.Builder(activity)
        .setTitle(activity.getString(R.string.have_a_moment_for_feedback))
        .setInverseBackgroundForced(true)
        .setPositiveButton(activity.getString(R.string.dialog_Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  
                PreferenceTool prefs = PreferenceTool.getInstance();
                // The feedback answer goes into the same second-answer slot, but with a first
                // answer of 2 it no longer affects whether to ask.
                prefs.setAnswerOnSecondQuestion(1);
                
                
                String subject = activity.getString(R.string.mail_subject);
                String recipient = activity.getString(R.string.mail_address);
                String content = "";
                CommonUtils.startMail(activity, recipient, subject, content);
            }
         })
        .setNegativeButton(activity.getString(R.string.dialog_No), new DialogInterface.OnClickListener() {     
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PreferenceTool prefs = PreferenceTool.getInstance();
                prefs.setAnswerOnSecondQuestion(2);
            }
        })
        .setCancelable(false)
        .create()
        .show();
    }    
    
    private boolean isEnoughtStartsForAsk() {
        PreferenceTool prefs = PreferenceTool.getInstance();
        int askTimes = prefs.getAskedForReviewTimes();
        
        if(askTimes >= MAX_ASKS_FOR_REVIEW) return false;
        
        // Example: with 1 earlier ask and 2 crashes, 7 + 1*10 + 2*5 = 27 starts are needed.
        return AT_LEAST_STARTS + askTimes*REPEAT_ASK_AFTER_STARTS + prefs.getAppCrashes()*CRASH_PENALIZATION_STARTS <= prefs.getAppStarts();
    }
    
    private boolean isEnoughtTimeForAsk() {
        PreferenceTool prefs = PreferenceTool.getInstance();
        long currTimeMillis = System.currentTimeMillis();
        
        // A last ask date of 0 means never asked, so the wait counts from the first start; the
        // time must be strictly later.
        if(prefs.getLastAskDate() == 0) {
            if(currTimeMillis > prefs.getFirstStartDate() + AT_LEAST_DAYS_AFTER_START*Constants.DAY_IN_MILISECONDS)
                return true;
        }
        else {
            if(currTimeMillis > prefs.getLastAskDate() + REPEAT_ASK_AFTER_DAYS*Constants.DAY_IN_MILISECONDS)
                return true;
        }
        
        return false;
    }
    
    private boolean shouldShowBasedOnAnswers() {
        PreferenceTool prefs = PreferenceTool.getInstance();
        
        // Asks continue while the first question is unanswered, or after a yes while the rating
        // question is unanswered or was declined.
        if(prefs.getAnswerOnFirstQuestion() == 0)
            return true;
        else if(prefs.getAnswerOnFirstQuestion() == 1 && 
                (prefs.getAnswerOnSecondQuestion() == 0 || prefs.getAnswerOnSecondQuestion() == 2))
            return true;
        
        return false;    
    }
    
    /**
     * Once per process: an uncaught exception is counted for the review rule and reported to the
     * tracker, then handed on to the handler that was installed before.
     */
    private void registrCrashCatcher() {
        if (crashCatcherRegistered) {
            return;
        }
        crashCatcherRegistered = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                PreferenceTool prefs = PreferenceTool.getInstance();
                // Each counted crash delays the next ask by CRASH_PENALIZATION_STARTS starts in
                // isEnoughtStartsForAsk.
                prefs.setAppCrashes(prefs.getAppCrashes() + 1);

                Context context = App.getAppContext();
                String description = new AnalyticsExceptionParser(context, null).getDescription(thread.getName(), ex);
                App.getTracker(context).send(new HitBuilders.ExceptionBuilder()
                        .setDescription(description)
                        .setFatal(true)
                        .build());

                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
