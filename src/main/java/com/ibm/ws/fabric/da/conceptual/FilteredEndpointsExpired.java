package com.ibm.ws.fabric.da.conceptual;

/*XXX: Generally if the filter endpoint expires we don't go being able to take it from here.
 * Means regenerating the whole request stack but with invoke time instead of ingest time.
 */
public class FilteredEndpointsExpired extends RuntimeException {
}
