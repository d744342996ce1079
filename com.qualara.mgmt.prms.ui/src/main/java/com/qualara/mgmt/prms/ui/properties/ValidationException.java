package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ArrayList;

/**
 * An exception that allows multiple field-checked error messages to be set in itself.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ValidationException extends Exception
{

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty and keeps messages in the order they were added.
     */
    private ArrayList<String> i_validationMessages = new ArrayList<String>();

    /**
     * No-arg constructor
     */
    public ValidationException()
    {
	super();
    }

    /**
     * Constructs the exception with a message
     * @param message
     */
    public ValidationException(String message)
    {
	super(message);
    }

    /**
     * Constructs the exception with a cause
     * @param cause
     */
    public ValidationException(Throwable cause)
    {
	super(cause);
    }

    /**
     * Constructs the exception with a message and a cause
     * @param message
     * @param cause
     */
    public ValidationException(String message, Throwable cause)
    {
	super(message, cause);
    }

    /**
     * Adds a string validation message to this exception.
     *
     * @param message the string message to be added.
     */
    public void addValidationMessage(String message)
    {
	// Null and duplicate messages are stored as given.
	i_validationMessages.add(message);
    }

    /**
     * Get the array of validation messages.
     *
     * @return the array of validation messages as <code>String</code> objects
     */
    public String[] getValidationMessages()
    {
	// Returns a new array on each call, so changing it does not affect this exception. It is
	// empty, never null, when no message was added.
	return i_validationMessages.toArray(new String[i_validationMessages.size()]);
    }

    /**
     * Whether this exception has any validation messages
     *
     * @return true if there are validation message(s), false otherwise
     */
    public boolean hasValidationMessages()
    {
	// Independent of the constructor message: an exception built with only a title reports false.
	return !i_validationMessages.isEmpty();
    }

}
