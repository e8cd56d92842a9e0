/*
 * Fixed set of seven cost modifiers, each carrying the name used as its stored value. toModifier
 * maps a stored string back to its constant and throws a translated IllegalArgumentException for
 * anything unknown.
 */
package com.galvofen.wsf.client.resource;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;

import java.util.Arrays;
import java.util.List;

/**
 * Typesafe enum which represents the modifier of a base cost.
 */
public final class CostModifier {

    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    public static final CostModifier YEAR = new CostModifier("Year");

    public static final CostModifier MONTH = new CostModifier("Month");

    public static final CostModifier DAY = new CostModifier("Day");

    public static final CostModifier HOUR = new CostModifier("Hour");

    public static final CostModifier MINUTE = new CostModifier("Minute");

    public static final CostModifier SECOND = new CostModifier("Second");

    public static final CostModifier TRANSACTION = new CostModifier("Transaction");

    /**
     * Must be declared after the constants, because static fields initialise in textual order and
     * an earlier array would hold nulls.
     */
    private static final CostModifier[] LEGAL_VALUES = {YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, TRANSACTION};

    private static final List LEGAL_VALUES_LIST = Arrays.asList(LEGAL_VALUES);

    private String _value;

    private CostModifier(String value) {
        _value = value;
    }

    public String toString() {
        return _value;
    }

    public static CostModifier toModifier(String value) {
        for (int i = 0; i < LEGAL_VALUES.length; i++) {
            CostModifier cost = LEGAL_VALUES[i];
            // Matching ignores case, so "month" and "MONTH" both give MONTH.
            if (cost.toString().equalsIgnoreCase(value)) {
                return cost;
            }
        }
        // A null or unknown value matches no constant and reaches this error, with the value added
        // as the message argument.
        MLMessage mlMsg = TLNS.getMLMessage("clientapi.resource.modifier-value-error");
        mlMsg.addArgument(value);
        throw new IllegalArgumentException(mlMsg.toString());
    }

    public static List getLegalValues() {
        // The list is a fixed-size view over LEGAL_VALUES, so add and remove throw
        // UnsupportedOperationException.
        return LEGAL_VALUES_LIST;
    }
}
