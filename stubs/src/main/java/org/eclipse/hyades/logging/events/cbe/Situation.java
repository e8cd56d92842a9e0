/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): the situation an event reports. */
package org.eclipse.hyades.logging.events.cbe;

public class Situation {

    private String _category;
    private String[] _dispositions;

    /** An availability situation: its scope and its availability, operation and processing states. */
    public void setAvailableSituation(final String reasoningScope, final String availabilityDisposition,
                                      final String operationDisposition, final String processingDisposition) {
        _category = "AvailableSituation";
        _dispositions = new String[] {reasoningScope, availabilityDisposition, operationDisposition, processingDisposition};
    }

    @Override
    public String toString() {
        return _category + (_dispositions == null ? "" : java.util.Arrays.toString(_dispositions));
    }
}
