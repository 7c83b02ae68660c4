/*
 * Checks that setProperties replaces the whole property map of a usage profile entry, so keys from
 * an earlier call disappear, and that getProperty returns null for an absent key, even before any
 * properties are set.
 */
package com.privavik.pulse2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privavik.pulse2.model.usage.ProfileEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Job 14: the properties of a usage profile entry.
 */
public class ProfileEntryTest {

	@Test
	public void settingPropertiesReplacesAllOfThem() {
		ProfileEntry entry = new ProfileEntry();
		assertNull(entry.getProperty("os"));
		Map<String, String> first = new HashMap<String, String>();
		first.put("os", "linux");
		first.put("arch", "x86_64");
		entry.setProperties(first);
		assertEquals(first, entry.getProperties());
		// The second map lacks os and arch, so both must be gone afterwards.
		entry.setProperties(Collections.singletonMap("ws", "gtk"));

		assertEquals(Collections.singletonMap("ws", "gtk"), entry.getProperties());
		assertEquals("gtk", entry.getProperty("ws"));
		assertNull(entry.getProperty("os"));
	}
}
