package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Names a message-driven job in a request to the server.
 */
public class MessageDrivenJobSpecifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private MessageDrivenJob i_messageDrivenJob;

	public MessageDrivenJob getMessageDrivenJob() { return i_messageDrivenJob; }
	public void setMessageDrivenJob(MessageDrivenJob messageDrivenJob) { i_messageDrivenJob = messageDrivenJob; }
}
