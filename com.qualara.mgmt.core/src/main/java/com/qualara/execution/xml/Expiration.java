/*
 * Describes an output's expiration as a mode plus two alternative settings: a period in
 * ExpiresAfter and a fixed date. The three fields are independent and may each be null, so the
 * mode is what tells a reader which setting applies.
 */
package com.qualara.execution.xml;

import com.qualara.execution.xml.types.ExpirationModeType;

import java.io.Serializable;
import java.util.Date;

/**
 * When an output expires: after a period or on a date.
 */
public class Expiration implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ExpirationModeType i_expirationModeType;
	private ExpiresAfter i_expiresAfter;
	private Date i_expiresOn;

	public ExpirationModeType getExpirationModeType() { return i_expirationModeType; }
	public void setExpirationModeType(ExpirationModeType expirationModeType) { i_expirationModeType = expirationModeType; }
	public ExpiresAfter getExpiresAfter() { return i_expiresAfter; }
	public void setExpiresAfter(ExpiresAfter expiresAfter) { i_expiresAfter = expiresAfter; }
	public Date getExpiresOn() { return i_expiresOn; }
	/**
	 * The Date reference is kept as given, not copied, so later changes to that object show here.
	 */
	public void setExpiresOn(Date expiresOn) { i_expiresOn = expiresOn; }
}
