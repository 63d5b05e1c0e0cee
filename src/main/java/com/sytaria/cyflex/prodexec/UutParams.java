/*
 * JPA entity for one row of the PRODEXEC.UUTPARAMS table, keyed by UUTID, holding a tagged value
 * and its units for an application id. Each of the three string setters compares its argument's
 * length with the matching static length getter and throws IllegalArgumentException when it is
 * longer, so an overlong string is never stored; null skips the check.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "UUTPARAMS", schema = "PRODEXEC")
public class UutParams {
	@Column(name = "UUTID")
	@Id
	private Integer uutid;

	@Column(name = "APPLICATIONID")
	private Integer applicationId;

	@Column(name = "TAG")
	private String tag;

	@Column(name = "VALUE")
	private String value;

	@Column(name = "UNITS")
	private String units;

	public void setUutid(Integer uutid) {
		this.uutid = uutid;
	}

	public Integer getUutid() {
		return uutid;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setTag(String tag) {
		if (tag != null && tag.length() > getTagLength())
			throw new IllegalArgumentException("String value too long: TAG");
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Limit used by setTag: a 50-character tag is stored, a 51-character tag throws.
	 */
	public static int getTagLength() {
		return 50;
	}

	public void setValue(String value) {
		if (value != null && value.length() > getValueLength())
			throw new IllegalArgumentException("String value too long: VALUE");
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static int getValueLength() {
		return 50;
	}

	public void setUnits(String units) {
		if (units != null && units.length() > getUnitsLength())
			throw new IllegalArgumentException("String value too long: UNITS");
		this.units = units;
	}

	public String getUnits() {
		return units;
	}

	public static int getUnitsLength() {
		// Units are capped at 16 characters, below the 50 allowed for tag and value.
		return 16;
	}
}
