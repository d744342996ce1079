/*
 * Gives an expiration period as a count plus a free-text unit. The count is an int that defaults
 * to 0 and is not range-checked, so a negative value is kept.
 */
package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * An expiration period: a number of period units.
 */
public class ExpiresAfter implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int i_number;
	private String i_expirationPeriod;

	public int getNumber() { return i_number; }
	public void setNumber(int number) { i_number = number; }
	public String getExpirationPeriod() { return i_expirationPeriod; }
	public void setExpirationPeriod(String expirationPeriod) { i_expirationPeriod = expirationPeriod; }
}
