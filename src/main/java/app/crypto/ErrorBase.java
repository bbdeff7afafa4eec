package app.crypto;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A setup error to track: its code and the details given as entries.
 */
public class ErrorBase extends SetupStep {
    @SafeVarargs
    public ErrorBase(Code code, Map.Entry<String, Object>... details) {
        // Details keep their given order, and a repeated key keeps the last value. No timer values
        // are attached.
        super(code, toMap(details), Collections.<String, Number>emptyMap());
    }

    private static Map<String, Object> toMap(Map.Entry<String, Object>[] details) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : details) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
