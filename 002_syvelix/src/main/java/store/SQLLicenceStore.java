/*
 * Reads every row of one table column once, at construction, turning each string into a licence
 * through the solicitor and keeping the results in memory. getLicences and iterator only return
 * that list, so later changes to the table are not seen.
 */
package store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import licence.AbstractLicence;
import licence.InvalidLicenceException;
import licence.LicenceSolicitor;

public class SQLLicenceStore<T extends AbstractLicence> implements LicenceStore<T> {
	private PreparedStatement psLicences;
	private LicenceSolicitor sol;
	private Vector<T> licences = new Vector<T>();
	
	/**
	 * Create a licence store that fetches licences from the given column of the given database table. 
	 */
	public SQLLicenceStore(LicenceSolicitor sol, Connection db, String table, String column) throws SQLException {
		this.sol = sol;
		
		psLicences = db.prepareStatement(
			new StringBuilder("SELECT ").append(column)
			.append(" FROM ")
			.append(table)
			.toString()
		);
		
		// A failure while reading is printed rather than thrown, so the store keeps the licences
		// parsed before it. A failure in prepareStatement still propagates.
		try {
			   ResultSet rs = psLicences.executeQuery();
			   while (rs.next() ) {
				   String licenceText = rs.getString(1);
				   // A string the solicitor rejects is reported and skipped, so one bad row does
				   // not stop the rest from loading.
				   try {
					   licences.add((T)sol.getLicenceFromString(licenceText));
				   } catch(InvalidLicenceException e) {
					   System.err.println(new StringBuilder("Invalid licence: ").append(licenceText).toString());
				   }
			   } 
			} catch (SQLException e ) {
			   e.printStackTrace();
		}
	}

	public Collection<T> getLicences() {
		// Returns the internal vector itself, not a copy.
		return licences;
	}
	
    public Iterator<T> iterator() {
      return getLicences().iterator();
    }

}
