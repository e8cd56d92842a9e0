package com.galvofen.wsf.modelstore.typefamily;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.InterfaceFamily;

import java.net.URI;

/**
 * Presents every thing through {@link IThing}: its properties by URI only.
 */
public class GenericInterfaceFamily implements InterfaceFamily {

    public Class getInterfaceForType(URI typeUri) {
        return IThing.class;
    }
}
