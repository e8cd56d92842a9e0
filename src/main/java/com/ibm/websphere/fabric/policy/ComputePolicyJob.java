package com.ibm.websphere.fabric.policy;

import com.ibm.websphere.fabric.types.Moment;

import java.io.Serializable;

/**
 * A request to compose the policy in force at a moment for some coordinates.
 */
public class ComputePolicyJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private PolicyCoordinates _coordinates = new PolicyCoordinates();
    private Moment _moment = new Moment();

    public PolicyCoordinates getPolicyCoordinates() {
        return _coordinates;
    }

    public void setPolicyCoordinates(PolicyCoordinates coordinates) {
        _coordinates = coordinates;
    }

    /**
     * @return the moment the policy is in force at; now unless set
     */
    public Moment getPolicyMoment() {
        return _moment;
    }

    public void setPolicyMoment(Moment moment) {
        _moment = moment;
    }
}
