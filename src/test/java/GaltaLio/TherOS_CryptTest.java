package GaltaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TherOS_CryptTest {

	private final TherOS_Crypt crypt = new TherOS_Crypt();

	/** encryptNew/decryptNew round trip with the database key; encryptOld is repeatable. */
	@Test
	public void newRoundTripWithKeyAndOldIsDeterministic() {
		String key = "Standort-Schluessel";
		String secret = crypt.encryptNew("Müller", key);
		// The encrypted text must not contain the name in readable form.
		assertFalse(secret.contains("Müller"));
		assertEquals("Müller", crypt.decryptNew(secret, key));
		// salted: the same name gives another text each time, both decrypt
		String secret2 = crypt.encryptNew("Müller", key);
		assertFalse(secret.equals(secret2));
		assertEquals("Müller", crypt.decryptNew(secret2, key));

		// The same input always gives the same output, so a stored value can be found again by
		// comparing encrypted text.
		assertEquals(crypt.encryptOld("Anna.Müller01.02.1980"), crypt.encryptOld("Anna.Müller01.02.1980"));
		assertEquals("Anna.Müller01.02.1980", crypt.decryptOld(crypt.encryptOld("Anna.Müller01.02.1980")));
	}

	/** Searches compare encrypted names with = and LIKE 'prefix%'; an empty field adds no condition. */
	@Test
	public void oldKeepsPrefixesAndEmptyText() {
		// The encrypted "Mül" is a prefix of the encrypted "Müller", so LIKE 'prefix%' on the
		// encrypted column still finds the name.
		assertTrue(crypt.encryptOld("Müller").startsWith(crypt.encryptOld("Mül")));
		assertEquals("", crypt.encryptOld(""));
		assertFalse(crypt.encryptOld("Meier").equals(crypt.encryptOld("Maier")));
	}

	/** Entity and the patient getters fall back on IllegalArgumentException for text that is not encrypted. */
	@Test(expected = IllegalArgumentException.class)
	public void plainTextIsNotDecryptedWithKey() {
		// Text that was never encrypted must throw rather than come back as it is.
		crypt.decryptNew("Müller", "Standort-Schluessel");
	}
}
