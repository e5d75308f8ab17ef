/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that stores calculator
 * inputs, replacement XML configurations, the paid flag, ad timing, review-prompt counters and the
 * last chosen district. init must run once with a Context before getInstance returns anything but
 * null. Every write goes through the synchronized store helpers, which open an editor and call
 * apply, so the in-memory value is visible at once while the disk write happens in the background.
 * Doubles are kept as their raw long bits, and the XML getters fall back to built-in constants
 * from Constants until a setter stores a replacement.
 */
package cz.mirivik.android.financnikalkulacky.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.activity.EntrepreneurActivity;
import cz.mirivik.android.financnikalkulacky.calculs.EntrepreneurCalculation;
import cz.mirivik.android.financnikalkulacky.calculs.PensionCalculation;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager;

import java.util.Date;

public class PreferenceTool {

    /**
     * The shared instance; it stays null until init has been called.
     */
    private static PreferenceTool instance;
    public static PreferenceTool getInstance() {
        return instance;
    }
    /**
     * Only the first call creates the instance; later calls, even with another Context, keep the
     * existing one.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PreferenceTool(context);
        }
    }

    private static final String PREFS_PAID = "superSecretItem";
    private static final String PREFS_LAST_AD_TIME = "lastAdTime";

    public static final String PREFS_NET_WAGE = "netwage";
    public static final String PREFS_SICKNESS = "sickness";

    /**
     * Each key string is what is actually written to storage, so changing one makes values saved
     * under the old string unreachable.
     */
    private final String INCOMES_KEY = "incomesKey";
    private final String EXPENSES_KEY = "expensesKey";
    private final String FLAT_RATE_KEY = "flatRateKey";
    private final String KINDERGARDEN_DISCOUNT_KEY = "kindergardenDiscountKey";
    private final String NONTAXABLE_ITEMS_KEY = "nontaxableItemsKey";
    private final String USE_FLAT_RATE_KEY = "useFlatRateKey";
    private final String DISCOUNT_ON_WIFE_KEY = "discountOnWifeKey";
    private final String NUMBER_OF_CHILDREN_KEY = "numberOfChildrenKeyOSVC";
    private final String MAIN_WORKING = "mainWorking";
    public static final String PREFS_INSTALL_DATE_ADS = "installDateAds";

    /**
     * The six wage keys hold wage indexes 0 to 5 of the pension inputs, in this order.
     */
    private final String WAGES_1_KEY = "wage86_91Key";
    private final String WAGES_2_KEY = "wage92_96Key";
    private final String WAGES_3_KEY = "wage97_01Key";
    private final String WAGES_4_KEY = "wage02_06Key";
    private final String WAGES_5_KEY = "wage07_11Key";
    private final String WAGES_6_KEY = "wage12_16Key";
    private final String YEARS_WORKED_KEY = "yearsWorkedKey";
    private final String MONTHS_BEFORE_KEY = "monthsBeforeKey";
    private final String MONTHS_AFTER_KEY = "monthsAfterKey";

    private final String LAST_USED_DISTRICT = "lastUsedDistrict";
    private final String XML_UPDATE_FOR_YEAR_2018 = "xmlUpdateForYear2018";

    private final String APP_STARTS_KEY = "appStartsKey";
    private final String APP_CRASHES_KEY = "appCrashesKey";
    private final String FIRST_START_DATE_KEY = "firstStartKey";
    private final String ASKED_FOR_REVIEW_TIMES_KEY = "askedForReviewTimesKey";
    private final String ANSWER_ON_FIRST_QUESTION_KEY = "answerOnFirstQuestion";
    private final String ANSWER_ON_SECOND_QUESTION_KEY = "answerOnSecondQuestion";
    private final String LAST_ASK_DATE_KEY = "lastAskDateKey";


    private final String PREF_CONFIG_ENTREPRENEUR = "configEnterpreneurKey";
    private final String PREF_CONFIG_PENSION = "configPensionKey";


    SharedPreferences prefs;

    private PreferenceTool(final Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public synchronized void storeString(String key, String value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * Stored as the raw long bits of the double, so every value, NaN and -0.0 included, reads back
     * bit for bit; for example 1.0 is written as the long 0x3FF0000000000000. A null value fails
     * on unboxing, and the key must be read back with getDouble, not getLong.
     */
    public synchronized void storeDouble(String key, Double value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(key, Double.doubleToRawLongBits(value));
        e.apply();
    }

    /**
     * The default is also turned into bits so that a missing key decodes back to exactly
     * defaultValue. A key that holds something other than a long makes SharedPreferences throw
     * ClassCastException.
     */
    public synchronized double getDouble(String key, Double defaultValue) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    /**
     * Private because dates and times are written only through the named setters below.
     */
    private synchronized void storeLong(String key, Long value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong(key, value);
        e.apply();
    }

    private synchronized void storeInt(String key, Integer value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(key, value);
        e.apply();
    }

    public synchronized void storeBoolean(String key, boolean value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    /**
     * Plain reads are not synchronized; they read the in-memory map that apply has already
     * updated.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String dval) {
        return prefs.getString(key, dval);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Same as storeString, kept as a second entry point for callers.
     */
    public void setString(String key, String value) {
        storeString(key, value);
    }

    /**
     * Until setNetWage stores a replacement, the built-in XML from Constants is returned. It is not
     * written back, so nothing is persisted for this key until then.
     */
    public String getNetWage() {
        return prefs.getString(PREFS_NET_WAGE, Constants.XML_CONTENT_NET_WAGE);
    }

    public void setNetWage(String newXml) {
        storeString(PREFS_NET_WAGE, newXml);
    }

    /**
     * Same fallback as getNetWage: the built-in XML is returned, not stored, until
     * setEntrepreneurConfig writes one.
     */
    public String getEntrepreneurConfig() {
        return prefs.getString(PREF_CONFIG_ENTREPRENEUR, Constants.XML_CONFIG_ENTREPRENEUR);
    }

    public void setEntrepreneurConfig(String newXml) {
        storeString(PREF_CONFIG_ENTREPRENEUR, newXml);
    }

    public String getPensionConfig() {
        return prefs.getString(PREF_CONFIG_PENSION, Constants.XML_CONTENT_PENSION);
    }

    public void setPensionConfig(String newXml) {
        storeString(PREF_CONFIG_PENSION, newXml);
    }

    public String getSickness() {
        return prefs.getString(PREFS_SICKNESS, Constants.XML_CONTENT_SICKNESS);
    }

    public void setSickness(String newXml) {
        storeString(PREFS_SICKNESS, newXml);
    }

    public void setPaid(boolean paid) {
        storeBoolean(PREFS_PAID, paid);
    }

    /**
     * False until setPaid(true) has been called.
     */
    public boolean isPaid() {
        return prefs.getBoolean(PREFS_PAID, false);
    }

    /**
     * The first call records the current time and returns it; every later call returns that same
     * stored time. -1 marks the key as absent, so a stored -1 would be replaced with the current
     * time.
     */
    public Date getAdsInstallDate() {
        long time = prefs.getLong(PREFS_INSTALL_DATE_ADS, -1);
        if (time == -1) {
            time = System.currentTimeMillis();
            storeLong(PREFS_INSTALL_DATE_ADS, time);
        }
        return new Date(time);
    }

    public void setLastAdTime(long time) {
        storeLong(PREFS_LAST_AD_TIME, time);
    }

    /**
     * Returns 0 when no ad time has been stored yet.
     */
    public long getLastAdTime() {
        return prefs.getLong(PREFS_LAST_AD_TIME, 0);
    }

    /**
     * Each field is written with its own editor and apply, nine writes in all; the keys must match
     * those read in loadEntrepreneurInputs.
     */
    public void saveEntrepreneurInput(EntrepreneurCalculation.EntrepreneurInputs input) {
        storeDouble(INCOMES_KEY, input.getIncoms());
        storeDouble(EXPENSES_KEY, input.getExpenses());
        storeDouble(FLAT_RATE_KEY, input.getFlatRate());
        storeDouble(KINDERGARDEN_DISCOUNT_KEY, input.getKindergarderDiscount());
        storeDouble(NONTAXABLE_ITEMS_KEY, input.getNonTaxableItems());
        storeBoolean(USE_FLAT_RATE_KEY, input.useFlatRate());
        storeBoolean(DISCOUNT_ON_WIFE_KEY, input.isDiscountOnWife());
        storeBoolean(MAIN_WORKING, input.isMainWorking());
        storeInt(NUMBER_OF_CHILDREN_KEY, input.getNumberOfChildren());
    }

    /**
     * Missing doubles and the child count fall back to the EntrepreneurActivity defaults; missing
     * booleans read as false, except mainWorking, which reads as true.
     */
    public EntrepreneurCalculation.EntrepreneurInputs loadEntrepreneurInputs() {
        EntrepreneurCalculation.EntrepreneurInputs inputs = new EntrepreneurCalculation.EntrepreneurInputs();
        inputs.setIncoms(getDouble(INCOMES_KEY, EntrepreneurActivity.DEFAULT_INCOME));
        inputs.setExpenses(getDouble(EXPENSES_KEY, EntrepreneurActivity.DEFAULT_EXPENSES));
        inputs.setFlatRate(getDouble(FLAT_RATE_KEY, EntrepreneurActivity.DEFAULT_FLAT_RATE));
        inputs.setKindergarderDiscount(getDouble(KINDERGARDEN_DISCOUNT_KEY, EntrepreneurActivity.DEFAULT_KINDERGARDEN_DISCOUNT));
        inputs.setNonTaxableItems(getDouble(NONTAXABLE_ITEMS_KEY, EntrepreneurActivity.DEFAULT_NONTAXABLE_ITEMS));
        inputs.setUseFlatRate(getBoolean(USE_FLAT_RATE_KEY));
        inputs.setMainWorking(getBoolean(MAIN_WORKING, true));
        inputs.setDiscountOnWife(getBoolean(DISCOUNT_ON_WIFE_KEY));
        inputs.setNumberOfChildren(getInt(NUMBER_OF_CHILDREN_KEY, EntrepreneurActivity.DEFAULT_CHILDRENS));
        return inputs;
    }

    /**
     * Wage index i goes to WAGES_(i+1)_KEY, e.g. getWage(2) to WAGES_3_KEY; loadPensionInputs has
     * to read them back in the same order.
     */
    public void savePensionInput(PensionCalculation.PensionInputs input) {
        storeDouble(WAGES_1_KEY, input.getWage(0));
        storeDouble(WAGES_2_KEY, input.getWage(1));
        storeDouble(WAGES_3_KEY, input.getWage(2));
        storeDouble(WAGES_4_KEY, input.getWage(3));
        storeDouble(WAGES_5_KEY, input.getWage(4));
        storeDouble(WAGES_6_KEY, input.getWage(5));
        storeDouble(YEARS_WORKED_KEY, input.getYearsWorked());
        storeInt(MONTHS_BEFORE_KEY, input.getMonthsBefore());
        storeInt(MONTHS_AFTER_KEY, input.getMonthsAfter());
    }

    /**
     * The six addWage calls run in the same order as the getWage indexes used when saving, so wage
     * 0 comes from WAGES_1_KEY and wage 5 from WAGES_6_KEY.
     */
    public PensionCalculation.PensionInputs loadPensionInputs() {
        PensionCalculation.PensionInputs inputs = new PensionCalculation.PensionInputs();
        inputs.addWage(getDouble(WAGES_1_KEY, PensionCalculation.DEFAULT_WAGE_1));
        inputs.addWage(getDouble(WAGES_2_KEY, PensionCalculation.DEFAULT_WAGE_2));
        inputs.addWage(getDouble(WAGES_3_KEY, PensionCalculation.DEFAULT_WAGE_3));
        inputs.addWage(getDouble(WAGES_4_KEY, PensionCalculation.DEFAULT_WAGE_4));
        inputs.addWage(getDouble(WAGES_5_KEY, PensionCalculation.DEFAULT_WAGE_5));
        inputs.addWage(getDouble(WAGES_6_KEY, PensionCalculation.DEFAULT_WAGE_6));
        inputs.setYearsWorked(getDouble(YEARS_WORKED_KEY, PensionCalculation.DEFAULT_YEARS_WORKED));
        inputs.setMonthsBefore(getInt(MONTHS_BEFORE_KEY, PensionCalculation.DEFAULT_MONTHS_BEFORE));
        inputs.setMonthsAfter(getInt(MONTHS_AFTER_KEY, PensionCalculation.DEFAULT_MONTHS_AFTER));
        return inputs;
    }

    /**
     * The app-start, crash, review-ask and answer counters all read as 0 until first stored.
     */
    public void setAppStarts(int appStarts) {
        storeInt(APP_STARTS_KEY, appStarts);
    }

    public int getAppStarts() {
        return getInt(APP_STARTS_KEY, 0);
    }

    public void setAppCrashes(int appCrashes) {
        storeInt(APP_CRASHES_KEY, appCrashes);
    }

    public int getAppCrashes() {
        return getInt(APP_CRASHES_KEY, 0);
    }

    /**
     * Stored as a long; getFirstStartDate returns 0 when nothing has been stored.
     */
    public void setFirstStartDate(long date) {
        storeLong(FIRST_START_DATE_KEY, date);
    }

    public long getFirstStartDate() {
        return prefs.getLong(FIRST_START_DATE_KEY, 0);
    }

    public void setAskedForReviewTimes(int times) {
        storeInt(ASKED_FOR_REVIEW_TIMES_KEY, times);
    }

    public int getAskedForReviewTimes() {
        return getInt(ASKED_FOR_REVIEW_TIMES_KEY, 0);
    }

    public void setAnswerOnFirstQuestion(int answer) {
        storeInt(ANSWER_ON_FIRST_QUESTION_KEY, answer);
    }

    public int getAnswerOnFirstQuestion() {
        return getInt(ANSWER_ON_FIRST_QUESTION_KEY, 0);
    }

    public void setAnswerOnSecondQuestion(int answer) {
        storeInt(ANSWER_ON_SECOND_QUESTION_KEY, answer);
    }

    public int getAnswerOnSecondQuestion() {
        return getInt(ANSWER_ON_SECOND_QUESTION_KEY, 0);
    }

    public void setLastAskDate(long date) {
        storeLong(LAST_ASK_DATE_KEY, date);
    }

    public long getLastAskDate() {
        return prefs.getLong(LAST_ASK_DATE_KEY, 0);
    }

    /**
     * The stored int is used as an index into District.values(); with nothing stored it is 0,
     * giving the first declared District.
     */
    public MapCZDistrictCliableManager.District getLastUsedDistrict() {
        int ordinal = getInt(LAST_USED_DISTRICT, 0);
        return MapCZDistrictCliableManager.District.values()[ordinal];
    }

    /**
     * Writes district.getId(), which getLastUsedDistrict then uses as the array index.
     */
    public void setLastUsedDistrict(MapCZDistrictCliableManager.District district) {
        storeInt(LAST_USED_DISTRICT, district.getId());
    }

    /**
     * False until setXmlUpdatedForYear2018 has been called; nothing in this class sets it back to
     * false.
     */
    public boolean isXmlUpdatedForYear2018() {
        return prefs.getBoolean(XML_UPDATE_FOR_YEAR_2018, false);
    }

    /**
     * Takes no argument and writes true each time it is called.
     */
    public void setXmlUpdatedForYear2018() {
        storeBoolean(XML_UPDATE_FOR_YEAR_2018, true);
    }

}
