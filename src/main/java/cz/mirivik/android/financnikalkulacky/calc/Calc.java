package cz.mirivik.android.financnikalkulacky.calc;

import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

/**
 * Abstract class that represents base calculator.
 *
 */
public abstract class Calc {

    /**
     * May be null: MortgageCalc passes null because it reads no configuration.
     */
    protected XMLConfig config;

    /**
     * Create new calculator.
     *
     * @param config the configuration
     */
    public Calc(XMLConfig config) {
        // Stored as given, without a null check.
        this.config = config;
    }

    /**
     * Do actual calculation.
     *
     * @param args the calucation parameters
     * @return the calculation results
     * @throws BadArgumentsException if calculation parameters are missing or malformed
     * @throws BadXmlException if configuration file is missing parameters
     */
    public abstract CalcResult calculate(CalcArgs args) throws BadArgumentsException, BadXmlException;
}
