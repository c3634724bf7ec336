package licence;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import store.GranteeIdentifier;
import store.LicenceStore;
import store.ProductIdentifier;

/**
 * Klasse die aus einer Reihe von Lizenzen entscheidet ob eine Produktnutzung bzw. ein Abruf einer
 * Ressource erlaubt ist.
 * 
 */
public class AbstractLicenceAggregator<T extends AbstractLicence> {

	/**
	 * Teilnehmer-Identifikator für den die Lizenz gelten soll.
	 */
	private GranteeIdentifier identity;

	/**
	 * Produkt-Identifikator für das die Lizenz gelten soll.
	 */
	private ProductIdentifier product;

	/**
	 * <code>LicenceStore</code>, welcher alle Lizenz für den TeilnehmerIdentifikator und den
	 * ProduktIdentifikator enthält.
	 */
	private LicenceStore<T> licences;

	/**
	 * Konstruktor legt Teilnehmer-Identifikator, Produkt-Identifikator und einen LizenzStore fest.
	 * 
	 * @param granteeId
	 *            Teilnehmeridentifikator
	 */
	public AbstractLicenceAggregator(GranteeIdentifier granteeId, ProductIdentifier productId,
			LicenceStore<T> licenceStore) {
		identity = granteeId;
		product = productId;
		licences = licenceStore;
	}

	/**
	 * Hilfsmethode zur Aufteilen von Lizenzen in gültige und überschriebene.
	 * 
	 * @param lic
	 *            Zu prüfende Lizenz.
	 * @param product
	 *            Name des Produkts.
	 * @param seen
	 *            Set von Lizenzen, die schon geprüft wurden (gültige und überschriebene).
	 * @return <code>true</code>, wenn Lizenz gültig, <code>false</code>, wenn Lizenz überschrieben
	 *         (oder sonst ungültig) ist.
	 */
	protected boolean licenceIsUsable(T lic, String product, Set<T> seen) {
		// A licence counts only when its grantee equals the name of the identity given to the
		// constructor; the product check follows, and a licence already in seen is rejected last.
		if (!lic.getGrantee().equals(identity.getGranteeName())) {
			return false;
		}

		if (!lic.getProduct().equals(product)) {
			return false;
		}

		// Seen is filled by the caller after each check, so the first occurrence of an equal
		// licence is accepted and every later duplicate is rejected and logged.
		if (seen.contains(lic)) {
			System.err.println("Licence already seen...");

			return false;
		}

		return true;
	}

	/**
	 * Die Methode {@code licenceIsUsableForSessions} überprüft für eine Lizenz, ob diese
	 * von einem bestimmten Useridentifier produkt unabhängig nutzbar ist.
	 * 
	 * @param lic
	 *            das zu prüfende Lizenzobjekt
	 * @param seen
	 *            Set von Lizenzen, die schon geprüft wurden
	 * @return true bei nutzbar false bei ungültig
	 */
	protected boolean licenceIsUsableForSessions(T lic, Set<T> seen) {
		// Same rules as licenceIsUsable but without the product comparison, so licences of every
		// product for this grantee pass.
		if (!lic.getGrantee().equals(identity.getGranteeName())) {
			return false;
		}

		if (seen.contains(lic)) {
			System.err.println("Licence already seen...");
			return false;
		}

		return true;
	}

	/**
	 * Prüft, ob die Lizenz für das angegebene Produkt gilt.
	 * 
	 * @param lic
	 *            Zu prüfende Lizenz
	 * @param product
	 *            Produktname
	 * @return <code>true</code>, wenn die Lizenz zum Produkt gehört, sonst <code>false</code>
	 */
	protected boolean exitLizenzWithAnOtherName(T lic, String product) {

		if (lic.getProduct().equals(product)) {
			return true;
		}

		return false;
	}

	/**
	 * Hilfsmethode um aus allen Lizenzen eine Teilmenge der gültigen Lizenzen zu finden.
	 * 
	 * @return Schnittmenge aller gültigen Lizenzen.
	 */
	protected Set<T> getValidLicences() {
		return getValidLicences(product.getProductName());
	}

	/**
	 * True as soon as any licence in the store names the given product; grantee and duplicates are
	 * not checked here.
	 */
	protected boolean exitLicences(String product) {
		Set<T> validLicences = new HashSet<T>();

		for (T lic : getLicences()) {
			if (exitLizenzWithAnOtherName(lic, product)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Hilfsmethode um aus allen Lizenzen eine Teilmenge der gültigen Lizenzen zu finden.
	 * 
	 * @return Schnittmenge aller gültigen Lizenzen.
	 */
	protected Set<T> getValidLicences(String product) {
		Set<T> validLicences = new HashSet<T>();
		Set<T> seen = new HashSet<T>();

		// Every licence is added to seen whether it passed or not, so an equal licence later in
		// the store is always dropped. An empty store yields an empty set.
		for (T lic : getLicences()) {
			if (licenceIsUsable(lic, product, seen)) {
				validLicences.add(lic);
			}

			// Bereits gesehene sind entweder ungültig oder überschrieben.
			seen.add(lic);
		}

		return validLicences;
	}

	/**
	 * Hilfsmethode um aus allen Lizenzen eine Teilmenge der für die Prüfung relevanten Lizenzen zu
	 * finden.
	 * 
	 * @return Schnittmenge aller gültigen Lizenzen.
	 */
	protected Set<T> getValidLicencesForSessions() {
		Set<T> validLicences = new HashSet<T>();
		Set<T> seen = new HashSet<T>();

		// Same pass as getValidLicences, but over all products of the grantee.
		for (T lic : getLicences()) {
			if (licenceIsUsableForSessions(lic, seen)) {
				validLicences.add(lic);
			}

			// Bereits gesehene sind entweder ungültig oder überschrieben.
			seen.add(lic);
		}

		return validLicences;
	}

	/**
	 * Getter für Liste der Lizenzen aus denen der Aggregator der Lizenz bildet.
	 * 
	 * @return LicenceSrore aus welchem der Lizenz-Aggregator die Daten bezieht
	 */
	protected LicenceStore<T> getLicences() {
		// Returns the store itself, so callers iterate over the live content.
		return licences;
	}

	/**
	 * Getter für Produkt welches der Aggregator im Focus hat.
	 * 
	 * @return ProductIdentifier welcher das Produkt kennzeichnet welches der Aggregator im Focus
	 *         hat
	 */
	protected ProductIdentifier getProduct() {
		return product;
	}

}
