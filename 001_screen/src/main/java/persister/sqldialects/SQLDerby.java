/*
 * Produces SQL fragments on top of SQLPostgres. It switches off sequences and standard deviation,
 * selects constants from a one-row system table, writes JDBC escape date literals and builds
 * tuples from CHAR casts. Its in() cuts long value lists into chunks of 50, renders each chunk
 * with the base SQLDialect.in and ORs the pieces inside one pair of brackets.
 */
package persister.sqldialects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.SQLString;

public class SQLDerby extends SQLPostgres {

	@Override
	public boolean supportsSequences() {
		return false;
	}

	@Override
	public String nvl(String value, String substitute) {
		return new StringBuilder("coalesce(").append(value).append(", ").append(substitute).append(")").toString();
	}

	@Override
	public String rpad(String aString, int length, String padString) {
		StringBuffer b = new StringBuffer();
		// Appends padString length times with ||, then substr keeps the first length characters;
		// e.g. x, 3, ' ' gives substr(x||' '||' '||' ', 1, 3).
		for (int i = 0; i < length; i++) {
			b.append("||");
			b.append(padString);
		}
		return new StringBuilder("substr(").append(aString).append(b).append(", 1, ").append(length).append(")").toString();
	}

	@Override
	public String alterTableModify(String columnName, String columnType) {
		// Returns only the column clause ALTER c SET DATA TYPE t, with no table name.
		return new StringBuilder("ALTER ").append(columnName).append(" SET DATA TYPE ").append(columnType).toString();
	}
	
	/**
	 * Searched CASE that repeats field in every WHEN; alternatives are value/result pairs, and an
	 * odd last element becomes ELSE, e.g. s, 1, 'a', 'b' gives CASE WHEN s = 1 THEN 'a' ELSE 'b'
	 * END.
	 */
	public String decode(String field, String... alternatives) {
		String s = " CASE ";
		for (int i = 0; i < alternatives.length / 2; i++) {
			s += " WHEN " + field + " = " + alternatives[i * 2] + " THEN " + alternatives[i * 2 + 1];
		}
		if (alternatives.length % 2 == 1) {
			s += " ELSE " + alternatives[alternatives.length - 1];
		}
		s += " END ";
		return s;
	}
	@Override
	public String fromDual() {
		// One-row system table, so constant SELECTs still have a FROM clause.
		return "FROM sysibm.sysdummy1";
	}
	
	@Override
	public String sysdate() {
		// Date only, unlike the timestamp returned by SQLPostgres.sysdate.
		return "current_date";
	}
	
	@Override
	public String typeBlob() {
		// Replaces the BYTEA inherited from SQLPostgres with the SQLDialect default.
		return "BLOB";
	}
	
	@Override
	public String in(String expression,
			Collection<? extends Object> compareValues) {
		if (compareValues == null || compareValues.isEmpty()) { 
			return " 0=1 ";
		} else {
			final int maxExpr=50;
			int size = compareValues.size();
			// Copied into a list so that subList can cut index ranges from any Collection.
			List<Object> cv = new ArrayList<Object>(compareValues);
			List<String> l = new ArrayList<String>();
			// Steps through the list by 50; e.g. 120 values give sublists 0-49, 50-99 and 100-119,
			// and each is passed to the base IN.
			for(int x=0; size -x > 0 ;x+= maxExpr ) {
				l.add( super.in( expression, cv.subList(x, Math.min(x+maxExpr, size))) );		
			}			
			String sql = new StringBuilder(" (")
                .append(SQLString.concat(l, "\n OR ", false)).append(") ")
                .toString();
			return sql;
		}		
	}

	@Override
	public String inTuple(int maxLen, String... tuple) {
		// Each column is cast to CHAR(maxLen), and the casts go to SQLString.concat with ||','||
		// as the separator.
		String tupleCasted[] = new String[tuple.length];
		for( int i=0; i < tuple.length; i++ ) {
			tupleCasted[i] = new StringBuilder("CAST(")
									.append(tuple[i])
									.append(" AS CHAR(")
									.append(maxLen)
									.append("))")
									.toString();
		}
		
		String s = SQLString.concat(tupleCasted, "||','||");
		return s;

	}
	@Override
	public String inTuple(String... tuple) {
		// Default CHAR width 50; the base inTuple(boolean, String...) also reaches this override.
		return inTuple( 50, tuple );
	}
	
	@Override
	public String dateLiteral(String literal) {
		// JDBC date escape {d '...'} instead of the base DATE '...' form.
		return new StringBuilder("{d '").append(literal).append("'}").toString();
	}
	
	@Override
	public String stddev(String expr) {
		// Literal 0 instead of a deviation; isStdDevSupported below reports false.
		return "0";
	}
	
	@Override
	public boolean isStdDevSupported() {
		return false;
	}
	
	

}
