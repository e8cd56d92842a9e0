/* Stand-in for the application server's Common Event Infrastructure (CEI): an emitter factory whose
 * emitters complete the events they are given and record them here, in the order sent. */
package com.ibm.events.emitter;

import com.ibm.events.EventsException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.CompletionException;

public class RecordingEmitterFactory implements EmitterFactory {

    private final List<CommonBaseEvent> _events = new ArrayList<CommonBaseEvent>();

    public Emitter getEmitter() {
        return new RecordingEmitter();
    }

    /** @return a copy of the events sent so far. */
    public synchronized List<CommonBaseEvent> getEvents() {
        return new ArrayList<CommonBaseEvent>(_events);
    }

    /** Forgets the events sent so far. */
    public synchronized void clear() {
        _events.clear();
    }

    private synchronized void record(final List<CommonBaseEvent> events) {
        _events.addAll(events);
    }

    private final class RecordingEmitter implements Emitter {
        private boolean _closed;
        private int _transactionMode;

        public void sendEvents(final CommonBaseEvent[] events) throws EventsException {
            if (_closed) {
                throw new EventsException("The emitter is closed");
            }
            final List<CommonBaseEvent> completed = new ArrayList<CommonBaseEvent>();
            for (CommonBaseEvent event : events) {
                try {
                    event.complete();
                } catch (CompletionException e) {
                    throw new EventsException("The event could not be completed", e);
                }
                completed.add(event);
            }
            record(completed);
        }

        public void setTransactionMode(final int transactionMode) {
            _transactionMode = transactionMode;
        }

        public void close() {
            _closed = true;
        }

        @Override
        public String toString() {
            return "RecordingEmitter[transactionMode=" + _transactionMode + ", closed=" + _closed + "]";
        }
    }
}
