package cz.mirivik.android.financnikalkulacky.calc;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of calculation.
 *
 */
public class CalcResult {

    /** Map of output parameters. */
    private Map<String, Float> results = new HashMap<String, Float>();

    /**
     * Add new output parameter to result.
     * @param name parameter name
     * @param value parameter value
     */
    public void addResult(String name, Float value) {
        // A repeated name replaces the earlier value, so per-year entries need distinct names.
        results.put(name, value);
    }

    /**
     * Returns output parameter value or null if no such param exists.
     * @param name parameter name
     * @return parameter value
     */
    public Float getParam(String name) {
        // Null cannot tell an absent name from one stored with a null value.
        return results.get(name);
    }
}
