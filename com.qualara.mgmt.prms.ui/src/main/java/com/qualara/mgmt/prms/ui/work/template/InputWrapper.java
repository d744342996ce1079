/*
 * Keeps an Input and a TemplatePath, parsed from the input's value and system type, in step.
 * Getters read from the path. Each setter first changes the path and, only when the path's setter
 * returns true, writes the path's combined string back as the input's value, so a false return
 * leaves the Input untouched.
 */
package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.Input;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

/**
 * Wrapper to make it easier to manage how location and filename
 * of an input is handled with respect to the system type
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class InputWrapper {
    private Input i_input;
    protected TemplatePath i_path; 
    
    public InputWrapper(Input input) {
        i_input = input;
        // The path is parsed once here, so any later change made to the Input's value directly,
        // not through this wrapper, is not seen by the getters.
        i_path = new TemplatePath(i_input.getValue(), i_input.getSystemType());
    }
    
    public Input getInput() { return i_input; }
    
    public String getName() {
        return i_input.getName();
    }
    
    public String getLocation() {
        return i_path.getLocation();
    }

    public boolean setLocation(String value) {
        boolean valueSet = i_path.setLocation(value);
        if(valueSet) {
            saveInputValue(i_path.getPath());
        }
        return valueSet;
    }
    
    /**
     * Sets system, location and filename in one call on the path, so the input value is written
     * back at most once rather than after each part.
     */
    public boolean setLocation(String system, String location, String filename) {
        boolean valueSet = i_path.setLocation(system, location, filename);
        if(valueSet) {
            saveInputValue(i_path.getPath());
        }
        return valueSet;
    }
    
    public boolean locationHasTimestampMacro() {
        return i_path.locationHasTimestampMacro();
    }
    
    public String getDisplayableLocation() {
        return i_path.getDisplayableLocation();
    }

    public String getFilename() {
        return i_path.getFilename();
    }

    public boolean setFilename(String value) {
        boolean valueSet = i_path.setFilename(value);
        if(valueSet) {
            saveInputValue(i_path.getPath());
        }
        return valueSet;
    }

    public String getSystem() {
        return i_path.getSystem();
    }

    public boolean setSystem(String value) {
        boolean valueSet = i_path.setSystem(value);
        if(valueSet) {
            saveInputValue(i_path.getPath());
        }
        return valueSet;
    }
    
    /**
     * Every setter that changes the path ends here, so a subclass overriding this decides where
     * the combined path string is stored.
     */
    protected void saveInputValue(String value) {
        i_input.setValue(value);
    }
    
}
