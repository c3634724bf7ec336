/*
 * Identifies a measurement pit by its counter, description, session type number and session date.
 * Equality and hashing use only the counter and description. Ordering uses the date, then the type
 * number, then the counter, so two pits can compare as 0 without being equal.
 */
package draratec.graphics.renderer;

import java.util.Date;

import persister.sqldialects.SQLDialect;

import ralritix.TestDesigner;

import util.SQLString;

public class PitIdentifier implements Comparable<PitIdentifier> {
	private int pitCounter;
	private String pitDescription;
	private Date sessionDate;
	private int pitSessionTypeNo;

	public PitIdentifier( int pitCounter, final String pitDescription, 
			int pitSessionTypeNo, final Date sessionDate) {
		// The description must be non-null because equals and hashCode dereference it.
		if( pitDescription == null) 
			throw new NullPointerException( "pitDescription darf nicht NULL sein");
		this.pitDescription = pitDescription;
		this.pitCounter = pitCounter;
		this.pitSessionTypeNo=pitSessionTypeNo;
		this.sessionDate = sessionDate;
	}

	public int getPitCounter() {
		return pitCounter;
	}

	public String getPitDescription() {
		return pitDescription;
	}

	@Override
	public boolean equals( Object other) {
		if( other instanceof PitIdentifier &&
				pitCounter == ((PitIdentifier) other).pitCounter &&
				pitDescription.equals( ((PitIdentifier) other).pitDescription)) 
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		return pitCounter + pitDescription.hashCode();
	}

	public int getPitTypeNo() {
		return pitSessionTypeNo;
	}

	public Date getSessionDate() {
		return sessionDate;
	}

	
	@Override
	public String toString() {
		// Example: with counter 3, description "Post" and the feature flag on, the result is the
		// date followed by ", 3. Post". A counter of 0 drops the "3. " part, and a null date makes
		// the string start with ", ".
		String s = "";
		if( sessionDate != null)
			s += SQLString.dateTostringToDDMMYYYYToShow( sessionDate);
		boolean showPitCounterAndDesc = TestDesigner.getFeatureSet().isGrfShowPitCounterAndDescription();
		if( showPitCounterAndDesc) {
			s += ", ";
			s += pitCounter == 0 ? "" : pitCounter + ". ";
			s += pitDescription;
		}
		return s;
	}

	
	/**
	 * Builds a tuple of the counter and the type number through the given SQL dialect.
	 */
	public String getPitIdPair( SQLDialect sql) {
		return sql.inTuple( true, 11, 
				new String[] { getPitCounter() + "", getPitTypeNo() + ""});
	}

	/**
	 * Dates compare in ascending order only when both are set. Ties fall through to the type
	 * number and then the counter, both in descending order, so type 2 sorts before type 1.
	 */
	public int compareTo( PitIdentifier o) {
		int c;
		if( sessionDate != null && o.sessionDate != null) {
			c = sessionDate.compareTo( o.sessionDate);
		} else {
			c = 0;
		}
		if( c == 0) {
			c = o.pitSessionTypeNo - pitSessionTypeNo;
			if( c == 0) {
				c = o.pitCounter - pitCounter;
			}
		}
		return c;
	}
}
