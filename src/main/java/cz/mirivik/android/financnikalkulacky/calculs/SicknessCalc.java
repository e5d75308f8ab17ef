/*
 * Estimates sickness pay from four inputs read from CalcArgs and twelve tier parameters read from
 * the XML config. It builds two daily bases, one from the quarterly gross wage for the working-day
 * compensation and one from the monthly gross wage for the per-day amounts after day 14. Each base
 * is split into up to three bands between thresholds, and each band is weighted by its own
 * percentage. The total multiplies the per-day amounts by the days falling into each range and
 * stores it beside four per-day values.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.calc.BadArgumentsException;
import cz.mirivik.android.financnikalkulacky.calc.BadXmlException;
import cz.mirivik.android.financnikalkulacky.calc.Calc;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

public class SicknessCalc extends Calc {
	public final static String IN_PRUMER_HRUBA = "mzdaHruba";
	public final static String IN_PRUMER_HRUBA_CTVRTLRTNI = "mzdaHrubaCtvrtletni";
	public final static String IN_POCET_DNI = "pocetDni";
	public final static String IN_POCET_PRAC_DNI = "pocetPracDni";

	
	public final static String OUT_CELKEM = "celkem";
	public final static String OUT_NAHRADA_21  = "nahrada21";
	public final static String OUT_NEMOC_15_30  = "nemoc21";
	public final static String OUT_NEMOC_31_60  = "nemoc31_60";
	public final static String OUT_NEMOC_61_UP  = "nemoc61_UP";
	
	public SicknessCalc(XMLConfig config) {
		super(config);
	}

	@Override
	public CalcResult calculate(CalcArgs calcArgs)
			throws BadArgumentsException, BadXmlException {
		
		CalcResult calcResult = new CalcResult();
		
		float mzdaHruba = 0;
		float mzdaHrubaCtvrtletni = 0;
		float pocetDni = 0;
		float pocetDniPrac = 0;

		float strop01 = 0, strop02 = 0, strop03 = 0, strop04 = 0; //ve skutečnosti denní vyměřovací základ
		float strop05 = 0, strop06 = 0; //ve skutečnosti denní vyměřovací základ
		float proc01 = 0, proc02 = 0, proc03 = 0, proc04 = 0, proc05 = 0, proc06 = 0;
		
		// Any failure while reading the four inputs is reported as BadArgumentsException, and any
		// failure while reading the twelve config values as BadXmlException.
		try {
			mzdaHruba = calcArgs.getArg(IN_PRUMER_HRUBA);
			mzdaHrubaCtvrtletni = calcArgs.getArg(IN_PRUMER_HRUBA_CTVRTLRTNI);
			pocetDni = calcArgs.getArg(IN_POCET_DNI);
			pocetDniPrac = calcArgs.getArg(IN_POCET_PRAC_DNI);
		} catch (Exception e) {
			throw new BadArgumentsException();
		}
		
		try {
			strop01 = config.getParam("param1");
			strop02 = config.getParam("param2");
			strop03 = config.getParam("param3");
			strop04 = config.getParam("param4");
			strop05 = config.getParam("param5");
			strop06 = config.getParam("param6");
			
			proc01 = config.getParam("procent1");
			proc02 = config.getParam("procent2");
			proc03 = config.getParam("procent3");
			proc04 = config.getParam("procent4");
			proc05 = config.getParam("procent5");
			proc06 = config.getParam("procent6");
			
		} catch (Exception e) {
			throw new BadXmlException();
		}
		
		float nahradaZaPrvnich14Dni;
		float nemoc_15_30;
		float nemoc_31_60;
		float nemoc_61_up;
		
		// Example: a quarterly wage of 87200 gives 87200 / 21.8 / 8 = 500.
		float denniVymerAvil = mzdaHrubaCtvrtletni / 21.8f / 8;
		
		// Each band takes only the part of the base between two thresholds, and max(0, …) clamps a
		// band to zero when the base is below its lower threshold. With a base of 500, strop01 =
		// 600 and strop02 above 500, only the first term counts, giving proc01 * 500.
		nahradaZaPrvnich14Dni = proc01 * Math.min(denniVymerAvil, strop01) 
				+ proc02 * Math.max(0, Math.min(denniVymerAvil- strop01,  strop02- strop01))
		        + proc03 * Math.max(0, Math.min(denniVymerAvil- strop02,  strop03- strop02))
		;
		
		// Multiplies by about 480, rounds up to a whole number, then divides by 100.
		nahradaZaPrvnich14Dni = (float) Math.ceil(nahradaZaPrvnich14Dni * 60.000004f * 8) / 100;
		
		// The working-day count is clamped to 0..10, so a negative count adds nothing.
		float nahradaZapracDny = nahradaZaPrvnich14Dni * Math.max(0, Math.min(pocetDniPrac, 10));
		
		float denniVymerV = mzdaHruba / 30.4167f;
		
		nemoc_15_30 = 	proc04 * Math.min(denniVymerV, strop04)
		        		+ proc05 * Math.max(0, Math.min(denniVymerV- strop04,  strop05- strop04))
		        		+ proc06 * Math.max(0, Math.min(denniVymerV- strop05,  strop06- strop05))
		;
		
		// The three later rates share the same banded base and differ only in their factors 0.6,
		// 0.66 and 0.72, each rounded up to a whole unit.
		nemoc_31_60 = nemoc_15_30;
		nemoc_61_up = nemoc_15_30;
		
		nemoc_15_30 = (float) Math.ceil(nemoc_15_30 * 0.6f);
		nemoc_31_60 = (float) Math.ceil(nemoc_31_60 * 0.66f);
		nemoc_61_up = (float) Math.ceil(nemoc_61_up * 0.72f);         
				
		// Day ranges: days 15–30 count up to 16, days 31–60 up to 30, and days beyond 60 are
		// uncapped. Example: pocetDni = 45 gives 16 days at the first rate, 15 at the second and 0
		// at the third.
		calcResult.addResult(OUT_CELKEM, nahradaZapracDny + (float) (Math.ceil(nemoc_15_30) * Math.min(16, Math.max(0, pocetDni - 14))) + (float) (Math.ceil(nemoc_31_60) * Math.min(30, Math.max(0, pocetDni-30))) + (float) (Math.ceil(nemoc_61_up) * Math.max(0, pocetDni-60)));
	         
		calcResult.addResult(OUT_NAHRADA_21, nahradaZaPrvnich14Dni);
		calcResult.addResult(OUT_NEMOC_15_30, (float) Math.ceil(nemoc_15_30));
		calcResult.addResult(OUT_NEMOC_31_60, (float) Math.ceil(nemoc_31_60));
		calcResult.addResult(OUT_NEMOC_61_UP, (float) Math.ceil(nemoc_61_up));
		
		return calcResult;
	}

}
