/*
 * Collects an entrepreneur's yearly income, expense mode, children count, spouse and main-activity
 * switches, and kindergarten and non-taxable amounts, then runs EntrepreneurCalculation.calculate
 * and shows each output in its result line. onCreate binds the views, builds the expense-mode
 * spinner, restores the saved inputs through PreferenceTool and calculates once without analytics
 * or scrolling. onPause saves the current inputs back. The Calculate button runs checkInputs,
 * getInputs, EntrepreneurCalculation.calculate and showResult in that order. The shared field
 * _selectedFlatRate holds the expense mode and decides which fields are validated, which values
 * are sent and how the result lines are labelled.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.calculs.EntrepreneurCalculation;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.ui.InputLine;
import cz.mirivik.android.financnikalkulacky.ui.ResultLine;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EntrepreneurActivity extends SideMenuActivity {

    /**
     * Expense mode that checkInputs, getInputs and showResult read instead of querying the
     * spinner. It starts at fr60 to match the spinner's default position 2, and only the spinner
     * listener and setSavedValues change it.
     */
    FlatRateType _selectedFlatRate = FlatRateType.fr60;

    EditText _etChildrenCount;
    TextView _btChildrenPlus;
    TextView _btChildrenMinus;
    InputLine _ilRealExpense;
    ScrollView _svMainScrollView;
    LinearLayout _llResultPanel;
    ResultLine _rlReducedTaxBase;
    ResultLine _rlYearNetIncomMainResult;
    ResultLine _rlMonthNetIncomMainResult;
    ResultLine _rlYearNetIncomSecondaryResult;
    ResultLine _rlMonthNetIncomSecondaryResult;
    ResultLine _rlSocialInsurance;
    ResultLine _rlHealtInsurance;
    ResultLine _rlTaxBeforeDiscounts;
    ResultLine _rlSocialAdd;
    ResultLine _rlDiscountOnTaxPayer;
    ResultLine _rlDiscountOnChildren;
    ResultLine _rlDiscountOnWife;
    ResultLine _rlTaxAfterDiscount;
    ResultLine _rlTaxBonus;
    ResultLine _rlKindergarderDiscount;
    TextView _tvTaxesTogether;
    Spinner _spFlatRate;
    InputLine _ilIncome;
    InputLine _ilKindergardeDiscount;
    InputLine _ilNonTaxableItems;
    SwitchCompat _swWife;
    SwitchCompat swMainWorking;

    /**
     * getInputs passes the income, expense, kindergarten and non-taxable defaults to
     * CommonUtils.parseDouble as fallbacks. For example, an empty income field is sent as 500000.
     */
    public static final double DEFAULT_INCOME = 500000d;
    public static final double DEFAULT_NONTAXABLE_ITEMS = 0d;
    public static final boolean DEFAULT_USE_FLAT_RATE = true;
    public static final double DEFAULT_FLAT_RATE = 0d;
    public static final double DEFAULT_EXPENSES = 200000d;
    public static final double DEFAULT_KINDERGARDEN_DISCOUNT = 0d;
    public static final int DEFAULT_CHILDRENS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpreneur);
        _tvTaxesTogether = (TextView) findViewById(R.id.tvTaxesTogether);
        _rlYearNetIncomMainResult = (ResultLine) findViewById(R.id.rlYearNetIncomMainResult);
        _rlMonthNetIncomMainResult = (ResultLine) findViewById(R.id.rlMonthNetIncomMainResult);
        _rlYearNetIncomSecondaryResult = (ResultLine) findViewById(R.id.rlYearNetIncomSecondaryResult);
        _rlMonthNetIncomSecondaryResult = (ResultLine) findViewById(R.id.rlMonthNetIncomSecondaryResult);
        _rlSocialInsurance = (ResultLine) findViewById(R.id.rlSocialInsurance);
        _rlHealtInsurance = (ResultLine) findViewById(R.id.rlHealtInsurance);
        _rlReducedTaxBase = (ResultLine) findViewById(R.id.rlReducedTaxBase);
        _rlTaxBeforeDiscounts = (ResultLine) findViewById(R.id.rlTaxBeforeDiscounts);
        _rlSocialAdd = (ResultLine) findViewById(R.id.rlSocialAdd);
        _rlDiscountOnTaxPayer = (ResultLine) findViewById(R.id.rlDiscountOnTaxPayer);
        _rlDiscountOnChildren = (ResultLine) findViewById(R.id.rlDiscountOnChildren);
        _rlDiscountOnWife = (ResultLine) findViewById(R.id.rlDiscountOnWife);
        _rlKindergarderDiscount = (ResultLine) findViewById(R.id.rlKindergardernDiscount);
        _rlTaxAfterDiscount = (ResultLine) findViewById(R.id.rlTaxAfterDiscount);
        _rlTaxBonus = (ResultLine) findViewById(R.id.rlTaxBonus);
        _spFlatRate = (Spinner) findViewById(R.id.spFlatRate);
        _ilRealExpense = (InputLine) findViewById(R.id.ilRealExpense);
        _etChildrenCount = (EditText) findViewById(R.id.etChildrenCount);
        _btChildrenMinus = (TextView) findViewById(R.id.btChildrenMinus);
        _btChildrenPlus = (TextView) findViewById(R.id.btChildrenPlus);
        _svMainScrollView = (ScrollView) findViewById(R.id.svMainScrollView);
        _llResultPanel = (LinearLayout) findViewById(R.id.llResultPanel);
        _ilIncome = (InputLine) findViewById(R.id.ilIncome);
        _ilNonTaxableItems = (InputLine) findViewById(R.id.ilNonTaxableItems);
        _ilKindergardeDiscount = (InputLine) findViewById(R.id.ilKindergardernDiscount);
        _swWife = (SwitchCompat) findViewById(R.id.swWife);
        swMainWorking = (SwitchCompat) findViewById(R.id.swMainWorking);

        // Tapping the title of the non-taxable items line shows its hint as a toast.
        _ilNonTaxableItems.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(getString(R.string.non_taxable_part_hint));
            }
        });

        // The spinner needs its adapter and default selection before setSavedValues moves it to
        // the stored position. The first calculate(false, false) then fills the results without
        // firing analytics or scrolling.
        initFlateRateSpinner();
        setSavedValues();
        calculate(false,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        showInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The info item opens InfoActivity on the section with id ENTREPRENEU_INFO_ID.
        if (R.id.action_info == id) {
            Intent infoIntent = InfoActivity.createIntent(this, InfoActivity.ENTREPRENEU_INFO_ID);
            startActivity(infoIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the spinner with five entries in a fixed order: positions 0 to 3 are the 30, 40, 60
     * and 80 percent flat rates, and position 4 means real expenses. The position switch in the
     * listener and the setSelection calls in setSavedValues depend on this order, so all three
     * must change together.
     */
    private void initFlateRateSpinner() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("30%");
        spinnerArray.add("40%");
        spinnerArray.add("60%");
        spinnerArray.add("80%");
        spinnerArray.add(getString(R.string.no));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.string_spinner_item, spinnerArray);
        _spFlatRate.setAdapter(adapter);
        _spFlatRate.setSelection(2);
        _selectedFlatRate = FlatRateType.fr60;

        _spFlatRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FlatRateType selectedFlatRate;
                // Maps the spinner position to FlatRateType, and any unexpected position falls
                // back to fr30. Changing the choice does not recalculate; the results refresh only
                // on the next calculate call.
                switch (position) {
                    case 0:
                        selectedFlatRate = FlatRateType.fr30;
                        break;
                    case 1:
                        selectedFlatRate = FlatRateType.fr40;
                        break;
                    case 2:
                        selectedFlatRate = FlatRateType.fr60;
                        break;
                    case 3:
                        selectedFlatRate = FlatRateType.fr80;
                        break;
                    case 4:
                        selectedFlatRate = FlatRateType.noFlatRate;
                        break;
                    default:
                        selectedFlatRate = FlatRateType.fr30;
                }
                // switched from real expenses to a flat rate
                if (_selectedFlatRate == FlatRateType.noFlatRate && selectedFlatRate != FlatRateType.noFlatRate) {
                    // Visibility changes only when the mode actually switches between flat rate
                    // and real expenses. Moving between two flat rates, such as 30 to 60 percent,
                    // leaves the real expense line as it is.
                    _ilRealExpense.setVisibility(View.GONE);
                } else if (selectedFlatRate == FlatRateType.noFlatRate && _selectedFlatRate != FlatRateType.noFlatRate) { // switched from a flat rate to real expenses
                    _ilRealExpense.setVisibility(View.VISIBLE);
                }
                // The new value is stored only after the comparisons above, because they need the
                // previous mode.
                _selectedFlatRate = selectedFlatRate;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onPause() {
        // Saves whatever is on screen, even text that does not parse, because getInputs replaces
        // such values with the DEFAULT_* constants. A failure while saving is printed and
        // swallowed so that leaving the screen still completes.
        super.onPause();
        try {
            PreferenceTool.getInstance().saveEntrepreneurInput(getInputs());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSavedValues() {
        // Copies each stored value into its field and puts the spinner, _selectedFlatRate and the
        // switches in the stored state.
        EntrepreneurCalculation.EntrepreneurInputs inputs = PreferenceTool.getInstance().loadEntrepreneurInputs();
        _ilIncome.setInputValue(CommonUtils.doubleToStr(inputs.getIncoms()));
        _ilRealExpense.setInputValue(CommonUtils.doubleToStr(inputs.getExpenses()));
        _ilKindergardeDiscount.setInputValue(CommonUtils.doubleToStr(inputs.getKindergarderDiscount()));
        _ilNonTaxableItems.setInputValue(CommonUtils.doubleToStr(inputs.getNonTaxableItems()));

        // The rate is matched with Double.equals against the exact literals that getInputs writes,
        // so a saved 0.6 selects position 2. A stored rate that matches none of the four leaves
        // the spinner on 60 percent, as set by initFlateRateSpinner.
        if (inputs.useFlatRate()) {
            Double flatRate = inputs.getFlatRate();
            if (flatRate.equals(0.30d)) {
                _spFlatRate.setSelection(0);
                _selectedFlatRate = FlatRateType.fr30;
            } else if (flatRate.equals(0.40d)) {
                _spFlatRate.setSelection(1);
                _selectedFlatRate = FlatRateType.fr40;
            } else if (flatRate.equals(0.60d)) {
                _spFlatRate.setSelection(2);
                _selectedFlatRate = FlatRateType.fr60;
            } else if (flatRate.equals(0.80d)) {
                _spFlatRate.setSelection(3);
                _selectedFlatRate = FlatRateType.fr80;
            }
        } else {
            _spFlatRate.setSelection(4);
            _selectedFlatRate = FlatRateType.noFlatRate;
            // The real expense line is shown here directly, because the spinner listener changes
            // visibility only when the previous and new mode differ.
            _ilRealExpense.setVisibility(View.VISIBLE);
        }

        _swWife.setChecked(inputs.isDiscountOnWife());
        swMainWorking.setChecked(inputs.isMainWorking());
        // The plus/minus enabled states follow the restored count.
        _etChildrenCount.setText(Integer.toString(inputs.getNumberOfChildren()));
        actualizePlusMinus();
    }

    /**
     * Text that does not parse counts as 0, so for example "3" becomes "2". actualizePlusMinus
     * disables this button at 0, which keeps button presses from going below zero.
     */
    public void onChildMinusClick(View view) {
        Integer cp = CommonUtils.parseInt(_etChildrenCount.getText().toString(), 0);
        cp--;
        _etChildrenCount.setText(cp.toString());
        actualizePlusMinus();
    }

    /**
     * Enables minus only above 0 and plus only below 9, so the buttons keep the count within 0 to
     * 9. For example, at 9 only minus stays enabled, and empty text counts as 0, which disables
     * minus. Text typed into the field directly is not limited here.
     */
    private void actualizePlusMinus() {
        Integer cp = CommonUtils.parseInt(_etChildrenCount.getText().toString(), 0);
        _btChildrenMinus.setEnabled(cp > 0);
        _btChildrenPlus.setEnabled(cp < 9);
    }

    public void onChildPlusClick(View view) {
        Integer cp = CommonUtils.parseInt(_etChildrenCount.getText().toString(), 0);
        cp++;
        _etChildrenCount.setText(cp.toString());
        actualizePlusMinus();
    }

    /**
     * The user-triggered path, which fires analytics and scrolls to the results.
     */
    public void onCalculateClick(View view) {
        calculate(true,true);
    }

    /**
     * Does nothing when checkInputs fails, and the invalid fields then show their error texts.
     * Both flags are false for the first calculation in onCreate.
     */
    private void calculate(boolean fireAnalytics, boolean scrool) {
        if (checkInputs()) {
            EntrepreneurCalculation.EntrepreneurInputs inputs = getInputs();
            EntrepreneurCalculation.EntrepreneurOutputs outputs = EntrepreneurCalculation.calculate(inputs);
            showResult(outputs);

            if (fireAnalytics) {
                // The event carries the income and the total levies from outputs.getTaxesTogether,
                // both as strings. The total levies are also sent as the event's value.
                Map<String, String> dimensions = new Hashtable<>();
                dimensions.put("prijmy", CommonUtils.doubleToStr(inputs.getIncoms()));
                dimensions.put("celkoveOdvody", CommonUtils.doubleToStr(outputs.getTaxesTogether()));
                AnalyticsUtils.fireEvent(this, Constants.CATEGORY_CALCULATE, Constants.ACTION_ENTREPREUNER, null, CommonUtils.doubleToStr(outputs.getTaxesTogether()), dimensions);
            }
            if (scrool) {
                _svMainScrollView.setSmoothScrollingEnabled(true);
                // The scroll is posted instead of run immediately, so it runs after the current UI
                // work. By then getTop of the result panel reflects the freshly filled results.
                _svMainScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        _svMainScrollView.smoothScrollTo(0, _llResultPanel.getTop());
                    }
                });
            }
        }
    }

    /**
     * Every check runs even after an earlier one fails, so each invalid field gets its error at
     * the same time. The real expense line is checked only in real-expense mode, because otherwise
     * it is hidden and ignored. The children count must parse as a number, and its error is
     * cleared when it does.
     */
    private boolean checkInputs() {
        boolean inputOk = true;
        if (!_ilKindergardeDiscount.checkIfInputValueIsDouble(getString(R.string.error_required), true)) {
            inputOk = false;
        }

        if (!_ilNonTaxableItems.checkIfInputValueIsDouble(getString(R.string.error_required), true)) {
            inputOk = false;
        }

        if (_selectedFlatRate == FlatRateType.noFlatRate) {
            if (!_ilRealExpense.checkIfInputValueIsDouble(getString(R.string.error_required), true)) {
                inputOk = false;
            }
        }

        if (!_ilIncome.checkIfInputValueIsDouble(getString(R.string.error_required), true)) {
            inputOk = false;
        }

        if (CommonUtils.parseDouble(_etChildrenCount.getText().toString()) == null){
            _etChildrenCount.setError(getString(R.string.error_required));
            inputOk = false;
        } else {
            _etChildrenCount.setError(null);
        }

        return inputOk;
    }

    /**
     * Builds the inputs from the current UI state. The flat-rate flag and a rate of 0 are set
     * first, and the switch then sets the chosen rate, for example 0.6 for fr60. In noFlatRate
     * mode it reads the expenses and clears the flag instead. In flat-rate modes the expenses are
     * never set.
     */
    private EntrepreneurCalculation.EntrepreneurInputs getInputs() {
        EntrepreneurCalculation.EntrepreneurInputs res = new EntrepreneurCalculation.EntrepreneurInputs();
        res.setIncoms(CommonUtils.parseDouble(_ilIncome.getInputValue().toString(), DEFAULT_INCOME));
        res.setDiscountOnWife(_swWife.isChecked());
        res.setMainWorking(swMainWorking.isChecked());
        res.setUseFlatRate(true);
        res.setFlatRate(0d);
        switch (_selectedFlatRate) {
            case fr30:
                res.setFlatRate(0.3d);
                break;
            case fr40:
                res.setFlatRate(0.4d);
                break;
            case fr60:
                res.setFlatRate(0.6d);
                break;
            case fr80:
                res.setFlatRate(0.8d);
                break;
            case noFlatRate:
                res.setExpenses(CommonUtils.parseDouble(_ilRealExpense.getInputValue().toString(), DEFAULT_EXPENSES));
                res.setUseFlatRate(false);
        }
        res.setKindergarderDiscount(CommonUtils.parseDouble(_ilKindergardeDiscount.getInputValue().toString(), DEFAULT_KINDERGARDEN_DISCOUNT));
        res.setNonTaxableItems(CommonUtils.parseDouble(_ilNonTaxableItems.getInputValue().toString(), DEFAULT_NONTAXABLE_ITEMS));
        // The children count falls back to 0 when its text does not parse.
        res.setNumberOfChildren(CommonUtils.parseInt(_etChildrenCount.getText().toString(), 0));

        return res;
    }

    /**
     * With real expenses, the primary lines show net income after expenses and the secondary lines
     * show net income before them. With a flat rate, the primary lines show net income before
     * expenses and the secondary lines show net income after them, titled with the after-expense
     * strings. Every amount is formatted with App.currencyFormat.
     */
    private void showResult(EntrepreneurCalculation.EntrepreneurOutputs outputs) {
        _tvTaxesTogether.setText(App.currencyFormat.format(outputs.getTaxesTogether()));

        if (_selectedFlatRate == FlatRateType.noFlatRate) {
            _rlYearNetIncomMainResult.setResult(App.currencyFormat.format(outputs.getNetYearIncomWithExpense()));
            _rlYearNetIncomMainResult.setLineTitle(getString(R.string.year_net_income));
            _rlMonthNetIncomMainResult.setResult(App.currencyFormat.format(outputs.getNetMonthIncomWitExpense()));
            _rlMonthNetIncomMainResult.setLineTitle(getString(R.string.month_net_income));
            _rlYearNetIncomSecondaryResult.setResult(App.currencyFormat.format(outputs.getNetYearIncomNoExpense()));
            _rlYearNetIncomSecondaryResult.setLineTitle(getString(R.string.net_year_income_before_expense));
            _rlMonthNetIncomSecondaryResult.setResult(App.currencyFormat.format(outputs.getNetMonthInxomNoExpense()));
            _rlMonthNetIncomSecondaryResult.setLineTitle(getString(R.string.net_month_income_before_expense));
        } else {
            _rlYearNetIncomMainResult.setResult(App.currencyFormat.format(outputs.getNetYearIncomNoExpense()));
            _rlYearNetIncomMainResult.setLineTitle(getString(R.string.net_year_income_before_expense));
            _rlMonthNetIncomMainResult.setResult(App.currencyFormat.format(outputs.getNetMonthInxomNoExpense()));
            _rlMonthNetIncomMainResult.setLineTitle(getString(R.string.net_month_income_before_expense));

            _rlYearNetIncomSecondaryResult.setResult(App.currencyFormat.format(outputs.getNetYearIncomWithExpense()));
            _rlYearNetIncomSecondaryResult.setLineTitle(getString(R.string.year_net_income_after_expense));
            _rlMonthNetIncomSecondaryResult.setResult(App.currencyFormat.format(outputs.getNetMonthIncomWitExpense()));
            _rlMonthNetIncomSecondaryResult.setLineTitle(getString(R.string.month_net_income_after_expense));
        }

        _rlSocialInsurance.setResult(App.currencyFormat.format(outputs.getSocilInsurence()));
        _rlHealtInsurance.setResult(App.currencyFormat.format(outputs.getHealtInsurence()));
        _rlReducedTaxBase.setResult(App.currencyFormat.format(outputs.getReducedTaxBase()));
        _rlTaxBeforeDiscounts.setResult(App.currencyFormat.format(outputs.getTaxBeforeDiscounts()));
        _rlSocialAdd.setResult(App.currencyFormat.format(outputs.getSocialAdd()));
        _rlDiscountOnTaxPayer.setResult(App.currencyFormat.format(outputs.getDiscountOnTaxPayer()));
        _rlDiscountOnChildren.setResult(App.currencyFormat.format(outputs.getDiscountOnChildren()));
        _rlDiscountOnWife.setResult(App.currencyFormat.format(outputs.getDiscountOnWife()));
        _rlKindergarderDiscount.setResult(App.currencyFormat.format(outputs.getKindergardernDiscount()));
        _rlTaxAfterDiscount.setResult(App.currencyFormat.format(outputs.getTaxAfterDiscount()));
        _rlTaxBonus.setResult(App.currencyFormat.format(outputs.getTaxBonus()));
    }


    /**
     * The five expense modes in the same order as the spinner positions 0 to 4.
     */
    enum FlatRateType {
        fr30, fr40, fr60, fr80, noFlatRate
    }
}
