package app.collection;

import app.result.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

/* Builds the maps sent over the method channels, keeping key order and null values. */
public final class JsonMaps {
    public static Map mapOf(Pair... pairs) {
        Map map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
