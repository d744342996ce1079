/*
 * Holds the settings of a job step that waits for a message: the message domain, a selector and
 * text to match, and a timeout. Each is a plain field with a getter and setter, serialized with
 * the step.
 */
package com.qualara.process.scheduling;

/**
 * A job step that waits for a message.
 */
public class MessageDrivenJobstep extends CustomEvent
{
	private static final long serialVersionUID = 1L;
	private String i_messageDomainID;
	private String i_messageSelector;
	private String i_messageText;
	/**
	 * A primitive long, so the timeout reads zero until setTimeout is called.
	 */
	private long i_timeout;

	public String getMessageDomainID() { return i_messageDomainID; }
	public void setMessageDomainID(String messageDomainID) { i_messageDomainID = messageDomainID; }
	public String getMessageSelector() { return i_messageSelector; }
	public void setMessageSelector(String messageSelector) { i_messageSelector = messageSelector; }
	public String getMessageText() { return i_messageText; }
	public void setMessageText(String messageText) { i_messageText = messageText; }
	public long getTimeout() { return i_timeout; }
	public void setTimeout(long timeout) { i_timeout = timeout; }
}
