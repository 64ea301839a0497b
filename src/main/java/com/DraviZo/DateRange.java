/*
 * Mutable pair of inclusive day keys; both are set to 0 when the input key is invalid.
 */
package com.DraviZo;

/**
 * A range of day keys (yyyymmdd), filled by LocaleUtils.fillWeekRange.
 */
public class DateRange {

	public int start;
	public int end;
}
