package com.galvofen.fabric.catalog.federation.stock;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.Collections;
import java.util.List;

/**
 * Series of values, as federated query parameters take them.
 */
public final class SeriesUtils {

    private SeriesUtils() {
    }

    public static List<TypedLexicalValue> forValue(TypedLexicalValue value) {
        return Collections.singletonList(value);
    }
}
