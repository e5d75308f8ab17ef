/*
 * Estimates a monthly pension from wages given per group of years, the years worked, and months
 * retired early or late. All rates and limits are static fields shared by every caller.
 * updateParamsByXML overwrites them from an XMLConfig, so a calculate call made before it uses the
 * built-in values and later calls use the loaded ones. calculate turns the wages into an averaged
 * base and reduces it above a threshold. It then multiplies the base by a percentage from the
 * years worked, adjusted for early or late months, applies a minimum and adds a fixed amount.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

import java.util.ArrayList;

public class PensionCalculation {
	
	public static final int DEFAULT_MONTHS_AFTER = 0;
	public static final int DEFAULT_MONTHS_BEFORE = 0;
	public static final double DEFAULT_YEARS_WORKED = 40.0f;
	public static final double DEFAULT_WAGE_1 = 3500.0f;
	public static final double DEFAULT_WAGE_2 = 6000.0f;
	public static final double DEFAULT_WAGE_3 = 11000.0f;
	public static final double DEFAULT_WAGE_4 = 15000.0f;
	public static final double DEFAULT_WAGE_5 = 20000.0f;
	public static final double DEFAULT_WAGE_6 = 23000.0f;
	
	/**
	 * Wages are read by index, one per year group, in the order they were added; calculate needs
	 * at least as many wages as there are groups.
	 */
	public static class PensionInputs {
		
		ArrayList <Double> _wages = new ArrayList<Double>();
		double _yearsWorked;
		int _monthsBefore;
		int _monthsAfter;
		
		public void addWage(double wage) {
			_wages.add(wage);
		}
		
		public double getWage(int index) {
			return _wages.get(index);
		}
		
		public void setYearsWorked(double years) {
			_yearsWorked = years;
		}
		
		public void setMonthsBefore(int months) {
			_monthsBefore = months;
		}
		
		public void setMonthsAfter(int months) {
			_monthsAfter = months;
		}
		
		public double getYearsWorked() {
			return _yearsWorked;
		}
		
		public int getMonthsBefore() {
			return _monthsBefore;
		}
		
		public int getMonthsAfter() {
			return _monthsAfter;
		}
	}
	
	public static class PensionOutputs {
		
		double _resultPension;
		
		public double getResultPension() {
			return _resultPension;
		}
	}

	/**
	 * Group coefficients and the number of years in each group, used in pairs by index;
	 * updateParamsByXML replaces both arrays together.
	 */
	private static double[] COEFS = new double[] { 8.791545917,
		4.140858706,
		2.24770848,
		1.587850093,
		1.192714936,
		1.057532978 };
	
	private static int[] YEARS_PER_COEF = new int[] { 6, 5, 5, 5, 5, 5};
	
	public static int YEARS_GROUPS = 6;
	
	private static double CALCULATED_BASE_NO_REDUCTION = 12423;
	private static double CALCULATED_BASE_LIMIT = 112928;
	private static double CALCULATED_BASE_MAX_RESULT = 38555;
	private static double CALCULATED_BASE_COEF = 0.26;

	private static double PERCENTAL_COEF = 0.015;
	private static double REDUCED_PRECENTAL_COEF_LOW = 0.009;
	private static double REDUCED_PRECENTAL_COEF_MID = 0.012;
	private static double REDUCED_PRECENTAL_COEF_HIGH = 0.015;
	private static int REDUCTION_LIMIT_LOW = 12;
	private static int REDUCTION_LIMIT_MID = 24;
	
	private static double INCREASE_PRECENTAL_COEF = 0.015;
	
	private static double MIN_PERCENTAL_BASE = 770;
	
	private static double RESULT_ADDITION = 2550;
	
	public static void updateParamsByXML(XMLConfig config) {
		RESULT_ADDITION = config.getParam("basic");
		MIN_PERCENTAL_BASE = config.getParam("minimum");
		PERCENTAL_COEF = config.getParam("percentage") / 100.0;
		CALCULATED_BASE_NO_REDUCTION = config.getParam("reduction_a");
		CALCULATED_BASE_LIMIT = config.getParam("reduction_b");
		// Derived so that the reduced base is continuous at the limit; with the built-in values,
		// (112928 - 12423) × 0.26 + 12423 is about 38554, matching the default.
		CALCULATED_BASE_MAX_RESULT = (CALCULATED_BASE_LIMIT - CALCULATED_BASE_NO_REDUCTION) * CALCULATED_BASE_COEF + CALCULATED_BASE_NO_REDUCTION;
		
		// years recalculation
		ArrayList<Double> years = new ArrayList<Double>();
		int i = 1986;
		Float tmp;
		// Reads consecutive yearly coefficients from year_1986 upward and stops at the first year
		// that returns null.
		while ((tmp = config.getParam("year_" + i)) != null) {
			years.add((double) tmp);
			i++;
		}
		// Years are split into YEARS_GROUPS groups, and the leftover years go one each to the
		// first groups; e.g. 32 years give groups of 6, 6, 5, 5, 5, 5.
		int years_per_group = years.size() / YEARS_GROUPS;
		int more = years.size() % YEARS_GROUPS;
		
		COEFS = new double[YEARS_GROUPS];
		YEARS_PER_COEF = new int[YEARS_GROUPS];
		
		int start = 0;
		int groupYears;
		for (i = 0; i < YEARS_GROUPS; i++) {
			if (more > i)
				groupYears = years_per_group + 1;
			else
				groupYears = years_per_group;
			
			double curResult = 1;
			for (int j = 0; j < groupYears; j++)
				curResult *= years.get(start + j);
			
			// geometric mean of the group's yearly coefficients
			COEFS[i] = Math.pow(curResult, 1.0 / groupYears);
			YEARS_PER_COEF[i] = groupYears;
			  
			start += groupYears;
		}
	}
	
	public static PensionOutputs calculate(PensionInputs inputs) {
		PensionOutputs outputs = new PensionOutputs();
		
		double calculatedBase = 0;
		int calculatedBaseYears = 0;
		for (int i = 0; i < COEFS.length; i++) {
			// Weighted average of wage times group coefficient, where each group is weighted by
			// its number of years.
			calculatedBase += YEARS_PER_COEF[i] * inputs.getWage(i) * COEFS[i];
			
			calculatedBaseYears += YEARS_PER_COEF[i];
		}
		
		calculatedBase = calculatedBase / calculatedBaseYears;
		
		// calc calculated base
		if (calculatedBase > CALCULATED_BASE_LIMIT)
			calculatedBase = CALCULATED_BASE_MAX_RESULT;
		else if (!(calculatedBase < CALCULATED_BASE_NO_REDUCTION)) {
			calculatedBase = (calculatedBase - CALCULATED_BASE_NO_REDUCTION)*CALCULATED_BASE_COEF + CALCULATED_BASE_NO_REDUCTION;
		}

		// calc passed years data
		double monthsCoef = inputs.getYearsWorked() * (PERCENTAL_COEF);
		// Early months take precedence over late months. For late months each full three months
		// adds the increase rate, so with integer division 10 months add 3 × 0.015.
		if (inputs.getMonthsBefore() > 0)
			monthsCoef -= getReducedPrecentalCoef(inputs.getMonthsBefore());
		else if (inputs.getMonthsAfter() > 0)
			monthsCoef += inputs.getMonthsAfter() / 3 * INCREASE_PRECENTAL_COEF;
		
		double monthsResult = calculatedBase * monthsCoef;

		if (monthsResult < MIN_PERCENTAL_BASE)
			monthsResult = MIN_PERCENTAL_BASE;
		
		outputs._resultPension = RESULT_ADDITION + monthsResult;
		
		return outputs;
	}
	
	/**
	 * Early months are charged in bands: up to 12 months at the low rate per started quarter, the
	 * next 12 at the mid rate and the rest at the high rate. For example, 30 months give 4 × 0.009
	 * + 4 × 0.012 + 2 × 0.015 = 0.114. The fixed multipliers of 4 match limits of 12 and 24.
	 */
	private static double getReducedPrecentalCoef(int months) {
		if (months > REDUCTION_LIMIT_MID) {
			return REDUCED_PRECENTAL_COEF_MID*4 + getReducedPrecentalCoefHigh(months) + REDUCED_PRECENTAL_COEF_LOW*4;
		} else if (months > REDUCTION_LIMIT_LOW) {
			return getReducedPrecentalCoefMid(months) + REDUCED_PRECENTAL_COEF_LOW*4;
		} else {
			return getReducedPrecentalCoefLow(months);
		}
	}
	
	/**
	 * Counts started three-month periods by integer division plus one for any remainder, so 7
	 * months give 3.
	 */
	private static double getReducedPrecentalCoefHigh(int months) {
		months -= REDUCTION_LIMIT_MID;
		double result = months / 3;
		
		if (months % 3 != 0)
			result++;
		
		return result * REDUCED_PRECENTAL_COEF_HIGH;
	}
	
	private static double getReducedPrecentalCoefMid(int months) {
		months -= REDUCTION_LIMIT_LOW;
		double result = months / 3;
		
		if (months % 3 != 0)
			result++;
		
		return result * REDUCED_PRECENTAL_COEF_MID;
	}
	
	private static double getReducedPrecentalCoefLow(int months) {
		double result = months / 3;
		
		if (months % 3 != 0)
			result++;
		
		return result * REDUCED_PRECENTAL_COEF_LOW;
	}
}
