package com.qualara.process.scheduling;

import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * The work a work step does, named by its work type.
 */
public class Work extends ProcessObject
{
	private static final long serialVersionUID = 1L;
	private String i_workType;

	public String getWorkType() { return i_workType; }
	public void setWorkType(String workType) { i_workType = workType; }

	/** Writes this work as XML. */
	public void marshal(Writer out) throws MarshalException, ValidationException
	{
		Marshaller.marshal(this, out);
	}
}
