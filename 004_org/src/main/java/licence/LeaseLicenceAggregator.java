package licence;

import java.util.Calendar;
import java.util.Date;

import permissions.LeasePermission;

import store.GranteeIdentifier;
import store.LicenceStore;
import store.ProductIdentifier;

/**
 * Klasse um mehrere Lizenzen gleichzeitig im Bezug auf Leasing zu behandeln. Implementiert das
 * LeasePermission-Interface.
 * 
 */
public class LeaseLicenceAggregator extends AbstractLicenceAggregator<LeaseLicence> implements
		LeasePermission {

	/**
	 * Konstruktor, legt Lizenz-Aggregator mit gleichen Argumenten wie für einen normalen Aggregator
	 * fest.
	 * 
	 * @param identity
	 *            Teilnehmer-Identifikator für den die Lizenz gelten soll
	 * @param product
	 *            Produkt-Identifikator für das die Lizenz gelten soll
	 * @param licenceStore
	 *            Lizenzen die berücksichtigt werden sollen
	 */
	public LeaseLicenceAggregator(GranteeIdentifier identity,
			ProductIdentifier product, LicenceStore<LeaseLicence> licenceStore) {
		super(identity, product, licenceStore);
	}

	@Override
	public Date getGrantedEndOfLease() {
		return getGrantedEndOfLease(getProduct().getProductName());
	}

	public Date getGrantedEndOfLease(String product) {
		// Starts at the epoch, so with no valid licence the result is the epoch and never null.
		Date tempDate = new Date(0);

		for (LeaseLicence lic : getValidLicences(product)) {
			// Keeps the latest end date among the valid licences for this product.
			if (lic.getGrantedEndOfLease().compareTo(tempDate) == 1) {
				tempDate = lic.getGrantedEndOfLease();
			}
		}
		return tempDate;
	}

	/**
	 * Tells only whether some licence names the product, not whether its lease is still running.
	 */
	public boolean existGrantedLease(String product) {
		return exitLicences(product);
	}

	/**
	 * Berechnet aus dem EOL und dem aktuellen Zeitpunkt die Anzahl der Tage bis zum Ende des
	 * Leasings.
	 * 
	 * @return Anzahl der noch verbleibenden Tage das Leasing
	 */
	public int getRemainingDays(String product) {
		Date now = new Date();
		Date eol = getGrantedEndOfLease(product);

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		long nowTime = cal.getTimeInMillis();
		cal.setTime(eol);
		long eolTime = cal.getTimeInMillis();

		// Days are taken as fixed spans of 86,400,000 ms; the 24.0 makes the division floating
		// point so ceil can round partial days.
		return (int) Math.ceil((eolTime - nowTime) / (1000 * 60 * 60 * 24.0));
	}

	/**
	 * Berechnet aus dem EOL und dem aktuellen Zeitpunkt die Anzahl der Tage bis zum Ende des
	 * Leasings.
	 * 
	 * @return Anzahl der noch verbleibenden Tage das Leasing
	 */
	public int getRemainingDays() {

		return getRemainingDays(getProduct().getProductName());
	}

	/**
	 * Berechnet die verbleibenden Tage bis zum Ende des Leasings für ein bestimmtes Produkt.
	 * 
	 * @param produktName
	 *            Das zu prüfende Produkt.
	 * @return Anzahl der noch verbleibenden Tage das Leasing.
	 */
	public int getRemainingDaysOfProdukt(String produktName) {
		return getRemainingDays(produktName);
	}

}
