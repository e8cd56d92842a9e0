/* Stand-in for the process server's context object API: the headers kept by the context service. */
package com.ibm.bpm.context.cobo;

import com.ibm.websphere.sibx.smobo.HeadersType;

public class HeaderInfoType extends HeadersType {
}
