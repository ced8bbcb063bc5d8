/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue, both included, as
 * text, optionally passed through a String.format pattern.
 */
package com.rensavio.client.juju.pickdatatime.view;

/**
 * Numeric wheel adapter: the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * @param format the String.format pattern of an item, e.g. "%02d"; null for plain numbers
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Index 0 maps to minValue. With minValue 1 and format "%02d", index 4 gives "05".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 0 to 59 gives 60 items. A maxValue below minValue gives zero or
		// fewer.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The width in characters comes from maxValue alone, for example 59 gives 2, and WheelView
		// sizes itself from it.
		return Integer.toString(maxValue).length();
	}
}
