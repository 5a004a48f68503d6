package util;

import java.util.ArrayList;
import java.util.List;

public final class ExpressionUtils {
    private ExpressionUtils() {
    }

    /**
     * Returns a new list without the last token; an empty list gives an empty list.
     */
    public static List<String> deleteLast(List<String> tokens) {
        List<String> rest = new ArrayList<String>(tokens);
        if (!rest.isEmpty()) {
            rest.remove(rest.size() - 1);
        }
        return rest;
    }
}
