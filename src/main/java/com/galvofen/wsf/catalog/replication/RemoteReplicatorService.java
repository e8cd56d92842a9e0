/*
 * Declares the server-side poll operation: a poll request document goes in and a poll response
 * document comes out.
 */
package com.galvofen.wsf.catalog.replication;

import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;

public interface RemoteReplicatorService {

    PollResponseDocument pollChanges(PollRequestDocument reqDoc);

}
