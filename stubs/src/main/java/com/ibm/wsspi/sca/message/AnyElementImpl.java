/* Stand-in for the process server's SCA container: base of the body and header elements, SDO
 * DataObjects whose first property (index 0) is the sequence of their content, as in the container. */
package com.ibm.wsspi.sca.message;

import commonj.sdo.Sequence;

import org.eclipse.persistence.sdo.SDODataObject;

public abstract class AnyElementImpl extends SDODataObject {

    public Sequence getAny() {
        return getSequence();
    }

    @Override
    public Object get(final int propertyIndex) {
        return propertyIndex == 0 ? getSequence() : super.get(propertyIndex);
    }

    @Override
    public Sequence getSequence(final int propertyIndex) {
        return propertyIndex == 0 ? getSequence() : super.getSequence(propertyIndex);
    }
}
