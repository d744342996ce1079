/*
 * A serializable bean that holds a subject string and a body string, both null until set; the
 * accessors store and return them unchanged, with no defaults.
 */
package com.qualara.notification.schema.jaxb;

import java.io.Serializable;

/**
 * The template a notification message is made from.
 */
public class MessageTemplate implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_subject;
	private String i_body;

	public String getSubject() { return i_subject; }
	public void setSubject(String subject) { i_subject = subject; }
	public String getBody() { return i_body; }
	public void setBody(String body) { i_body = body; }
}
