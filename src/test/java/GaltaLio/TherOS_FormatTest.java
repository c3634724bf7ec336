/*
 * Checks the date, quarter, number and text helpers of TherOS_Format against fixed inputs and the
 * strings or values they must give.
 */
package GaltaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class TherOS_FormatTest {

	/**
	 * Parses dd.MM.yyyy; the tests build their expected dates with it, so its null result on bad
	 * input is checked as well.
	 */
	private static Date d(String ddmmyyyy) {
		return TherOS_Format.stringToDateToDDMMYYYY(ddmmyyyy);
	}

	/** Dates for display, for SQL literals and for the week view. */
	@Test
	public void dateConversions() {
		Date date = d("05.03.2024");
		assertEquals("05.03.2024", TherOS_Format.dateTostringToDDMMYYYYToShow(date));
		// 31.02.2024 is no real date and gives null, so day ranges are checked rather than rolled
		// over into March.
		assertNull(d("31.02.2024"));
		assertNull(d("kein Datum"));
		assertEquals("", TherOS_Format.dateTostringToDDMMYYYYToShow(null));
		// SQL literals are complete, also for a missing date
		assertEquals("'2024-03-05'", TherOS_Format.dateTostringToYYYYMMDDForDB(date));
		assertEquals("NULL", TherOS_Format.dateTostringToYYYYMMDDForDB(null));
		assertEquals("'2024-03-05'", TherOS_Format.stringToNewDateString("05.03.2024"));
		Date termin = TherOS_Format.StringToDateAndTimeToShow("05.03.2024, 14:30");
		assertEquals("05.03.2024, 14:30", TherOS_Format.dateToDateAndTimeStringToShow(termin));
		assertEquals("14:30", TherOS_Format.dateToOnlyTimeString(termin));
		// setTimeOnZero of 05.03.2024 14:30 equals the plain parsed date, which carries midnight.
		assertEquals(date, TherOS_Format.setTimeOnZero(termin));
		// week view: column names are read back into dates; weeks run Monday to Sunday
		assertEquals(date, TherOS_Format.stringToDateWithWeekDay(TherOS_Format.dateTostringWithWeekDay(date)));
		// 06.03.2024 is a Wednesday and 10.03.2024 a Sunday; both map to Monday 04.03.2024.
		assertEquals(d("04.03.2024"), TherOS_Format.getWeek1stDay(d("06.03.2024")));
		assertEquals(d("04.03.2024"), TherOS_Format.getWeek1stDay(d("10.03.2024")));
		assertEquals(d("10.03.2024"), TherOS_Format.getWeekLastDay(d("04.03.2024")));
		// Counts calendar days across a month end: 29.03 to 01.04 is 3.
		assertEquals(3, TherOS_Format.getDateDiffInDays(d("29.03.2024"), d("01.04.2024")));
		assertTrue(TherOS_Format.getDateForAblaufPlan().after(new Date()));
	}

	/** Quarters are written "QJJJJ" as AmbOS_Utils.getCurrentQuartal does. */
	@Test
	public void quarters() {
		// Quarter digit, then year: 31.03.2024 is still quarter 1, 01.04.2024 starts quarter 2.
		assertEquals("12024", TherOS_Format.getQuatalVonDatum(d("31.03.2024")));
		assertEquals("22024", TherOS_Format.getQuatalVonDatum(d("01.04.2024")));
		assertEquals("42023", TherOS_Format.getQuatalVonDatum(d("31.12.2023")));
		assertTrue(TherOS_Format.istDatumImQuartal("32024", d("15.08.2024")));
		assertFalse(TherOS_Format.liegtDatumInQuartal(d("15.08.2024"), "32023"));
		// A null date lies in no quarter.
		assertFalse(TherOS_Format.istDatumImQuartal("32024", null));
		assertTrue(TherOS_Format.liegtDatumImAktuellenQuartal(new Date()));
	}

	/** Amounts are typed with a comma and stored with a point; quotes are doubled for SQL. */
	@Test
	public void numbersAndText() {
		assertEquals("12.50", TherOS_Format.convertComma2Point("12,50"));
		assertEquals("75,5", TherOS_Format.convertPoint2Comma("75.5"));
		// ruound pads to two decimals and keeps the comma.
		assertEquals("75,50", TherOS_Format.ruound("75,5"));
		assertEquals("12,50", TherOS_Format.removeLeters("12,50 Euro"));
		assertEquals(12.5, TherOS_Format.convertStringToDouble("12,5"), 0);
		assertEquals(0, TherOS_Format.convertStringToInt("zwölf"));
		// runden rounds to the nearest half: 80/50 = 1.6 gives 1.5, and 1.8 gives 2.0.
		assertEquals(1.5, TherOS_Format.runden(80 / 50.0), 0);
		assertEquals(2.0, TherOS_Format.runden(1.8), 0);
		assertEquals("O''Neil", TherOS_Format.convertHochKommata("O'Neil"));
		// The ü is written as ue, the slash and question mark are dropped, and the underscore
		// stays.
		assertEquals("Mueller_Anna", TherOS_Format.removeSonderZeichen("Müller_Anna/?"));
		// With false the trailing location code "002" is cut from 1234002, leaving 1234; with true
		// the id is returned whole.
		assertEquals(Long.valueOf(1234), TherOS_Format.getMaxIdOhneStandOrt(Long.valueOf(1234002), false, "002"));
		assertEquals(Long.valueOf(1234002), TherOS_Format.getMaxIdOhneStandOrt(Long.valueOf(1234002), true, "002"));
	}
}
