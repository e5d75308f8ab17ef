package cz.mirivik.android.financnikalkulacky.calc;

import java.util.HashMap;
import java.util.Map;

/**
 * Calculator parameters.
 *
 */
public class CalcArgs {

    /**
     * Map with parameters.
     */
    private Map<String, Float> args = new HashMap<String, Float>();

    /**
     * Add parameter.
     * @param name parameter key
     * @param value parameter value
     */
    public void addArg(String name, Float value) {
        // A repeated name replaces the earlier value.
        args.put(name, value);
    }

    /**
     * Get value for specific key or null if no such parameter.
     * @param name parameter key
     * @return parameter value
     */
    public Float getArg(String name) {
        // Callers that unbox the result must handle null, as MortgageCalc does by catching the
        // exception.
        return args.get(name);
    }
}
