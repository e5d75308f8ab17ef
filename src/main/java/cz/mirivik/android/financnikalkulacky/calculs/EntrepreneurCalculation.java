/*
 * Computes a self-employed person's yearly income tax, social and health insurance, and net income
 * from rates held in public mutable static fields. updateParamsByConfig overwrites those statics
 * from an XMLConfig, so it must run before calculate if configured values are to apply, and every
 * caller in the process then shares the new values. A caller fills an EntrepreneurInputs and
 * passes it to calculate. calculate builds a fresh EntrepreneurOutputs in this order: tax base,
 * tax, solidarity add-on, discounts, bonus, insurance, and finally net income.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.util.CommonUtils;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

public class EntrepreneurCalculation {
    public static double TAX = 15.0 / 100;
    public static double SOCIAL_ADD = 7.0 / 100;
    public static double MAX_FLAT_RATE = 1000000;
    public static double AVARAGE_WAGE = 28232;
    public static double MINIMAL_WAGE = 11000;
    public static double DISCOUNT_ON_TAX_PAYER = 24840;
    public static double DISCOUNT_ON_WIFE = 24840;
    public static double DISCOUNT_ON_FIRST_CHILD = 13404;
    public static double DISCOUNT_ON_SECOND_CHILD = 19404;
    public static double DISCOUNT_ON_NEX_CHILDRENS = 24204;

    public static double MAX_TAX_BONUS = 60300;
    public static double BASE_FOR_SOCIAL_AND_HELTH = 0.5;
    public static double HEALT_INSURENCE = 0.135;
    public static double SOCIAL_INSURENCE = 0.292;
    public static double DECISIVE_PROFIT = 85059.0;
    
    public static int FEE_CHILDREN;

    /**
     * Reads each value as a Float and widens it to double, so configured rates carry float
     * precision rather than the exact defaults.
     */
    public static void updateParamsByConfig(XMLConfig config) {
        // Assignments run in this fixed order and are not rolled back, so if one key fails, the
        // keys before it keep their new values.
        try {
            TAX = config.getParam("paramDan").floatValue();
            SOCIAL_ADD = config.getParam("paramSolidarniDan").floatValue();
            MAX_FLAT_RATE = config.getParam("paramStrop").floatValue();
            AVARAGE_WAGE = config.getParam("paramPrumMzda").floatValue();
            MINIMAL_WAGE = config.getParam("paramMinMzda").floatValue();
            DISCOUNT_ON_TAX_PAYER = config.getParam("paramSleva1").floatValue();
            DISCOUNT_ON_WIFE = config.getParam("paramSleva2").floatValue();
            DISCOUNT_ON_FIRST_CHILD = config.getParam("paramSleva7").floatValue();
            DISCOUNT_ON_SECOND_CHILD = config.getParam("paramSleva8").floatValue();
            DISCOUNT_ON_NEX_CHILDRENS = config.getParam("paramSleva9").floatValue();
            MAX_TAX_BONUS = config.getParam("paramMaxDanBonus").floatValue();
            BASE_FOR_SOCIAL_AND_HELTH = config.getParam("paramProcVymer").floatValue();

            HEALT_INSURENCE = config.getParam("paramProcZdr").floatValue();

            SOCIAL_INSURENCE = config.getParam("paramProcSoc").floatValue();

            // These two keys are optional: they are null-checked so that their absence neither
            // aborts the update nor changes the defaults; feeChildren is rounded to the nearest
            // int, so 2.5 becomes 3.
            if (config.getParam("feeChildren") != null) {
                FEE_CHILDREN = Math.round(config.getParam("feeChildren").floatValue());
            }
            
            if (config.getParam("decisiveProfit") != null) {
                DECISIVE_PROFIT = config.getParam("decisiveProfit").floatValue();
            }

        } catch (Exception e) {
            /*
             * a missing parameter leaves the remaining values unchanged
             */
        }
    }

    /**
     * Plain holder for calculate; unset fields stay 0 or false. flatRate is a fraction of income,
     * for example 0.6, and mainWorking selects the minimum insurance bases.
     */
    public static class EntrepreneurInputs {

        private double _incoms;
        private double _expenses;
        private double _flatRate;
        private double _nonTaxableItems;
        private double _kindergarderDiscount;
        private boolean _discountOnWife;
        private int _numberOfChildren;
        private boolean _useFlatRate;
        private boolean _mainWorking;

        public void setIncoms(double _incoms) {
            this._incoms = _incoms;
        }

        public void setExpenses(double _expenses) {
            this._expenses = _expenses;
        }

        public void setFlatRate(double _flatRate) {
            this._flatRate = _flatRate;
        }

        public void setNonTaxableItems(double _nonTaxableItems) {
            this._nonTaxableItems = _nonTaxableItems;
        }

        public void setKindergarderDiscount(double _kindergarderDiscount) {
            this._kindergarderDiscount = _kindergarderDiscount;
        }

        public void setDiscountOnWife(boolean _discountOnWife) {
            this._discountOnWife = _discountOnWife;
        }

        public void setNumberOfChildren(int _numberOfChildren) {
            this._numberOfChildren = _numberOfChildren;
        }

        public void setUseFlatRate(boolean _useFlatRate) {
            this._useFlatRate = _useFlatRate;
        }

        public double getIncoms() {
            return _incoms;
        }

        public double getExpenses() {
            return _expenses;
        }

        public double getFlatRate() {
            return _flatRate;
        }

        public double getNonTaxableItems() {
            return _nonTaxableItems;
        }

        public double getKindergarderDiscount() {
            return _kindergarderDiscount;
        }

        public boolean isDiscountOnWife() {
            return _discountOnWife;
        }

        public boolean useFlatRate() {
            return _useFlatRate;
        }

        public int getNumberOfChildren() {
            return _numberOfChildren;
        }

        public boolean isMainWorking() {
            return _mainWorking;
        }

        public void setMainWorking(boolean _mainWorking) {
            this._mainWorking = _mainWorking;
        }
    }

    /**
     * Fields are package-private so that calculate can write them directly; all amounts are yearly
     * except the two month values, which are the yearly ones divided by 12.
     */
    public static class EntrepreneurOutputs {

        double _taxesTogether;
        double _netYearIncomNoExpense;
        double _netMonthInxomNoExpense;
        double _netYearIncomWithExpense;
        double _netMonthIncomWitExpense;
        double _socilInsurence;
        double _healtInsurence;
        double _taxBeforeDiscounts;
        double _socialAdd;
        double _discountOnTaxPayer;
        double _discountOnChildrens;
        double _discountOnWife;
        double _kindergardernDiscount;
        double _taxBonus;
        double _taxAfterDiscount;
        double _reducedTaxBase;

        public double getTaxesTogether() {
            return _taxesTogether;
        }

        public double getNetYearIncomNoExpense() {
            return _netYearIncomNoExpense;
        }

        public double getNetMonthInxomNoExpense() {
            return _netMonthInxomNoExpense;
        }

        public double getSocilInsurence() {
            return _socilInsurence;
        }

        public double getHealtInsurence() {
            return _healtInsurence;
        }

        public double getReducedTaxBase() {
            return _reducedTaxBase;
        }

        public double getTaxBeforeDiscounts() {
            return _taxBeforeDiscounts;
        }

        public double getSocialAdd() {
            return _socialAdd;
        }

        public double getDiscountOnTaxPayer() {
            return _discountOnTaxPayer;
        }

        public double getDiscountOnChildren() {
            return _discountOnChildrens;
        }

        public double getDiscountOnWife() {
            return _discountOnWife;
        }

        public double getKindergardernDiscount() {
            return _kindergardernDiscount;
        }

        public double getTaxAfterDiscount() {
            return _taxAfterDiscount;
        }

        public double getTaxBonus() {
            return _taxBonus;
        }

        public double getNetYearIncomWithExpense() {
            return _netYearIncomWithExpense;
        }

        public double getNetMonthIncomWitExpense() {
            return _netMonthIncomWitExpense;
        }
    }

    /**
     * With the default AVARAGE_WAGE of 28232, the derived bases are a social maximum of 28232*12*4
     * = 1,355,136, a social minimum of 28232*0.5*0.5*12 = 84,696, and a health minimum of
     * ceil(14116*0.135) = 1906, which gives 1906/0.135*12 ≈ 169,422.
     */
    public static EntrepreneurOutputs calculate(EntrepreneurInputs input) {
        EntrepreneurOutputs output = new EntrepreneurOutputs();
        double deductibleExpenses = 0;
        // We get max Base for calculation of insurence
        double socialInsureceMaxBase = AVARAGE_WAGE * 12 * 4;
        // we count the base for calculation of social and helt
        double socialHelthBase = (AVARAGE_WAGE * BASE_FOR_SOCIAL_AND_HELTH) * 0.5 * 12;
        // we calculate the least base for helt inssurence
        double heltBase = (Math.ceil((AVARAGE_WAGE * BASE_FOR_SOCIAL_AND_HELTH) * HEALT_INSURENCE)) / HEALT_INSURENCE * 12;
        // we calculate the deductible expenses (flat rate or real expenses)
        if (input._useFlatRate) {
            // The flat rate applies only up to MAX_FLAT_RATE of income, so incomes of 2,000,000 at
            // 0.6 give min(1,200,000, 600,000) = 600,000.
            deductibleExpenses = Math.min((input._incoms * input._flatRate), (MAX_FLAT_RATE * input._flatRate));
        } else {
            deductibleExpenses = input._expenses;
        }
        // The base can be negative when expenses and non-taxable items exceed income; later steps
        // clamp the tax and the kindergarten discount, but not this base.
        output._reducedTaxBase = CommonUtils.roundDown(input._incoms - input._nonTaxableItems - deductibleExpenses, -2);
        // tax without discounts
        output._taxBeforeDiscounts = TAX * output._reducedTaxBase;
        // lets count solidarity tax
        if (output._reducedTaxBase > socialInsureceMaxBase) {
            // Only the part of the base above the social maximum is taxed here: a base of
            // 1,455,136 gives 0.07 * 100,000 = 7,000.
            output._socialAdd = SOCIAL_ADD * (output._reducedTaxBase - socialInsureceMaxBase);
        } else {
            output._socialAdd = 0.0;
        }
        // Discount on taxpayer
        output._discountOnTaxPayer = DISCOUNT_ON_TAX_PAYER;
        // DISCOUNT on children
        if (input._numberOfChildren == 0) {
            output._discountOnChildrens = 0.0;
        } else if (input._numberOfChildren == 1) {
            output._discountOnChildrens = DISCOUNT_ON_FIRST_CHILD;
        } else if (input._numberOfChildren == 2) {
            output._discountOnChildrens = DISCOUNT_ON_FIRST_CHILD + DISCOUNT_ON_SECOND_CHILD;
        } else if (input._numberOfChildren > 2) {
            // For example, three children give 13,404 + 19,404 + 1 * 24,204 = 57,012; a negative
            // count matches no branch and leaves the field at its default of 0.0.
            output._discountOnChildrens = DISCOUNT_ON_FIRST_CHILD + DISCOUNT_ON_SECOND_CHILD + ((input._numberOfChildren - 2) * DISCOUNT_ON_NEX_CHILDRENS);
        }
        // discount on wife
        if (input._discountOnWife) {
            output._discountOnWife = DISCOUNT_ON_WIFE;
        } else {
            output._discountOnWife = 0.0;
        }
        // we need to control kindergarden discount

        // first check that discount is not higher than minimal wage
        output._kindergardernDiscount = input._kindergarderDiscount;
        // The kindergarten discount is clamped in three steps: at most MINIMAL_WAGE, at most the
        // tax left after the taxpayer discount, and then no lower than zero.
        if (output._kindergardernDiscount > MINIMAL_WAGE) {
            output._kindergardernDiscount = MINIMAL_WAGE;
        }
        
        // now discount cant be higher than tax after taxpayer discount
        if (output._kindergardernDiscount > (output._taxBeforeDiscounts - DISCOUNT_ON_TAX_PAYER)) {
            // A tax before discounts of 30,000 caps this discount at 30,000 - 24,840 = 5,160.
            output._kindergardernDiscount = output._taxBeforeDiscounts - DISCOUNT_ON_TAX_PAYER;
        }
        // A tax below the taxpayer discount would make the cap above negative, so it is floored
        // here.
        if(output._kindergardernDiscount < 0){
            output._kindergardernDiscount = 0.0;
        }
        
        // The unclamped sum is kept in a local because its negative value decides the bonus below,
        // while the output stores only the clamped value.
        double taxAfterDiscount = output._taxBeforeDiscounts + output._socialAdd - output._discountOnTaxPayer - output._discountOnChildrens - output._discountOnWife - output._kindergardernDiscount;
        output._taxAfterDiscount = Math.max(taxAfterDiscount, 0.0);
        output._taxBonus = 0.0;
        // negative tax turns into a tax bonus
        if (output._reducedTaxBase > MINIMAL_WAGE * 6 && taxAfterDiscount < 0) {
            // A bonus applies only when the base exceeds six minimal wages (66,000 by default); it
            // is the smallest of MAX_TAX_BONUS, the shortfall and the child discount, so a
            // shortfall of 20,000 with a child discount of 13,404 yields 13,404.
            output._taxBonus = Math.min(Math.min(MAX_TAX_BONUS, taxAfterDiscount * -1), output._discountOnChildrens);
        }
        if (input.isMainWorking()) {
            // The assessment base adds non-taxable items back and takes BASE_FOR_SOCIAL_AND_HELTH
            // of it, then is raised to the health minimum for main work: a tax base of 400,000
            // gives 200,000 * 0.135 ≈ 27,000 before rounding up.
            output._healtInsurence = Math.ceil(Math.max((BASE_FOR_SOCIAL_AND_HELTH * (output._reducedTaxBase + input.getNonTaxableItems())), heltBase) * HEALT_INSURENCE);
        } else {
            // Secondary work has no health minimum, so the premium follows the assessment base
            // alone.
            output._healtInsurence = Math.ceil((BASE_FOR_SOCIAL_AND_HELTH * (output._reducedTaxBase + input.getNonTaxableItems())) * HEALT_INSURENCE);
        }
        if (input.isMainWorking()) {
            // For main work, the social assessment base is clamped between 84,696 and 1,355,136 by
            // default before applying the 0.292 rate.
            output._socilInsurence = Math.ceil(Math.min(socialInsureceMaxBase, Math.max(socialHelthBase, BASE_FOR_SOCIAL_AND_HELTH * (output._reducedTaxBase + input.getNonTaxableItems()))) * SOCIAL_INSURENCE);
        } else {
            // For secondary work, the threshold is compared with the reduced tax base, while the
            // premium itself uses the base with non-taxable items added back.
            if (output._reducedTaxBase < DECISIVE_PROFIT) {
                output._socilInsurence = 0.0;
            } else {
                output._socilInsurence = Math.ceil(Math.min(socialInsureceMaxBase, BASE_FOR_SOCIAL_AND_HELTH * (output._reducedTaxBase + input.getNonTaxableItems())) * SOCIAL_INSURENCE);
            }
        }

        // The bonus is subtracted, so the total can be lower than the insurance alone.
        output._taxesTogether = output._socilInsurence + output._healtInsurence + output._taxAfterDiscount - output._taxBonus;
        // The NoExpense figures subtract only taxes and insurance from gross incomes; the
        // WithExpense figures also subtract the deductible expenses, whether flat-rate or real.
        output._netYearIncomNoExpense = input._incoms - output._taxesTogether;
        output._netMonthInxomNoExpense = output._netYearIncomNoExpense / 12;
        output._netYearIncomWithExpense = output._netYearIncomNoExpense - deductibleExpenses;
        output._netMonthIncomWitExpense = output._netYearIncomWithExpense / 12;

        return output;
    }
    
}
