/*
 * Holds one way of exchanging flowers: an amount, the flowers it consumes and a unit string, with
 * plain accessors and a toString that lists all three fields.
 */
package com.aldero.model;

/**
 * 兑换方式
 * 
 *
 */
public class ExchangeMethod extends BaseObject
{

	private static final long serialVersionUID = 1L;

	/**
	 * Both ints start at 0 until their setters run.
	 */
	private int account;
	private int consumeFlowers;
	private String unit;
	
	public int getAccount()
	{
		return account;
	}
	public int getConsumeFlowers()
	{
		return consumeFlowers;
	}
	public String getUnit()
	{
		return unit;
	}
	public void setAccount(int account)
	{
		this.account = account;
	}
	public void setConsumeFlowers(int consumeFlowers)
	{
		this.consumeFlowers = consumeFlowers;
	}
	public void setUnit(String unit)
	{
		this.unit = unit;
	}
	
	
	@Override
	public String toString()
	{
		return "ExchangeMethod [account=" + account + ", consumeFlowers="
				+ consumeFlowers + ", unit=" + unit + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		return false;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}	
}
