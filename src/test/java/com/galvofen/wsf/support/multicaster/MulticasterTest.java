/*
 * Checks two ways to fan one call out to many listeners. DataChangeEventMulticaster sends each
 * event to the listeners whose interest class matches the event's object. Multicasters builds a
 * proxy for an interface that calls every listener implementing it. ListenerContributor registers
 * a supplied list of listeners with a multicaster, and its initialize runs after both setters.
 */
package com.galvofen.wsf.support.multicaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MulticasterTest {

    /** Records "name:type:object" for each event on objects of its interest. */
    private static class Recorder extends DataChangeEventListener {
        private final String _name;
        private final List<String> _log;

        /**
         * interest is the class an event's object must belong to for onEvent to be called: late
         * with Object hears both events, numbers and strings one each.
         */
        Recorder(String name, Class interest, List<String> log) {
            super(interest);
            _name = name;
            _log = log;
        }

        protected void onEvent(DataChangeEvent event) {
            _log.add(_name + ":" + event.getType() + ":" + event.getObject());
        }
    }

    @Test
    public void dataChangeEventsReachInterestedListenersInSequence() {
        List<String> log = new ArrayList<String>();
        DataChangeEventMulticaster multicaster = new DataChangeEventMulticaster();
        // Added with 5 as its first argument, and expected after the contributed listeners for
        // each event.
        multicaster.addListener(5, new Recorder("late", Object.class, log));
        // wired as a bean with init-method initialize
        ListenerContributor contributor = new ListenerContributor();
        contributor.setListeners(Arrays.asList(new Recorder("numbers", Number.class, log),
                                               new Recorder("strings", String.class, log)));
        contributor.setMulticaster(multicaster);
        // initialize registers both contributed listeners with the multicaster set above.
        contributor.initialize();

        // Both multicast forms are used: a type with an object, and a ready-made event.
        multicaster.multicast(DataChangeEvent.POST_ADD, Integer.valueOf(7));
        multicaster.multicast(new DataChangeEvent(DataChangeEvent.PRE_DELETE, "s"));
        // 7 reaches only numbers and late, s only strings and late, and for each event the
        // listeners run in that order.
        assertEquals(Arrays.asList("numbers:POST_ADD:7", "late:POST_ADD:7",
                                   "strings:PRE_DELETE:s", "late:PRE_DELETE:s"), log);
    }

    public interface Greeter {
        String greet(String who);
    }

    @Test
    public void methodMulticasterCallsEveryListenerOfTheInterface() {
        final List<String> log = new ArrayList<String>();
        List<Object> listeners = new ArrayList<Object>();
        for (final String name : new String[] {"a", "b"}) {
            listeners.add(new Greeter() {
                public String greet(String who) {
                    log.add(name + who);
                    return name;
                }
            });
        }
        // A listener that is not a Greeter is skipped instead of making the call fail.
        listeners.add("not a greeter");
        Greeter greeter = Multicasters.createMethodMulticaster(Greeter.class, listeners);
        // Each greeter is called in list order, and the proxy returns the last listener's result,
        // b.
        assertEquals("b", greeter.greet("!"));
        assertEquals(Arrays.asList("a!", "b!"), log);
    }

    @Test
    public void methodMulticasterCanBeRemovedFromAListenerList() {
        // Even with no listeners the proxy needs a stable hashCode and a working equals, so
        // List.remove can find it.
        Greeter greeter = Multicasters.createMethodMulticaster(Greeter.class, new ArrayList<Object>());
        List<Object> others = new ArrayList<Object>(Arrays.asList("x", greeter));
        assertEquals(greeter.hashCode(), greeter.hashCode());
        assertTrue(others.remove(greeter));
        assertEquals(Arrays.asList("x"), others);
    }
}
