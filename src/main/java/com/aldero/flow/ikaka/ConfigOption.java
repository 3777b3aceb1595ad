/*
 * Plain in-memory holder for the plan total, remaining amount and settlement day, defaulting to 0,
 * 0 and day 1; ConfigController fills it from preferences and saves it back.
 */
package com.aldero.flow.ikaka;

public class ConfigOption {

	public static final int DEFAULT_DATA_AMOUNT = 0;
	public static final int DEFAULT_DATA_LEFT = 0;

	private long dataAmount = 0;
	private long dataLeft = 0;
	private int settleDay = 1;

	public long getDataAmount() {
		return dataAmount;
	}

	public long getDataLeft() {
		return dataLeft;
	}

	public int getSettleDay() {
		return settleDay;
	}

	public void setDataAmount(long dataAmount) {
		this.dataAmount = dataAmount;
	}

	public void setDataLeft(long dataLeft) {
		this.dataLeft = dataLeft;
	}

	public void setSettleDay(int settleDay) {
		this.settleDay = settleDay;
	}

}
