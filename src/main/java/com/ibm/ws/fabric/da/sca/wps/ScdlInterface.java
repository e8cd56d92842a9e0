package com.ibm.ws.fabric.da.sca.wps;

import com.ibm.ws.fabric.da.sca.container.WInterface;
import com.ibm.wsspi.sca.scdl.InterfaceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An interface type of the SCDL model, as a {@link WInterface}.
 */
public final class ScdlInterface extends WInterface<InterfaceType> {

    private final InterfaceType _actual;

    private ScdlInterface(InterfaceType actual) {
        _actual = actual;
    }

    /**
     * Wrap a list of interface types; other elements are skipped.
     *
     * @return List - never null
     */
    public static List<WInterface<InterfaceType>> tolerantWrap(List interfaceTypes) {
        if (null == interfaceTypes) {
            return Collections.emptyList();
        }
        List<WInterface<InterfaceType>> wrappers = new ArrayList<WInterface<InterfaceType>>(interfaceTypes.size());
        for (Object i : interfaceTypes) {
            if (i instanceof InterfaceType) {
                wrappers.add(new ScdlInterface((InterfaceType) i));
            }
        }
        return wrappers;
    }

    @Override
    public InterfaceType getId() {
        return _actual;
    }
}
