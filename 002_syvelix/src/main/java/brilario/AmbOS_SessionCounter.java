package brilario;

import store.ProductIdentifier;
import store.SessionCounter;

/**
 * Implementierung des SessionCounter-Interfaces; liefert die Anzahl der durchgefuehrten Sitzungen
 * und den Produkttyp der Session.
 *
 */
public class AmbOS_SessionCounter implements SessionCounter {

	private AmbOS_Session session;
	
	public AmbOS_SessionCounter(AmbOS_Session s){
		this.session = s;
	}
	
	/**
	 * Delegates to the session; the count is not cached here.
	 */
	public long getNumberOfConductedSessions() {
		return session.getAnzahlAllerStattGefSitzungen();
	}

	/**
	 * Maps the session's product name to a store identifier on each call.
	 */
	public ProductIdentifier getSessionType() {
		return ProductIdentifier.StaticProductIdentifier.getIdentifier(session.getProductName());
	}
}
