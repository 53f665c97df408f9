/*
 * Checks the process-wide bus from RxBus.getDefault: @Subscribe methods with ThreadMode.MAIN get
 * send(code, object) on the main looper, once per object even if it is registered twice, and no
 * longer after unregister. Listener records each delivery as "code:object" together with the
 * looper it ran on. Both tests unregister their listeners in finally because the bus outlives each
 * test.
 */
package com.evdeza.rxbus2;

import android.os.Looper;

import com.evdeza.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Listener {
        final List<Object> got = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();
        /**
         * When set, the handler throws after recording, so got still shows every delivery that
         * reached it.
         */
        boolean fail;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void eventBus(Message msg) {
            got.add(msg.getCode() + ":" + msg.getObject());
            loopers.add(Looper.myLooper());
            if (fail) throw new IllegalStateException("subscriber fails");
        }

        /**
         * Not annotated; "wrong" never shows up in the exact got lists compared below, so the bus
         * skips plain methods.
         */
        public void notSubscribed(Message msg) {
            got.add("wrong");
        }
    }

    // codes above 100: no subscriber of the app (dialogs left from other tests stay registered) reacts

    /** A sender on another thread reaches each registered subscriber once, on the main thread. */
    @Test
    public void deliversOnMainThreadToRegisteredSubscribers() throws Exception {
        TestEnv.server();
        Listener a = new Listener(), b = new Listener(), never = new Listener();
        RxBus bus = RxBus.getDefault();
        bus.register(a);
        // The second register of the same object adds no second delivery: a.got holds exactly one
        // entry below.
        bus.register(a);
        bus.register(b);
        assertTrue(bus.isRegistered(a));
        assertFalse(bus.isRegistered(never));
        try {
            // Sending from a new thread shows the hop to the main looper, checked through the
            // looper each delivery recorded.
            Thread sender = new Thread(() -> bus.send(103, 42));
            sender.start();
            sender.join();
            TestEnv.waitUntil(() -> a.got.size() == 1 && b.got.size() == 1);
            // Runs any main-looper tasks still queued, so a duplicate delivery would show before
            // the list is compared.
            TestEnv.idleFor(0);
            assertEquals(List.of("103:42"), a.got);
            assertEquals(Looper.getMainLooper(), a.loopers.get(0));
            assertTrue(never.got.isEmpty());

            bus.unregister(b);
            assertFalse(bus.isRegistered(b));
            // Sent after b left: a reaches 2 entries while b stays at 1.
            bus.send(104, "x");
            TestEnv.idleFor(0);
            assertEquals(2, a.got.size());
            assertEquals(1, b.got.size());
        } finally {
            // Unregistering here keeps these listeners off the shared bus for later tests, even
            // when an assertion fails.
            bus.unregister(a);
            bus.unregister(b);
        }
    }

    /** A subscriber that throws neither stops the others nor its own later events. */
    @Test
    public void throwingSubscriberDoesNotStopOthers() throws Exception {
        TestEnv.server();
        Listener bad = new Listener(), good = new Listener();
        bad.fail = true;
        RxBus bus = RxBus.getDefault();
        bus.register(bad);
        bus.register(good);
        try {
            bus.send(101, 10);
            bus.send(101, 20);
            // Deliveries run only when the main looper runs; bad throws on both and good still
            // gets both.
            TestEnv.idleFor(0);
            assertEquals(List.of("101:10", "101:20"), good.got);
            // bad gets the second event too, so a throw does not unsubscribe it.
            assertEquals(List.of("101:10", "101:20"), bad.got);
        } finally {
            bus.unregister(bad);
            bus.unregister(good);
        }
    }
}
