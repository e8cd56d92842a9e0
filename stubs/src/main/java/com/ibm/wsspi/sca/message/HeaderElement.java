/* Stand-in for the process server's SCA container API: the header element of a message, an SDO
 * DataObject whose first property is the sequence of its content. */
package com.ibm.wsspi.sca.message;

import commonj.sdo.Sequence;

public interface HeaderElement {

    Sequence getAny();
}
