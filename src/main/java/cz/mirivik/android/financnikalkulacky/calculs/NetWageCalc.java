/*
 * Computes a monthly net wage from a gross wage, an optional service-vehicle value and tax
 * discounts, using rates and limits read from the XMLConfig held by the Calc base class. calculate
 * reads the user arguments, then the config parameters, then works out the tax base, the tax after
 * discounts, a child discount capped by a monthly bonus, employee and employer insurance and net
 * pay, and stores each one as a named float in a CalcResult. Amounts taken from the wage are kept
 * negative, so net pay is a plain sum. A last step finds the month in which the cumulative gross
 * first passes twelve times the ceiling, and averages the net over the year.
 */
package cz.mirivik.android.financnikalkulacky.calculs;

import cz.mirivik.android.financnikalkulacky.calc.BadArgumentsException;
import cz.mirivik.android.financnikalkulacky.calc.BadXmlException;
import cz.mirivik.android.financnikalkulacky.calc.Calc;
import cz.mirivik.android.financnikalkulacky.calc.CalcArgs;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

public class NetWageCalc extends Calc {
	
	/**
	 * Keys for reading the inputs from CalcArgs; a flag input counts as set only when its value
	 * equals exactly 1.
	 */
	public static final String IN_HRUBA = "mzda_hruba";
	public static final String IN_VOZIDLO = "mzda_vozidlo";
	// tady jsou jen zakladni odpocty
	public static final String IN_DETI = "mzda_deti";
	public static final String IN_MANZEL = "mzda_manzel";
	public static final String IN_CASTECNY_INVALIDNI = "mzda_castecny_invalidni";
	public static final String IN_PLNY_INVALIDNI = "mzda_plny_invalidni";
	public static final String IN_ZTP = "mzda_ztp";
	public static final String IN_STUDENT = "mzda_student";
	public static final String IN_PRDUCH = "mzda_prduch";
	
	/**
	 * Keys under which calculate stores its outputs in the CalcResult.
	 */
	public static final String OUT_SUPERHRUBA = "superhruba";
	public static final String OUT_ZAKLAD = "zaklad";
	public static final String OUT_PRED_SLEVOU = "predSlevou";
	public static final String OUT_SLEVA = "sleva";
	public static final String OUT_DETI = "deti";
	public static final String OUT_CISTA = "cista";
	public static final String OUT_ODVODY = "odvody";
	public static final String OUT_VOZIDLO = "vozidlo";
	public static final String OUT_SHOW_SUPERHRUBA = "showSuperhruba";
	public static final String OUT_MESIC = "mesic";
	public static final String OUT_STROP = "strop";
	public static final String OUT_CISTA_PO = "cista_po";
	public static final String OUT_CISTA_DO = "cista_do";
	public static final String OUT_POJ_ZAMESTNANEC = "pojZamestnanec";
	public static final String OUT_POJ_ZAMESTNAVATEL = "pojZamestnavatel";
	public static final String OUT_PO_SLEVE = "poSleve";

	public NetWageCalc(XMLConfig config) {
		super(config);
	}

	@Override
	public CalcResult calculate(CalcArgs args) throws BadArgumentsException,
			BadXmlException {
		CalcResult result = new CalcResult();
		
		// argumenty
		float mzdaHruba;
		 float mzdaVozidlo;
	     // tady jsou jen zakladni odpocty
	     float mzdaDeti;
	     boolean mzdaMaManzelka;
	     boolean mzdaMaCasteckyInvalidniPoplatnika;
	     boolean mzdaMaPlnyInvalidniPoplatnika;
	     boolean mzdaMaZtpPoplatnika;
	     boolean mzdaJeStudentPoplatnik;
	     boolean mzdaJePracujiciDuchodce;
		
	     // Any exception while reading the arguments becomes a BadArgumentsException.
	     try {
	    	mzdaHruba = args.getArg(IN_HRUBA);
		    mzdaVozidlo = args.getArg(IN_VOZIDLO);
		    // tady jsou jen zakladni odpocty
		    mzdaDeti = args.getArg(IN_DETI);
		    mzdaMaManzelka = args.getArg(IN_MANZEL) == 1;
		    mzdaMaCasteckyInvalidniPoplatnika = args.getArg(IN_CASTECNY_INVALIDNI) == 1;
		    mzdaMaPlnyInvalidniPoplatnika = args.getArg(IN_PLNY_INVALIDNI) == 1;
		    mzdaMaZtpPoplatnika = args.getArg(IN_ZTP) == 1;
		    mzdaJeStudentPoplatnik = args.getArg(IN_STUDENT) == 1;
		    mzdaJePracujiciDuchodce = args.getArg(IN_PRDUCH) == 1;
	     } catch (Exception ex) {
	    	 throw new BadArgumentsException();
	     }
	     
	     // konfiguracni xml
	     float mzdaSleva;
	     float mzdaSlevaManzelka;
	     float mzdaSlevaInvalidita;
	     float mzdaSlevaPlnyInvalidita;
	     float mzdaSlevaZtp;
	     float mzdaSlevaStudentPoplatnik;
	     float mzdaSlevaDeti1d;
	     Float mzdaSlevaDeti2d;
	     Float mzdaSlevaDeti3d;
	     float mzdaStrop;
	     float mzdaProcentoPracovnik;
	     float mzdaProcentoZamestnavatel;
	     float mzdaProcentoDan;
	     float mzdaMaximalniDanovyBonus;
	     float mzdaProcentoSolidarniDan;
	     float mzdaSluzebniVuz;
	     float mzdaSluzebniVuzMinimum;
	     Float mzdaSuperHrubaCfg;
	     
	     // Any exception while reading parameters becomes a BadXmlException; the second and third
	     // child discounts fall back to the first-child amount when their keys give null.
	     try {
		     mzdaSleva = config.getParam("paramSleva1");
		     mzdaSlevaManzelka = config.getParam("paramSleva2");
		     mzdaSlevaInvalidita = config.getParam("paramSleva3");
		     mzdaSlevaPlnyInvalidita = config.getParam("paramSleva4");
		     mzdaSlevaZtp = config.getParam("paramSleva5");
		     mzdaSlevaStudentPoplatnik = config.getParam("paramSleva6");
		     // Uplatnime si prvni dite
		     mzdaSlevaDeti1d = config.getParam("paramSleva7");
		     // Pokud mame dve deti
		     mzdaSlevaDeti2d = config.getParam("paramSleva8");
		     if (mzdaSlevaDeti2d == null)
		    	 mzdaSlevaDeti2d = mzdaSlevaDeti1d;
		     // Pokud je deti tri a vice
		     mzdaSlevaDeti3d = config.getParam("paramSleva9");
		     if (mzdaSlevaDeti3d == null)
		    	 mzdaSlevaDeti3d = mzdaSlevaDeti1d;
		     mzdaStrop = config.getParam("paramStrop");
		     mzdaProcentoPracovnik = config.getParam("paramProcZamestnanec");
		     mzdaProcentoZamestnavatel = config.getParam("paramProcZamestnavatel");
		     mzdaProcentoDan = config.getParam("paramDan");
		     // rocni maximalni danovy bonus
		     mzdaMaximalniDanovyBonus = config.getParam("paramMaxDanBonus");
		     mzdaProcentoSolidarniDan = config.getParam("paramSolidarniDan");
		     mzdaSluzebniVuz = config.getParam("paramSluzebniVuz");
		     mzdaSluzebniVuzMinimum = config.getParam("paramSluzebniVuzMinimum");
		     mzdaSuperHrubaCfg = config.getParam("supergross");
	     } catch (Exception ex) {
	    	throw new BadXmlException();
	     }
	     
		// payment + service vehicle
		float mzdaSluzebniVuzPenize;
		// When a vehicle value is given, the greater of value times rate and the configured
		// minimum is added to gross and stored negated, so net pay drops by the same amount; e.g.
		// a value of 500000 at rate 0.01 gives 5000, which beats a minimum of 1000. With a value
		// of zero the product is zero and nothing changes.
		mzdaSluzebniVuzPenize = mzdaVozidlo * mzdaSluzebniVuz;
		if ( mzdaVozidlo > 0 ) {
			if ( mzdaSluzebniVuzPenize > mzdaSluzebniVuzMinimum )
				mzdaSluzebniVuzMinimum = mzdaSluzebniVuzPenize;
			mzdaHruba += mzdaSluzebniVuzMinimum;
			mzdaSluzebniVuzPenize = -mzdaSluzebniVuzMinimum;
		}
	     
	    /* Superhruba mzda je hruba mzda navysena o pojistne placene zamestnavatelem.
	     * Zde musi byt castka zaokrouhlena nahoru
	     */	
		float mzdaSuperHruba = (mzdaHruba * (1 + mzdaProcentoZamestnavatel));
		// Net pay is built from this rounded-up super gross, because the employer insurance inside
		// it is subtracted again as a negative further down.
		float mzdaSuperHrubaCeil = (float)Math.ceil(mzdaSuperHruba);
		
		float mzdaZaklad;
		boolean resultsContainsSuperGross = false;
		// With no supergross setting, or a zero one, the base is the gross wage; otherwise it is
		// super gross. In both cases the base is rounded up to whole hundreds, e.g. 23401 becomes
		// 23500, and OUT_SHOW_SUPERHRUBA reports which branch was taken.
		if ( mzdaSuperHrubaCfg == null || CommonUtils.equalsFloat(0.0f, mzdaSuperHrubaCfg, 4) ) {
			mzdaZaklad = (float)(Math.ceil(mzdaHruba/100)*100);
			
			resultsContainsSuperGross = false;
		} else {
			mzdaZaklad = (float)(Math.ceil(mzdaSuperHruba/100)*100);
			
			resultsContainsSuperGross = true;
		}
		
		// Tax before discounts is negative, e.g. a 30000 base at rate 0.15 gives -4500.
		float mzdaPredSlevou = -mzdaZaklad*mzdaProcentoDan;
		
		// slevy na poplatnika
		float mzdaSlevaCelkem = mzdaSleva;
		if ( mzdaMaManzelka ) {
			mzdaSlevaCelkem += mzdaSlevaManzelka;
		}
		if ( mzdaMaCasteckyInvalidniPoplatnika ) {
			mzdaSlevaCelkem += mzdaSlevaInvalidita;
		}
		if ( mzdaMaPlnyInvalidniPoplatnika ) {
			mzdaSlevaCelkem += mzdaSlevaPlnyInvalidita;
		}
		if ( mzdaMaZtpPoplatnika ) {
			mzdaSlevaCelkem += mzdaSlevaZtp;
		}
		if ( mzdaJeStudentPoplatnik ) {
			mzdaSlevaCelkem += mzdaSlevaStudentPoplatnik;
		}
		if ( mzdaJePracujiciDuchodce ) {
			mzdaSlevaCelkem = 0;
		}
		
		// dan a danovy bonus
		float mzdaSolidarniDan;
		// Solidarity tax applies only to the part of gross above the monthly ceiling.
		if (mzdaHruba > mzdaStrop)
			 mzdaSolidarniDan = (mzdaHruba - mzdaStrop)*mzdaProcentoSolidarniDan;
		else
			mzdaSolidarniDan = 0;
		float mzdaDanPoSlevach = 0;
		// mzdaPredSlevou is negative, so this tests whether the discounts are smaller than the tax
		// plus solidarity tax. If they are, the remaining tax is kept as a negative, e.g. -4500
		// with no solidarity tax and a 2070 discount gives -2430; otherwise the tax is zero and
		// never positive.
		if (mzdaSlevaCelkem < ((-1*mzdaPredSlevou)+mzdaSolidarniDan)) {
			mzdaDanPoSlevach = mzdaPredSlevou - mzdaSolidarniDan + mzdaSlevaCelkem;
		} else {
			mzdaDanPoSlevach = 0;
		}
	
		// sleva na dite
		float mzdaSlevaDeti;
		// The child discount is the first-child amount, plus the second-child amount from two
		// children, plus the third amount for each child beyond two; e.g. four children give first
		// + second + 2 × third.
		if (mzdaDeti > 0) {
			mzdaSlevaDeti = mzdaSlevaDeti1d;
		} else {
			mzdaSlevaDeti = 0;
		}
		if (mzdaDeti > 1) {
			mzdaSlevaDeti = mzdaSlevaDeti + mzdaSlevaDeti2d;
		}
		if (mzdaDeti > 2) {
			mzdaSlevaDeti = mzdaSlevaDeti + ((mzdaDeti-2)*mzdaSlevaDeti3d);
		}
		float mzdaDanPoBonusech = mzdaDanPoSlevach + mzdaSlevaDeti;
		// A yearly bonus cap above 0.1 is applied per month: when tax plus child discount exceed a
		// twelfth of it, the child discount is cut so that the sum equals that twelfth.
		if ( mzdaMaximalniDanovyBonus > 0.1f ) {
			float mesicDanovyBonus = mzdaMaximalniDanovyBonus / 12; // mesicni bonus
			if (mzdaDanPoBonusech > mesicDanovyBonus) {
				mzdaSlevaDeti = mesicDanovyBonus - mzdaDanPoSlevach;
			}
		}
		
	    // pojistne
		float mzdaProcentoPracovnikPenize = -(float)Math.ceil(mzdaHruba * mzdaProcentoPracovnik);
		float mzdaProcentoZamestnavatelPenize = -(float)Math.ceil(mzdaHruba * mzdaProcentoZamestnavatel);
		// Every part here is signed, so this is the net change from charges; adding it to super
		// gross also removes the employer share that super gross contains.
		float mzdaOdvody = (mzdaDanPoSlevach + mzdaSlevaDeti + mzdaProcentoPracovnikPenize + mzdaProcentoZamestnavatelPenize);
		float mzdaCiste = mzdaSuperHrubaCeil + mzdaOdvody + mzdaSluzebniVuzPenize;
		
		// vysledky
		result.addResult(OUT_SUPERHRUBA, mzdaSuperHrubaCeil);
		result.addResult(OUT_ZAKLAD, mzdaZaklad);
		result.addResult(OUT_PRED_SLEVOU, mzdaPredSlevou);
		result.addResult(OUT_SLEVA, mzdaSlevaCelkem);
		result.addResult(OUT_PO_SLEVE, mzdaDanPoSlevach);
		result.addResult(OUT_DETI, mzdaSlevaDeti);
		result.addResult(OUT_POJ_ZAMESTNANEC, mzdaProcentoPracovnikPenize);
		result.addResult(OUT_POJ_ZAMESTNAVATEL, mzdaProcentoZamestnavatelPenize);
		result.addResult(OUT_ODVODY, mzdaOdvody);
		result.addResult(OUT_VOZIDLO, mzdaSluzebniVuzPenize);
		if (resultsContainsSuperGross)
			result.addResult(OUT_SHOW_SUPERHRUBA, 1.0f);
		else
			result.addResult(OUT_SHOW_SUPERHRUBA, 0.0f);
		
		// mesic nad strop
		float ground = 0;
		int mesic = 0;
		// Finds the first month from 1 to 12 in which i × gross exceeds twelve times the ceiling.
		// For example, gross 150000 with ceiling 100000 gives 9, because 8 × 150000 only equals
		// 1200000. The value stays 0 when the year total never passes.
		for(int i = 1;i < 13;i++) {
			ground = i*mzdaHruba;
			if (ground > 12*mzdaStrop) {
				mesic = i;
				break;
			}
		}
		result.addResult(OUT_MESIC, (float) mesic);
		
		// was ground exceeded?
		if ( mesic != 0 ) 	{
			// From the crossing month on, net pay rises by a quarter of the tax rate applied to
			// the gross above the ceiling, and by 0.065 of the gross.
			float cistaPo = (mzdaHruba - mzdaStrop)*0.25f*mzdaProcentoDan + mzdaCiste;
			float mzdaProcentoSocialni = mzdaHruba*0.065f;
			cistaPo = cistaPo + mzdaProcentoSocialni;
			result.addResult(OUT_CISTA_DO, mzdaCiste);
			result.addResult(OUT_CISTA_PO, cistaPo);
			result.addResult(OUT_STROP, 12*mzdaStrop); 
			// Yearly average that weights the earlier net by mesic months and the later net by the
			// remaining 12 - mesic months.
			result.addResult(OUT_CISTA, (mzdaCiste*mesic + cistaPo*(12-mesic))/12);
		} else
			result.addResult(OUT_CISTA, mzdaCiste);
		
		return result;
	}

}
