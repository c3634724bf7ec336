package com.dalvotix.hts.hts_light.archive_handler.model;

/**
 * One subTest element of a form in assessment_meta.xml; type is "" when the element has none.
 */
public class SubTest {

	private String id;

	private String name;

	private String type;

	/**
	 * Values are kept as given, without null checks.
	 */
	public SubTest(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
