package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the information related to an endpoint selection, and contains summary traces for the selection of the
 * endpoint.
 */
public class ETSelectEndpoint<T> extends ETBaseAction implements ETVisitable {

    /**
     * The selected endpoint.
     */
    private ETEndpoint _selectedEndpoint;

    /**
     * The unused candidate endpoints.
     */
    private final List<ETUnusedEndpoint> _unusedEndpoints = new ArrayList<ETUnusedEndpoint>();

    /**
     * The propagated policy.
     */
    private ETSelectionPolicy _propagatedPolicy;

    public ETSelectEndpoint() {
        super(new KeyedMessage("ET_SELECT_ENDPOINT"));
    }

    public ETEndpoint getSelectedEndpoint() {
        return _selectedEndpoint;
    }

    /**
     * Removes the first unused entry whose source URI matches the selected endpoint, so the
     * selected endpoint is not also listed as unused. Only that first match is removed.
     */
    public void setSelectedEndpoint(SelectedEndpoint selectedEndpoint) {
        _selectedEndpoint = new ETEndpoint(selectedEndpoint);
        if (_unusedEndpoints != null) {
            Iterator<ETUnusedEndpoint> iterator = _unusedEndpoints.iterator();
            while (iterator.hasNext()) {
                ETUnusedEndpoint unusedEp = (ETUnusedEndpoint) iterator.next();
                if (unusedEp.getSourceInfo().equals(_selectedEndpoint.getSourceInfo())) {
                    iterator.remove();
                    break;
                }
            }
        }
        
        // The propagated policy is replaced only when the selected endpoint carries one. Otherwise
        // any policy set earlier stays.
        if(selectedEndpoint.getPropagatedPolicy()!=null) {
            _propagatedPolicy = new ETSelectionPolicy(selectedEndpoint.getPropagatedPolicy());
        }
    }

    /**
     * Add the given unused endpoint to this tracing action. This method takes a transformer so that it can transform the unused endpoint
     * to a trace structure. The transformer is constraint to only support the endpoint type, so not type checking is required here.
     */
    public void addUnusedEndpoint(ETUnusedEndpoint.Transformer<T> transformer, T endpoint, String rejectionReasonKey,
            String rejectionReasonSubstitution) {
        // T is the endpoint type the transformer accepts, and the transformer supplies the source
        // info that is compared with the selection.
        ETUnusedEndpoint<T> unusedEp = new ETUnusedEndpoint<T>(transformer, endpoint, rejectionReasonKey, rejectionReasonSubstitution);
        // An endpoint matching the current selection by source URI is skipped. Before any
        // selection every endpoint is added, and setSelectedEndpoint removes the match later.
        // Duplicates among unused endpoints are not filtered.
        if (_selectedEndpoint == null || !unusedEp.getSourceInfo().equals(_selectedEndpoint.getSourceInfo())) {
            _unusedEndpoints.add(unusedEp);
        }
    }

    public List<ETUnusedEndpoint> getUnusedEndpoints() {
        return _unusedEndpoints;
    }

    public ETSelectionPolicy getPropagatedPolicy() {
        return _propagatedPolicy;
    }

    /**
     * Replaces any propagated policy, including one taken from the selected endpoint.
     */
    public void setPropagatedPolicy(CompositePolicy propagatedPolicy) {
        _propagatedPolicy = new ETSelectionPolicy(propagatedPolicy);
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
