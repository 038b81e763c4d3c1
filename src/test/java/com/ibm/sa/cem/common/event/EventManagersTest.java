/*
 * Tests event delivery from EventProducerManager to EventReceiverManager through an embedded
 * ActiveMQ broker named h6events. The broker is started once, without persistence or JMX, and is
 * reached through the vm URL set as JMSRegistrar's broker property. TextEvent carries one string,
 * and Collector records the texts it receives and counts down a latch so a test can wait for a
 * given number of events. The tests check delivery order, a URN in mixed case, that one JMS
 * message holds at most 500 events, and that the broker's consumer count follows the first
 * register and the last unregister on a URN.
 */
package com.ibm.sa.cem.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldazo.jms.registrar.JMSRegistrar;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Events from EventProducerManager to EventReceiverManager through an embedded broker.
 */
@Timeout(30)
class EventManagersTest {

    /**
     * Started in startBroker and stopped in stopBroker; consumers reads its destinations.
     */
    private static BrokerService broker;

    /** An event carrying one text. */
    public static class TextEvent extends AbstractEvent {
        String text;

        public TextEvent() {
        }

        TextEvent(final String text) {
            this.text = text;
        }

        public void writeExternal(final ObjectOutput out) throws IOException {
            // writeUTF limits the encoded text to 65535 bytes; readExternal reads it back in the
            // same order.
            out.writeUTF(text);
        }

        public void readExternal(final ObjectInput in) throws IOException {
            text = in.readUTF();
        }
    }

    /** Collects the texts of the events it gets. */
    static class Collector implements EventCallback {
        /**
         * The list is synchronized because onEvent may run on a delivery thread while the test
         * reads it.
         */
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch latch;

        Collector(final int expected) {
            latch = new CountDownLatch(expected);
        }

        public void onEvent(final AbstractEvent event) {
            texts.add(((TextEvent) event).text);
            // The latch counts down after the add, so a test whose await succeeds sees every text
            // added so far.
            latch.countDown();
        }
    }

    @BeforeAll
    static void startBroker() throws Exception {
        broker = new BrokerService();
        // The name must match the one in the vm URL below; create=false there makes clients
        // connect to this broker instead of creating one of their own.
        broker.setBrokerName("h6events");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        System.setProperty(JMSRegistrar.BROKER_URL_PROPERTY, "vm://h6events?create=false");
    }

    @AfterAll
    static void stopBroker() throws Exception {
        // The producer is shut down before the broker stops, and the property is cleared so later
        // test classes do not pick up this URL.
        EventProducerManager.getInstance().shutdown();
        System.clearProperty(JMSRegistrar.BROKER_URL_PROPERTY);
        broker.stop();
        broker.waitUntilStopped();
    }

    @Test
    void firedEventsReachTheRegisteredCallbackInOrder() throws Exception {
        final Collector cb = new Collector(3);
        // The callback is registered before firing, so the subscriber exists when events are sent;
        // a topic does not keep messages for a subscriber that joins later.
        EventReceiverManager.getInstance().register("urn:h6:order", cb);
        try {
            for (String t : new String[] {"a", "b", "c"}) {
                EventProducerManager.getInstance().fireEvent("urn:h6:order", new TextEvent(t));
            }
            assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
            // The list must be exactly a, b, c, so any reordering, loss or duplicate fails the
            // test.
            assertEquals(List.of("a", "b", "c"), cb.texts);
        } finally {
            EventReceiverManager.getInstance().unregister("urn:h6:order", cb);
        }
    }

    @Test
    void aMixedCaseURNReachesTheReceiverOfTheSameURN() throws Exception {
        final Collector cb = new Collector(1);
        // The same mixed-case text is used to register and to fire; the test only checks that the
        // event arrives.
        EventReceiverManager.getInstance().register("URN:H6:Mixed", cb);
        try {
            EventProducerManager.getInstance().fireEvent("URN:H6:Mixed", new TextEvent("x"));
            assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
        } finally {
            EventReceiverManager.getInstance().unregister("URN:H6:Mixed", cb);
        }
    }

    @Test
    void aMessageCarriesAtMostPayloadEvents() throws Exception {
        // With 1200 events and at most 500 per message there must be at least three messages,
        // since 500, 500 and 200 is the fewest.
        final int events = 1200;
        // The test subscribes with plain JMS to see the raw messages the producer sends, and
        // starts the connection after creating the subscriber and before firing.
        final TopicConnection c = JMSRegistrar.getInstance().lookupTopicCF("urn:h6:batch").createTopicConnection();
        try {
            final TopicSession s = c.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            final TopicSubscriber sub = s.createSubscriber(JMSRegistrar.getInstance().lookupTopic("urn:h6:batch"));
            c.start();
            for (int i = 0; i < events; i++) {
                EventProducerManager.getInstance().fireEvent("urn:h6:batch", new TextEvent("e" + i));
            }
            int received = 0;
            int messages = 0;
            while (received < events) {
                // receive returns null after 10 s without a message, and readInt on that null then
                // throws, ending the test with an error.
                final BytesMessage m = (BytesMessage) sub.receive(10000);
                // The first int of each bytes message is the number of events it carries; only
                // that count is read, and the events themselves are skipped.
                final int n = m.readInt();
                assertTrue(n > 0 && n <= 500, "events in one message: " + n);
                received += n;
                messages++;
            }
            assertEquals(events, received);
            // Fewer messages than events shows that events are batched, and at least three follows
            // from the 500 cap.
            assertTrue(messages >= 3 && messages < events, "messages: " + messages);
        } finally {
            c.close();
        }
    }

    @Test
    void unregisteringTheLastCallbackClosesTheSubscriber() throws Exception {
        final Collector first = new Collector(1);
        final Collector second = new Collector(1);
        final EventReceiverManager receivers = EventReceiverManager.getInstance();
        receivers.register("urn:h6:subs", first);
        receivers.register("urn:h6:subs", second);
        // Two callbacks on one URN share one broker consumer, which stays until the last callback
        // is unregistered and is created again on the next register.
        assertEquals(1, consumers("urn:h6:subs"));
        receivers.unregister("urn:h6:subs", first);
        assertEquals(1, consumers("urn:h6:subs"));
        receivers.unregister("urn:h6:subs", second);
        assertEquals(0, consumers("urn:h6:subs"));
        receivers.register("urn:h6:subs", first);
        try {
            assertEquals(1, consumers("urn:h6:subs"));
        } finally {
            receivers.unregister("urn:h6:subs", first);
        }
    }

    /**
     * Counts the consumers on the broker's topic for urn; a topic the broker has not created yet
     * counts as 0.
     */
    private static int consumers(final String urn) throws Exception {
        final Destination d = broker.getDestination(new ActiveMQTopic(urn));
        return d == null ? 0 : d.getConsumers().size();
    }
}
