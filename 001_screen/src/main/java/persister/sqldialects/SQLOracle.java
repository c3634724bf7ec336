/*
 * Renders SQL fragments with NVL, SYSDATE, sequence.NEXTVAL, DECODE, MODIFY, months_between year
 * counts, rpad and FROM dual, and SQLAxion extends it unchanged. Its in() splits value lists into
 * chunks of 1000 and ORs the per-chunk IN conditions inside one pair of brackets.
 */
package persister.sqldialects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.SQLString;

public class SQLOracle extends SQLDialect {

	@Override
	public String nvl(String value, String substitute) {
		return new StringBuilder("NVL(").append(value).append(", ").append(substitute).append(")").toString();		
	}

	@Override
	public String seqNextVal(String sequenceName) {
		// String.valueOf turns a null name into the text null instead of throwing; e.g. seq_id
		// gives seq_id.NEXTVAL.
		return new StringBuilder(String.valueOf(sequenceName)).append(".NEXTVAL").toString();
	}

	@Override
	public String sysdate() {
		return "SYSDATE";
	}

	@Override
	public String decode(String field, String... alternatives) {
		// Passes field and every alternative through in order, e.g. s, 1, 'a', 'b' gives
		// DECODE(s,1,'a','b').
		String s = new StringBuilder(" DECODE(").append(field).toString();
		for( int i=0;i < alternatives.length; i++) {
			s += "," + alternatives[i];
		}
		s += ") ";
		return s;
	}
	@Override
	public String alterTableModify(String columnName, String columnType) {
		// e.g. MODIFY c varchar(10), with no table name.
		return new StringBuilder("MODIFY ").append(columnName).append(" ").append(columnType).toString();
	}
	
	
	@Override
	public String years(String endDate, String beginDate) {
		// Month difference divided by 12 and truncated, e.g. 30 months gives trunc(2.5) = 2.
		return new StringBuilder(" trunc(months_between(").append(endDate).append(", ").append(beginDate).append(")/12) ").toString();
	}
	
	@Override
	public String rpad(String aString, int length, String padString) {
		return new StringBuilder("rpad(").append(aString).append(",").append(length).append(",").append(padString).append(")").toString();
	}
	
	@Override
	public String fromDual() {
		return "FROM dual";
	}	
	

@Override
	public String in(String expression,
			Collection<? extends Object> compareValues) {
		if (compareValues == null || compareValues.isEmpty()) { 
			return " 0=1 ";
		} else {
			// e.g. 2500 values give IN lists of 1000, 1000 and 500, joined by OR.
			final int maxExpr=1000;
			int size = compareValues.size();
			List<Object> cv = new ArrayList<Object>(compareValues);
			List<String> l = new ArrayList<String>();
			for(int x=0; size -x > 0 ;x+= maxExpr ) {
				l.add( super.in( expression, cv.subList(x, Math.min(x+maxExpr, size))) );		
			}			
			String sql = new StringBuilder(" (")
                .append(SQLString.concat(l, "\n OR ", false)).append(") ")
                .toString();
			return sql;
		}		
	}


}
