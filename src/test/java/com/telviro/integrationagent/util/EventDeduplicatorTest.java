package com.telviro.integrationagent.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Filter "Outage" of the test deduplicator-filter.xml: predicates host and service, window of 2 events. */
class EventDeduplicatorTest {

	/** a message holding the tokens key1, value1, key2, value2... */
	private static APXMLMessage message(String... pairs) {
		List<APXMLToken> tokens = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			String key = pairs[i], value = pairs[i + 1];
			tokens.add((APXMLToken) Proxy.newProxyInstance(APXMLToken.class.getClassLoader(), new Class<?>[] { APXMLToken.class },
				(p, m, a) -> m.getName().equals("getKey") ? key : value));
		}
		return (APXMLMessage) Proxy.newProxyInstance(APXMLMessage.class.getClassLoader(), new Class<?>[] { APXMLMessage.class },
			(p, m, a) -> tokens.iterator());
	}

	@Test
	void countsRecentEqualEventsWithinTheWindow() {
		EventDeduplicator dedup = EventDeduplicator.getInstance();
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "a", "service", "web"), "outage"));
		assertEquals(2, dedup.recentOccurrenceCount(message("HOST", "A", "service", "Web", "other", "x"), "Outage"));
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "a"), "Outage"));
		assertEquals(0, dedup.recentOccurrenceCount(message("other", "x"), "Outage"));
		// a third distinct event pushes the oldest out of the window of 2
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "c"), "Outage"));
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "a", "service", "web"), "Outage"));
		// list values with a delimiter compare regardless of order
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "x,y", "host-list-item-delimiter", ","), "Outage"));
		assertEquals(2, dedup.recentOccurrenceCount(message("host", "y, x", "host-list-item-delimiter", ","), "Outage"));
		// a repeated value does not stand for a different one
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "z,z", "host-list-item-delimiter", ","), "Outage"));
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "z,w", "host-list-item-delimiter", ","), "Outage"));
		// the delimiter is taken literally: with "." the values p.q and r.s differ
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "p.q", "host-list-item-delimiter", "."), "Outage"));
		assertEquals(1, dedup.recentOccurrenceCount(message("host", "r.s", "host-list-item-delimiter", "."), "Outage"));
		assertThrows(RuntimeException.class, () -> dedup.recentOccurrenceCount(message("host", "a"), "none"));
	}
}
