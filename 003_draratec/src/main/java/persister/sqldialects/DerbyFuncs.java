/*
 * Java routines run inside a Derby database, reading and writing through the connection of the SQL
 * statement that invokes them. sitzungen_zaehlen rebuilds the sitzungen_zaehler rows for a range
 * of client numbers, numbering each client's counted sessions per category in date order. TO_CHAR
 * formats a date by substituting year, month and day into a pattern.
 */
package persister.sqldialects;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import util.SQLString;

/**
 * Klasse mit Derby-spezifischen DB-Funktionen, die in Java implementiert sind.
 */
public class DerbyFuncs {
	public static void sitzungen_zaehlen(int klnr1, int klnr2) throws SQLException {

		// Derby's default connection URL returns the connection of the calling statement, so the
		// delete and inserts join the caller's transaction.
		Connection conn = DriverManager
				.getConnection("jdbc:default:connection");

		// Starting with -1 sends the first row into the reset branch, so its counter begins at 1.
		int akttyp=-1, aktklnr=-1, zaehl=1;

		Statement stmt = conn.createStatement();
		// A second statement runs the inserts because executing another statement on stmt would
		// close the open result set.
		Statement stmt2 = conn.createStatement();

		// Old counters for the range are removed first, so rerunning the same range does not
		// duplicate rows.
		stmt.executeUpdate("delete from sitzungen_zaehler where klient_nr between " + klnr1 + " and " + klnr2);
		
		// The loop depends on this order: rows of one client and category arrive consecutively,
		// sorted by date and then session number.
		String sql = "select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n" + 		
		"\t\tfrom sitzungen s\n" +
		"\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n" +
		"\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n" +
		"\t\twhere\ts.klient_nr between " + klnr1 + " and " + klnr2 + "\n" +
		"\t\t\tand k.mit_zaehlung ='J'\n"  +
		"\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n";

		ResultSet resultSet = stmt.executeQuery(sql);
		while (resultSet.next()) {
			int zSitzungs_nr = resultSet.getInt("sitzungs_nr");
			int zKategorie_nr = resultSet.getInt("kategorie_nr");
			int zSitzungstypen_nr = resultSet.getInt("sitzungstypen_nr");
			int zKlient_nr = resultSet.getInt("klient_nr");
			
			// Zaehler pro Klient und Kategorie fortlaufend hochzaehlen
			if (akttyp == zKategorie_nr && aktklnr == zKlient_nr) {
				// Example: three sessions of client 5 in category 3 get 1, 2, 3; the next row,
				// category 4, resets to 1.
				zaehl++;
			} else {
				zaehl = 1;
				akttyp = zKategorie_nr;
				aktklnr = zKlient_nr;
			}
			
			
			stmt2.executeUpdate("insert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) \n" +
			""
			+ "values (" + zSitzungs_nr + ", " + zKategorie_nr + ", "
					+ zSitzungstypen_nr + ", " 
					+ zaehl + ", " + zKlient_nr + ")"
					);
		}

		resultSet.close();
		stmt.close();
		stmt2.close();
	}

	public static String TO_CHAR(java.sql.Date date, String pattern) {
		// getYear counts from 1900 and getMonth from 0, so month index 2 becomes "03"; tokens
		// absent from the pattern are left untouched.
		pattern = pattern.replaceAll("YYYY", SQLString.lpad((date.getYear()+1900)+"",4,'0'));
		pattern = pattern.replaceAll("MM", SQLString.lpad((date.getMonth()+1)+"",2,'0'));
		pattern = pattern.replaceAll("DD", SQLString.lpad(date.getDate()+"",2,'0'));
		return pattern;
	}
}
