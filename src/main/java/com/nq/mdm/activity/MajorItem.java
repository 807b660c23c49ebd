/*
 * Plain holder for one section entry with a short name, a code and a full name; every field is
 * null until set, and SectionControl's XML parser fills each one from its own tag.
 */
package com.nq.mdm.activity;

public final class MajorItem {
	private String name = null;
	private String code = null;
	private String fullName = null;

	public MajorItem() {
	}

	public MajorItem(String name, String code, String fullName) {
		this.name = name;
		this.code = code;
		this.fullName = fullName;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getFullName() {
		return fullName;
	}

	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
