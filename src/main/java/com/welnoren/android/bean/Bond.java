/*
 * Name and value are fixed at construction, while extent and percent start null and are set
 * afterwards only when a row has them, as the ticker's indexes do.
 */
package com.welnoren.android.bean;

/**
 * A named value: a stock index of the ticker (with its change as extent and percent), or a row of
 * the device information screen.
 */
public class Bond {
	private String name;
	private String value;
	private String extent;
	private String percent;

	public Bond(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getExtent() {
		return extent;
	}

	public void setExtent(String extent) {
		this.extent = extent;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
