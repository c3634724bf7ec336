/*
 * Strips every <small>, </small>, <big> and </big> tag from the text columns of the item table,
 * writes each changed row back through an updatable result set and prints every changed value
 * before and after. main takes the JDBC URL from the first argument, falling back to a built-in
 * Derby URL, passes the item query to removeFontSizeTags and closes the connection afterwards.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Sucht in HTML-Texten nach <small>- und <big>-Tags, entfernt sie und gibt jeden Text vor und nach dem Entfernen der Tags aus.
 *
 */
public class CleanFontSizes {

    public static void main(String[] args) {
        try {
            Connection conn = DriverManager.getConnection(args.length > 0 ? args[0] : "jdbc:derby:k:\\tmp\\javadbtest\\MyDB");
            
            String sql = "SELECT itemQuestion, additionalExplanation, EvaluationText, EvaluationText2, EvaluationText3 FROM item";
            removeFontSizeTags(conn, sql);

            sql = "SELECT InstructionText FROM instruction";
            sql = "SELECT EvaluationHeader, EvaluationFooter, EvaluationHeader2, EvaluationFooter2, EvaluationHeader3, EvaluationFooter3 FROM test";
            
            
            conn.close();
        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }
    }

    /**
     * Changes rows in place through a forward-only, updatable cursor instead of separate UPDATE
     * statements, so the driver must accept the query as updatable. Every selected column is read
     * with getString, and null columns are skipped.
     */
    private static void removeFontSizeTags(Connection conn, String sql) throws SQLException {
        Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = stmt.executeQuery(sql);
        int cols = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            boolean updated = false;
            System.out.print(".");
            for (int i = 1; i <= cols; i++) {
                // JDBC columns are 1-based, so i runs from 1 up to and including cols.
                String valueOld = rs.getString(i), valueNew;
                if (valueOld != null) {
                    // Example: "<big>Ja</big> <small>Nein</small>" becomes "Ja Nein". replace
                    // removes every occurrence but matches case-sensitively, so "<SMALL>" or a tag
                    // with attributes stays in place.
                    valueNew = valueOld.replace("<small>", "");
                    valueNew = valueNew.replace("</small>", "");
                    valueNew = valueNew.replace("<big>", "");
                    valueNew = valueNew.replace("</big>", "");
                    // Only columns whose text actually changed are written back and printed, old
                    // value above the dashes and new value below.
                    if (!valueOld.equals(valueNew)) {
                        rs.updateString(i, valueNew);
                        updated = true;
                        System.out.println("\n================================================================================");
                        System.out.println(valueOld);
                        System.out.println("--------------------------------------------------------------------------------");
                        System.out.println(valueNew);
                        System.out.println("================================================================================");
                    }
                }
            }
            // updateRow runs once per row, after all its columns are set, and only if at least one
            // column changed.
            if (updated) {
                rs.updateRow();
            }
        }
        rs.close();
        stmt.close();
    }
}
