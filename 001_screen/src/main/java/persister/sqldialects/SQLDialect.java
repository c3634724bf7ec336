/*
 * Abstract base for building database-specific SQL text. Subclasses supply nvl, sysdate, sequence
 * access, decode, ALTER and year arithmetic as strings. Shared defaults cover DROP, IN lists,
 * tuples, DATE literals, the BLOB type and STDDEV. The inTuple overloads call one another, so
 * overriding inTuple(String...) or inTuple(int, String...) changes the overloads that lead to it.
 * A lazily created SQLPostgres is shared through getDummyDialect.
 */
package persister.sqldialects;

import java.util.Collection;

import util.SQLString;

public abstract class SQLDialect {

	/**
	 * Set by the first getDummyDialect call and returned by every later one.
	 */
	private static SQLDialect dummyDialect;
	
	public abstract String nvl(String value, String substitute);

	public abstract String sysdate();
	
	public boolean supportsSequences() { 
		return true;
	};
	
	public abstract String seqNextVal(String sequenceName);

	public abstract String alterTableModify(String columnName, String columnType);

	/**
	 * e.g. INDEX, ix gives DROP INDEX ix.
	 */
	public String alterTableDrop(String objType, String objName) {
		return new StringBuilder("DROP ").append(objType).append(" ").append(objName).toString();
	}
	
	/**
	 * DECODE(:a,1,'een'
	 *           2,'twee'
	 *           :b
	 * @param field Das Feld, auf das geprüft wird
	 * @param alternatives paarweise Alternativen jeweils ein Wert + die Rückgabe, optional ein Wert für den default (Rückgabe wenn
	 * kein Wert zutrifft)
	 * @return Einen SQL-Fragment, das die Ersetzung vornimmt
	 */
	public abstract String decode(String field, String... alternatives);

	public abstract String years(String endDate, String beginDate);

	public abstract String rpad(String aString, int length, String padString);

	public abstract String fromDual();

	/**
	 * Null or empty input gives the always-false 0=1, since IN () is not valid SQL; otherwise
	 * every value goes into one list with no size limit, which SQLOracle and SQLDerby split first.
	 */
	public String in(String expression, Collection<? extends Object> compareValues) {
		if (compareValues == null || compareValues.isEmpty()) { 
			return " 0=1 ";
		} else {
			String sql = new StringBuilder(" ")
	            .append(expression)
	            .append(" IN (")
	            .append(SQLString.concat(compareValues, ",", false)).append(") ")
	            .toString();
			return sql;
		}		
	}
	
	public String typeBlob(){
		return "BLOB";
	}
	
	/**
	 * Brackets are added only when inBrackets is true; the content comes from the overridable
	 * inTuple(int, String...).
	 */
	public String inTuple(boolean inBrackets, int maxLen, String... tuple) {
		String s = inTuple(maxLen, tuple);
		if (inBrackets) {
			s = "(" + s + ")";
		}		
		return s;
	}
	public String inTuple(boolean inBrackets, String... tuple) {
		String s = inTuple(tuple);
		if (inBrackets) {
			s = "(" + s + ")";
		}
		return s;
	}
	/**
	 * Ignores maxLen here; SQLDerby overrides this to use it for casts.
	 */
	public String inTuple(int maxLen, String... tuple) {
		return inTuple(tuple);
	}	
	public String inTuple(String... tuple) {
		String s = SQLString.concat(tuple, ",");
		return s;
	}
	public String dateLiteral(String literal) {
		return new StringBuilder("DATE '").append(literal).append("'").toString();
	}
	
	public String stddev(String expr) {
		return new StringBuilder("STDDEV(").append(expr).append(")").toString();
	}
	
	public boolean isStdDevSupported() {
		return true;
	}
	
	/**
	 * Lazily creates a SQLPostgres for callers that need some dialect without choosing one.
	 */
	public static SQLDialect getDummyDialect() {
		if (dummyDialect == null) {
			dummyDialect = new SQLPostgres();
		}
		return dummyDialect;
	}
}
