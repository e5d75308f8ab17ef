/*
 * Projects a savings balance from a starting amount, a monthly deposit and monthly compounding of
 * interest reduced by a tax percentage. calculate reads the inputs and stores the final balance
 * and the gain over the money paid in. It then repeats sporeni for each whole year to give
 * per-year balances and gains under indexed keys, and no XML config is used.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.calc.BadArgumentsException;
import cz.mirivik.android.financnikalkulacky.calc.BadXmlException;
import cz.mirivik.android.financnikalkulacky.calc.Calc;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;

public class SavingCalc extends Calc {
	
	public static final String IN_SPORENI_ZAKLAD = "base";
	public static final String IN_SPORENI_ULOZKA = "deposit";
	public static final String IN_SPORENI_UROK = "interest";
	public static final String IN_SPORENI_DOBA = "time";
	public static final String IN_SPORENI_DAN = "tax";
	
	public static final String OUT_SPORENI_SUMA = "suma";
	public static final String OUT_SPORENI_TAX_FROM_SUMA = "tax_from_suma";
	public static final String OUT_DOBA = "doba";
	public static final String OUT_POLE_CASTKA = "poleCastka";
	public static final String OUT_POLE_UROK = "poleUrok";

	public SavingCalc() {
		super(null);
	}

	@Override
	public CalcResult calculate(CalcArgs args) throws BadArgumentsException,
			BadXmlException {
		CalcResult result = new CalcResult();
		
		float base;
		float deposit;
		float interest;
		float time;
		float tax;
		
	     try {
	    	 base = args.getArg(IN_SPORENI_ZAKLAD);
	    	 deposit = args.getArg(IN_SPORENI_ULOZKA);
	    	 interest = args.getArg(IN_SPORENI_UROK);
	    	 time = args.getArg(IN_SPORENI_DOBA);
	    	 tax = args.getArg(IN_SPORENI_DAN);
	     } catch (Exception ex) {
	    	 throw new BadArgumentsException();
	     }
	     
	     float[] results = sporeni(base, deposit, interest, tax, time);
	     result.addResult(OUT_SPORENI_SUMA, results[0]);
	     result.addResult(OUT_SPORENI_TAX_FROM_SUMA, results[1]);
	     
	     // stats 
	     float[] _poleCastka = new float[(int)time];
	     float[] _poleUroky = new float[(int)time];
	     float[] yearResult;
	     for(float i = 1;i <= time;i++) {
	    	 yearResult = sporeni(base, deposit, interest, tax, i);
	    	 _poleCastka[(int)i-1] = yearResult[0];
	    	 _poleUroky[(int)i-1] = yearResult[1];
	     }
	     
	     // Only whole years have entries, so a part year adds none, e.g. 2.5 years give two.
	     result.addResult(OUT_DOBA, (float) _poleCastka.length);
	     for(int i = 0;i < _poleCastka.length;i++) {
	    	 // Each key is the prefix plus a zero-based index, e.g. poleCastka0 holds the balance
	    	 // after the first year.
	    	 result.addResult(OUT_POLE_CASTKA + i, _poleCastka[i]);
	    	 result.addResult(OUT_POLE_UROK + i, _poleUroky[i]);
	     }
	     
	     return result;
	}
	
	public float[] sporeni(float zaklad, float ulozka, float urok, float dan, float doba) {
		float[] result = new float[2];
		
		// osetrim nulu
		if (urok == 0) {
			result[0] = zaklad + ulozka*12*doba;
			result[1] = 0;
			urok = 0;
		}
		if (dan == 100) {
			result[0] = zaklad + ulozka*12*doba;
			result[1] = 0;
		}
		
		// logika
		result[0] = budHodnota(urok/100*(1-dan/100)/12, doba * 12, ulozka, zaklad);
		result[1] = result[0] - (zaklad + ulozka*doba*12);
		
		return result;
	}
	
	public float budHodnota(float uro, float doba, float ulo, float vklad) {
		// Each month the balance earns interest first and then receives the deposit, so a deposit
		// earns nothing in its own month; e.g. 1000 at 0.01 with a 100 deposit gives 1110 after
		// one month. A fractional month count runs one extra whole month.
		for(int i = 0;i < doba;i++) {
			vklad += vklad * uro + ulo;
		}
		return vklad;
	}

}
