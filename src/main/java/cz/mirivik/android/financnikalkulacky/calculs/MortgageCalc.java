/*
 * Computes an annuity mortgage from the loan amount, the yearly percentage rate and the term in
 * years, read from CalcArgs under the IN_ keys. calculate validates the input, takes the monthly
 * payment from platba, and then simulates the loan month by month. It returns the payment, the
 * average monthly interest, the total interest, the term, and for each year the remaining balance
 * and the cumulative interest under indexed keys.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.calc.BadArgumentsException;
import cz.mirivik.android.financnikalkulacky.calc.BadXmlException;
import cz.mirivik.android.financnikalkulacky.calc.Calc;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;

/**
 * Calculator for mortgage
 *
 */
public class MortgageCalc extends Calc {

    public static final String IN_PUJCKA = "pujcka";
    public static final String IN_UROK = "urok";
    public static final String IN_ROKY = "roky";
    public static final String OUT_SPLATKA = "splatka";
    public static final String OUT_UROK = "urok";
    public static final String OUT_UROK_CELKEM = "urokCelkem";
    public static final String OUT_DOBA = "doba";
    public static final String OUT_POLE_SPLATKA = "poleSplatka";
    public static final String OUT_POLE_UROK = "poleUrok";

    /**
     * This calculator needs no configuration, so the inherited config stays null.
     */
    public MortgageCalc() {
        super(null);
    }

    @Override
    public CalcResult calculate(CalcArgs args) throws BadArgumentsException, BadXmlException {
        CalcResult results = new CalcResult();
        double a;
        double r;
        int years;
        try {
            // A missing key makes getArg return null, and the resulting exception is rethrown as
            // BadArgumentsException; the term is rounded, so 2.4 years becomes 2.
            a = args.getArg(IN_PUJCKA).floatValue();
            r = args.getArg(IN_UROK).floatValue();
            years =  Math.round(args.getArg(IN_ROKY).floatValue());
        } catch (Exception e) {
            throw new BadArgumentsException();
        }
        // A term that rounds to no whole year has no payments.
        if (years <= 0) {
            throw new BadArgumentsException();
        }
        int months = years * 12;
        double monthlyPayment = platba(r / 100 / 12, months, a);
        // Subtracts the straight principal share, so a loan of 1,200,000 over 20 years removes
        // 5,000 from each payment.
        double averageMonthlyInterest = (monthlyPayment - (a / years / 12));
        results.addResult(OUT_SPLATKA, (float) monthlyPayment);
        results.addResult(OUT_UROK, (float) averageMonthlyInterest);
        results.addResult(OUT_UROK_CELKEM, (float) (averageMonthlyInterest * years * 12));
        double[] pole = new double[years];
        double[] poleUrok = new double[years];
        double interestPaid = 0;
        // Each month charges interest on the current balance and then reduces the balance; every
        // twelfth month stores the rounded values at index i/12 - 1, so month 24 fills index 1,
        // and the stored interest is cumulative.
        for (int i = 1; i <= months; i++) {
            double monthlyInterest = a * r / 100 / 12;
            interestPaid += monthlyInterest;
            a = a - monthlyPayment + monthlyInterest;
            if (i % 12 == 0) {
                poleUrok[i / 12 - 1] = Math.round(interestPaid);
                pole[i / 12 - 1] = Math.round(a);
            }
        }
        results.addResult(OUT_DOBA, (float) years);
        for (int i = 0; i < years; i++) {
            // Keys are the prefix followed by the year index, from 0 to years - 1, matching
            // OUT_DOBA.
            results.addResult(OUT_POLE_SPLATKA + i, (float) pole[i]);
            results.addResult(OUT_POLE_UROK + i, (float) poleUrok[i]);
        }
        return results;
    }

    /**
     * The standard annuity formula a*r*(1+r)^m / ((1+r)^m - 1), where r is the monthly rate and m
     * the number of months.
     */
    private double platba(double r, double m, double a) {
        double temp = (float) (Math.pow((1 + r), m));
        // zero rate would divide by zero, so a tiny rate is used instead
        if (temp - 1 == 0) {
            // The float cast can make temp exactly 1 for very small nonzero rates too; rescaling
            // and adding the offset keeps the division finite and gives a payment close to a/m.
            r = r * 12 * 100 + 0.000001f;
            temp = (float) (Math.pow((1 + r), m));
        }
        return (a * r * temp) / (temp - 1);
    }
}
