/*
 * Renders SQL fragments with coalesce, a 'now' timestamp cast, nextval('...'), ALTER COLUMN ...
 * TYPE, a simple CASE, age-based year counts and BYTEA. SQLDerby extends this class, and
 * getDummyDialect creates instances of it.
 */
package persister.sqldialects;

public class SQLPostgres extends SQLDialect {

	@Override
	public String nvl(String value, String substitute) {
		return new StringBuilder("coalesce(").append(value).append(", ").append(substitute).append(")").toString();		
	}

	@Override
	public String sysdate() {
		// A timestamp that includes the time of day, unlike SQLDerby's current_date.
		return "'now'::timestamp";
	}
	
	@Override
	public String seqNextVal(String sequenceName) {
		// The name is quoted as a string literal, e.g. seq_id gives nextval('seq_id').
		return new StringBuilder("nextval('").append(sequenceName).append("')").toString();
	}

	@Override
	public String alterTableModify(String columnName, String columnType) {
		return new StringBuilder("ALTER COLUMN ").append(columnName).append(" TYPE ").append(columnType).toString();
	}
	
	public String decode(String field, String... alternatives) {
		// Simple CASE: field appears once and each WHEN holds just a value, e.g. s, 1, 'a', 'b'
		// gives CASE s WHEN 1 THEN 'a' ELSE 'b' END.
		String s = new StringBuilder(" CASE ").append(field).toString();
		for (int i = 0; i < alternatives.length / 2; i++) {
			s += " WHEN " + alternatives[i * 2] + " THEN " + alternatives[i * 2 + 1];
		}
		if (alternatives.length % 2 == 1) {
			s += " ELSE " + alternatives[alternatives.length - 1];
		}
		s += " END ";
		return s;
	}
	
	@Override
	public String years(String endDate, String beginDate) {
		// Whole years of the interval, e.g. an age of 2 years 6 months yields 2.
		return new StringBuilder(" extract(year from age(").append(endDate).append(", ").append(beginDate).append(")) ").toString();
	}
	
	@Override
	public String rpad(String aString, int length, String padString) {
		return new StringBuilder("rpad(").append(aString).append(",").append(length).append(",").append(padString).append(")").toString();
	}
	
	@Override
	public String fromDual() {
		// Empty, so appending it to a constant SELECT adds nothing.
		return "";
	}	
	
	@Override
	public String typeBlob(){
		return "BYTEA";
	}
}
