package com.dalvotix.hts.hts_light.resultengine.evaluation.controlitems;

/**
 * Values of the personalPronoun attribute of a narrativeReport element: which grammatical person
 * its result texts are written in. Second-person texts go to narrativeData2.
 */
public enum PersonalPronounEnum {

	NO("0"),

	SECOND("2");

	/**
	 * The attribute text this constant stands for, e.g. "2" for SECOND.
	 */
	private final String number;

	private PersonalPronounEnum(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
