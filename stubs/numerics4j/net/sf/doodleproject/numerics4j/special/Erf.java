package net.sf.doodleproject.numerics4j.special;

/**
 * Replaces net.sf.doodleproject numerics4j's Erf (not served on Maven Central): the error function
 * and its inverse, handed on to commons-math3.
 */
public final class Erf {

	private Erf() {
	}

	public static double erf(double x) {
		return org.apache.commons.math3.special.Erf.erf(x);
	}

	public static double inverseErf(double x) {
		return org.apache.commons.math3.special.Erf.erfInv(x);
	}
}
