/*
 * Tests User's choice of latest enablement per type, its payment and admin checks, and its flag
 * and last-visited-realm accessors, then UserPrivateData's password encoding and RSA key pair;
 * every object is built in memory, with no database.
 */
package com.privavik.pulse2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * Job 11: users, their enablements and their private data.
 */
public class UserTest {

	/**
	 * Milliseconds in a day, 86,400,000; the 24L makes the product long, so multiplying by a count
	 * of days cannot overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Adds an enablement of the type to the user's own set, expiring that many days from now: -1
	 * means it expired a day ago, and null leaves no expiry date. The user's set must be assigned
	 * first, as each test does.
	 */
	private static UserEnablement enablement(User user, UserEnablementType type, Long expiresInDays) {
		UserEnablement enablement = new UserEnablement();
		enablement.setType(type);
		enablement.setExpiresOn(expiresInDays == null ? null : new Date(System.currentTimeMillis() + expiresInDays * DAY));
		user.getEnablements().add(enablement);
		return enablement;
	}

	@Test
	public void latestEnablementIsTheUnexpiredOneThatExpiresLast() {
		User user = new User();
		user.setEnablements(new HashSet<UserEnablement>());
		enablement(user, UserEnablementType.FREELANCE, -1L);
		UserEnablement later = enablement(user, UserEnablementType.FREELANCE, 20L);
		enablement(user, UserEnablementType.FREELANCE, 10L);
		later.setPayment(new Payment());

		// The 20-day enablement beats the 10-day one and the expired one is skipped; only it has a
		// payment, so the payment check passes too.
		assertSame(later, user.getLatestEnablement(UserEnablementType.FREELANCE));
		assertTrue(user.hasEnablementWithPayment(UserEnablementType.FREELANCE));
		assertNull(user.getLatestEnablement(UserEnablementType.PULSEADMIN));
		assertFalse(user.hasEnablementWithPayment(UserEnablementType.PULSEADMIN));
		assertFalse(user.isPulseAdmin());

		// An enablement with no expiry date still counts as latest and makes the user a pulse
		// admin, though it has no payment.
		UserEnablement unlimited = enablement(user, UserEnablementType.PULSEADMIN, null);
		assertSame(unlimited, user.getLatestEnablement(UserEnablementType.PULSEADMIN));
		assertFalse(user.hasEnablementWithPayment(UserEnablementType.PULSEADMIN));
		assertTrue(user.isPulseAdmin());
	}

	@Test
	public void expiredEnablementsCountOnlyForTheSecondLookUp() {
		User user = new User();
		user.setEnablements(new HashSet<UserEnablement>());
		enablement(user, UserEnablementType.FREELANCE, -20L);
		UserEnablement lastExpired = enablement(user, UserEnablementType.FREELANCE, -2L);
		lastExpired.setPayment(new Payment());

		// With only expired enablements the first look-up gives null and the payment on one is not
		// counted, yet getLatestEnablement2 returns the one expired 2 days ago over the one 20
		// days ago.
		assertNull(user.getLatestEnablement(UserEnablementType.FREELANCE));
		assertFalse(user.hasEnablementWithPayment(UserEnablementType.FREELANCE));
		assertSame(lastExpired, user.getLatestEnablement2(UserEnablementType.FREELANCE));
	}

	@Test
	public void userFlagsAndLastVisitedRealmAreKeptInTheDataXML() {
		User user = new User();
		assertFalse(user.isAnonymous());
		assertEquals(-1, user.getLastVistedRealmId());
		user.setAnonymous(true);
		user.setPlaceholder(true);
		user.setLastVistedRealmId(12);
		assertTrue(user.isAnonymous());
		assertTrue(user.isPlaceholder());
		assertEquals(12, user.getLastVistedRealmId());

		user.setPlaceholder(false);
		// Setting 0 reads back as -1, like a new user, and clearing placeholder leaves anonymous
		// set.
		user.setLastVistedRealmId(0);
		assertTrue(user.isAnonymous());
		assertFalse(user.isPlaceholder());
		assertEquals(-1, user.getLastVistedRealmId());
	}

	@Test
	public void privateDataKeepsThePasswordEncryptedAndTheKeysEncoded() throws Exception {
		UserPrivateData privateData = new UserPrivateData();
		privateData.setPassword("correct horse battery staple");
		assertNotEquals("correct horse battery staple", privateData.getPasswordEncoded());
		assertFalse(privateData.getPasswordEncoded().contains("horse"));
		assertEquals("correct horse battery staple", privateData.getPassword());
		privateData.setPassword(null);
		assertNull(privateData.getPassword());

		assertNull(privateData.getPublicKey());
		privateData.generateKeys();
		assertEquals(2048, privateData.getPublicKey().getModulus().bitLength());
		// Encrypting with the public key and decrypting with the private key shows the two
		// generated keys form one pair.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, privateData.getPublicKey());
		byte[] encrypted = cipher.doFinal("hello".getBytes(StandardCharsets.UTF_8));
		cipher.init(Cipher.DECRYPT_MODE, privateData.getPrivateKey());
		assertEquals("hello", new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
	}
}
