/*
 * A serializable bean that describes a job triggered by messages: identifiers, a label, strings
 * for matching messages, three flags and the parameter values to pass. EventCluster keeps a list
 * of these objects.
 */
package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * A job run when a message arrives.
 */
public class MessageDrivenJob implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_uuid;
	/**
	 * This and the other two booleans default to false, so a new instance stays disabled until
	 * setEnabled(true) is called; their getters use the get prefix rather than is.
	 */
	private boolean i_enabled;
	private String i_label;
	private String i_credentialID;
	private String i_messageDomainID;
	private String i_messageText;
	/**
	 * The message strings are stored as given, null included; the class does not parse or check
	 * the selector.
	 */
	private String i_messageSelector;
	private boolean i_durableSubscription;
	private boolean i_jmsHeaderMapping;
	/**
	 * Held by reference and null until set, so callers must check for null before reading values
	 * from it.
	 */
	private JobParameterValues i_parameterValues;
	/**
	 * Null until set; the class never assigns it itself, so it holds only what callers store.
	 */
	private String i_errorMessage;

	public String getUuid() { return i_uuid; }
	public void setUuid(String uuid) { i_uuid = uuid; }
	public boolean getEnabled() { return i_enabled; }
	public void setEnabled(boolean enabled) { i_enabled = enabled; }
	public String getLabel() { return i_label; }
	public void setLabel(String label) { i_label = label; }
	public String getCredentialID() { return i_credentialID; }
	public void setCredentialID(String credentialID) { i_credentialID = credentialID; }
	public String getMessageDomainID() { return i_messageDomainID; }
	public void setMessageDomainID(String messageDomainID) { i_messageDomainID = messageDomainID; }
	public String getMessageText() { return i_messageText; }
	public void setMessageText(String messageText) { i_messageText = messageText; }
	public String getMessageSelector() { return i_messageSelector; }
	public void setMessageSelector(String messageSelector) { i_messageSelector = messageSelector; }
	public boolean getDurableSubscription() { return i_durableSubscription; }
	public void setDurableSubscription(boolean durableSubscription) { i_durableSubscription = durableSubscription; }
	public boolean getJmsHeaderMapping() { return i_jmsHeaderMapping; }
	public void setJmsHeaderMapping(boolean jmsHeaderMapping) { i_jmsHeaderMapping = jmsHeaderMapping; }
	public JobParameterValues getParameterValues() { return i_parameterValues; }
	public void setParameterValues(JobParameterValues parameterValues) { i_parameterValues = parameterValues; }
	public String getErrorMessage() { return i_errorMessage; }
	public void setErrorMessage(String errorMessage) { i_errorMessage = errorMessage; }
}
