/*
 * Builds a licence solicitor from a hex-encoded public key and puts it behind a simple licence
 * store, which a lease aggregator then reads. Four licence texts are fed to the store, and each
 * must be rejected with an InvalidLicenceException or a NumberFormatException. Afterwards both the
 * store and the aggregator must show that nothing was granted.
 */
package licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

import store.SimpleLicenceStore;

public class LicenceSolicitorTest {

	/** The product's public licence key (from AmbOS_Session.initLicenceManager). */
	private static final String PUBLIC_KEY = "308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a038184000281803cb9e60042cbf026fa44bc2ed1bb42279c78dbc23ddbca21499f4c52c78b04339b97c7d081c933bdcb361759e9f99495307f3953c87b988cb879757c5d897748c75753e1d94310aea083470112f6c38b2b90018f3b6a296502e0eb504bdf67657ac2554d6312ef178492cbee2afde686563a30a69a575e78ca34e7f8d372fc4e";

	/**
	 * The fields are colon-separated and end with a colon, so a hex signature can be appended to
	 * this text directly.
	 */
	private static final String LICENCE = "LL:AMBOS:Institut:2024-01-01:123e4567-e89b-12d3-a456-426614174000:2099-12-31:";

	/** A licence whose signature does not verify and a malformed one are refused; nothing is granted. */
	@Test
	public void badSignatureAndMalformedLicenceAreRefused() throws Exception {
		LicenceSolicitor sol = new LicenceSolicitor(LicenceSolicitor.createPublicKeyFromString(PUBLIC_KEY));
		SimpleLicenceStore<LeaseLicence> store = new SimpleLicenceStore<LeaseLicence>("AMBOS", "Institut", sol);
		// The one store fills all three constructor arguments, so every check below reads the
		// state that the rejected addLicence calls left behind.
		LeaseLicenceAggregator lease = new LeaseLicenceAggregator(store, store, store);

		String[] refused = {
				LICENCE + "3006020101020101",     // well-formed DSA signature (r=1, s=1) that does not verify
				LICENCE + "00ff",                 // not a DSA signature at all
				"LL:AMBOS:3006020101020101",      // fields missing
				"kein Lizenztext" };              // no hex signature
		// Either exception type counts as a refusal. Reaching fail means the text was stored, and
		// the failure message names that text.
		for (String s : refused) {
			try {
				store.addLicence(s);
				fail("accepted: " + s);
			} catch (InvalidLicenceException expected) {
			} catch (NumberFormatException expected) {
			}
		}
		assertTrue(store.getLicences().isEmpty());
		// With nothing granted, the end of lease must be the epoch, Date(0), and the remaining day
		// count must be below zero.
		assertEquals(new Date(0), lease.getGrantedEndOfLease());
		assertTrue(lease.getRemainingDays() < 0);
		assertTrue(!lease.existGrantedLease("AMBOS"));
	}
}
