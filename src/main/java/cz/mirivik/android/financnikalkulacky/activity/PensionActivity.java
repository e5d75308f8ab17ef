package cz.mirivik.android.financnikalkulacky.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.calculs.PensionCalculation;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.ui.InputLine;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * GUI for pension calculation.
 *
 * <p>
 * Layout file: {@code res/layout/activity_pension.xml}
 * </p>
 */
public class PensionActivity extends SideMenuActivity
{
    /** List of wages incomes. */
    ArrayList<InputLine> _ilWages = new ArrayList<>();
    InputLine _ilYearsWorked;
    InputLine _ilMonthsBefore;
    InputLine _ilMonthsAfter;

    TextView _tvMonthlyPensionResult;

    ScrollView _svMainScrollView;
    LinearLayout _llResultPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pension);

        // Wage size
        _ilWages.add((InputLine)findViewById(R.id.ilWage86_91));
        // The list order fixes each line's index: setSavedValues reads getWage(index), and
        // getInputs calls addWage in this same order.
        _ilWages.add((InputLine)findViewById(R.id.ilWage92_96));
        _ilWages.add((InputLine)findViewById(R.id.ilWage97_01));
        _ilWages.add((InputLine)findViewById(R.id.ilWage02_06));
        _ilWages.add((InputLine)findViewById(R.id.ilWage07_11));
        _ilWages.add((InputLine)findViewById(R.id.ilWage12_16));

        // Load file for detect first and last year in set
        XMLConfig config = new XMLConfig(XMLConfig.ConfigType.Pension);
        // Split the configured years into the year groups
        int firstyear = 1986;
        // Number of consecutive years present in the configuration
        int noYearsInList = 0;
        // Counts consecutive "year_N" keys from 1986 and stops at the first missing year, so a gap
        // cuts off all later years.
        for(int actualyear = firstyear; config.getParam("year_" + actualyear) != null; actualyear++)
            noYearsInList++;

        // Managing year groups of wages
        // Remaining years are spread over the first groups
        int noPeriods = PensionCalculation.YEARS_GROUPS;
        // Worked example: 32 years over 6 groups gives 5 years per group with 2 left over. The
        // first two groups get 6 years each.
        int yearsInGroups = noYearsInList / noPeriods;
        int remainingYears = noYearsInList % noPeriods;

        int index = 0;
        for(InputLine inputLine : _ilWages)
        {
            int lastyear = firstyear;

            // The first groups get an extra year
            if(remainingYears > index)
                lastyear++;
            // lastyear is exclusive, so the title shows lastyear - 1. With 32 years and 6 groups
            // the titles run 1986-1991, 1992-1997, 1998-2002, then 5-year groups up to 2017.
            lastyear += yearsInGroups;

            inputLine.setLineTitle("Průměrný měsíční hrubý výdělek v období " + (firstyear) +
                    " - " + (lastyear - 1));

            index++;
            // The next group starts at the exclusive end of this one, so the ranges never overlap.
            firstyear = lastyear;
        }

        // Years of work
        _ilYearsWorked = (InputLine)findViewById(R.id.ilYearsWorked);
        // Missing months before
        _ilMonthsBefore = (InputLine)findViewById(R.id.ilMonthsBefore);
        // Missing months after
        _ilMonthsAfter = (InputLine)findViewById(R.id.ilMonthsAfter);

        // Monthly pension result view
        _tvMonthlyPensionResult = (TextView)findViewById(R.id.tvMonthlyPensionResult);

        // Get views for auto scrolling to calculation result
        _svMainScrollView = (ScrollView)findViewById(R.id.svMainScrollView);
        _llResultPanel = (LinearLayout)findViewById(R.id.llResultPanel);

        // Saved inputs must be in the fields before calculate reads them. The first result is
        // shown without analytics or scrolling.
        setSavedValues();
        calculate(false, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.showInterstitial();
    }

    /**
     * Save values from screen.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Save current inputs
        try
        {
            PreferenceTool preferenceTool = PreferenceTool.getInstance();
            // Saved on every pause. Failures are only printed, so pausing never fails.
            preferenceTool.savePensionInput(getInputs());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_info:
                // Start info activity with appropriate info id
                startActivity(InfoActivity.createIntent(PensionActivity.this, InfoActivity.PENSION_INFO_ID));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Load and set input values for all activity.
     */
    private void setSavedValues()
    {
        PreferenceTool preferenceTool = PreferenceTool.getInstance();
        PensionCalculation.PensionInputs pensionInputs = preferenceTool.loadPensionInputs();

        // Wage settings
        int index = 0;
        for(InputLine inputLine : _ilWages)
        {
            // The wage at each index goes to the line in the same position of _ilWages.
            inputLine.setInputValue(CommonUtils.doubleToStr(pensionInputs.getWage(index)));
            index++;
        }

        // Years worked
        _ilYearsWorked.setInputValue(CommonUtils.doubleToStr(pensionInputs.getYearsWorked()));

        // Months missing
        _ilMonthsAfter.setInputValue(pensionInputs.getMonthsAfter() + "");
        _ilMonthsBefore.setInputValue(pensionInputs.getMonthsBefore() + "");
    }

    /**
     * Action performed when user click on calculate button.
     *
     * @param view Event source view.
     */
    public void onCalculateClick(View view)
    {
        calculate(true, true);
    }

    /**
     * Calculate outputs and set output of result.
     *
     * @param useAnalytics True if we want to send result for statistic analytics.
     * @param scrollToResult Scroll to calculated result.
     */
    private void calculate(boolean useAnalytics, final boolean scrollToResult)
    {
        // With invalid input the previously shown result stays unchanged.
        if (!checkInputs())
            return;

        // Calculate result
        final PensionCalculation.PensionOutputs pensionOutputs = PensionCalculation.calculate(getInputs());

        // Set result
        _tvMonthlyPensionResult.setText(App.currencyFormat.format(pensionOutputs.getResultPension()));

        if(useAnalytics)
        {
            Map<String, String> params = new Hashtable<String, String>();
            params.put("duchod", CommonUtils.doubleToStr(pensionOutputs.getResultPension()));
            AnalyticsUtils.fireEvent(this, Constants.CATEGORY_CALCULATE, Constants.ACTION_PENSION, null,
                    CommonUtils.doubleToStr(pensionOutputs.getResultPension()), params);
        }

        // Scroll to result
        if(scrollToResult)
        {
            _svMainScrollView.setSmoothScrollingEnabled(true);
            // The scroll is posted so it runs after layout, when _llResultPanel.getTop() is
            // current.
            _svMainScrollView.post(new Runnable()
            {
                public void run()
                {
                    _svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
                }
            });
        }
    }

    /**
     * Return all inputs as inputs object.
     *
     * @return Pension calculation inputs.
     */
    private PensionCalculation.PensionInputs getInputs()
    {
        PensionCalculation.PensionInputs pensionInputs = new PensionCalculation.PensionInputs();

        // Wages
        for(InputLine inputLine : _ilWages)
            pensionInputs.addWage(CommonUtils.parseDouble(inputLine.getInputValue().toString()));

        pensionInputs.setYearsWorked(CommonUtils.parseDouble(_ilYearsWorked.getInputValue().toString()));
        pensionInputs.setMonthsAfter(CommonUtils.parseInt(_ilMonthsAfter.getInputValue().toString()));
        pensionInputs.setMonthsBefore(CommonUtils.parseInt(_ilMonthsBefore.getInputValue().toString()));

        return pensionInputs;
    }

    /**
     * Methods check if all input are right filled.
     */
    private boolean checkInputs()
    {
        // Every field is checked without stopping early, so each invalid field shows its own
        // error.
        boolean allInputsOk = true;

        // Check wage;
        for(InputLine inputLine : _ilWages)
            if(!inputLine.checkIfInputValueIsDouble(getString(R.string.error_required), true))
                allInputsOk = false;

        // Years worked
        if(!_ilYearsWorked.checkIfInputValueIsDouble(getString(R.string.error_required), true))
            allInputsOk = false;

        // Months before
        if(!_ilMonthsBefore.checkIfInputValueIsDouble(getString(R.string.error_required), true))
            allInputsOk = false;

        // Months after
        if(!_ilMonthsAfter.checkIfInputValueIsDouble(getString(R.string.error_required), true))
            allInputsOk = false;

        return allInputsOk;
    }
}
