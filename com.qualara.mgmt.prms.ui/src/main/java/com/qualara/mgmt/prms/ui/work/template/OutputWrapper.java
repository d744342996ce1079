package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Output;
import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.repository.OutputFileMetaData;
import com.qualara.repository.schema.AccessControlList;

/**
 * Encapsulates the Output helper classes like path to be aggregated as other
 * UI structural elements are wrapped.
 */
public abstract class OutputWrapper
{
    private Output i_output;
    protected TemplatePath i_path;
    protected TemplatePath i_defaultPath;
    private AccessControlList i_acl;
    private OutputFileMetaData i_metadata;

    /**
     * Both paths share the output's system type; i_path follows the current value and
     * i_defaultPath the default, which the setters here never change.
     */
    public OutputWrapper(Output p_object)
    {
        i_output = p_object;

        // previously saved permissions
        i_acl = i_output.getAccessControlList();
        // current location
        i_path = new TemplatePath(
                i_output.getValue(),
                i_output.getSystemType());
        i_defaultPath  = new TemplatePath(
                i_output.getDefault(),
                i_output.getSystemType());
    }

    public Output getOutput() { return i_output; }
    
    protected abstract Choice getFormatChoice();

    protected abstract String[] getFormatValues();

    public abstract String[] getFormatItems();

    /**
     * The index comes from getFormatValues but is used on getFormatItems, so subclasses must keep
     * both arrays in the same order, with items at least as long as values.
     */
    public String getFormat()
    {
        if (isDiscardOutput())
            return "";

        int nFormatIdx = getFormatIndex();
        if (nFormatIdx < 0)
            return "";
        return getFormatItems()[nFormatIdx];
    }

    /**
     * Reading has a side effect: an empty or null value is replaced in the choice by its default.
     * Only the first entry of a multi-value choice is returned.
     */
    public String getFormatValue()
    {
        Choice fmtChoice = getFormatChoice();
        String[] choiceVal = fmtChoice.getValue();
        if ((choiceVal == null) || (choiceVal.length == 0))
        {
            choiceVal = fmtChoice.getDefault();
            fmtChoice.setValue(choiceVal);
        }
        if ((choiceVal != null) && (choiceVal.length > 0))
            return choiceVal[0];
        else
            return "";   
    }

    /**
     * Exact, case-sensitive match against getFormatValues; -1 when the value is empty or not
     * listed.
     */
    public Integer getFormatIndex()
    {
        String nFormat = getFormatValue();
        // return index of current format
        if ((nFormat != null) && (nFormat.length() > 0))
        {
            String[] formats = getFormatValues();
            for (int nIdx = 0; nIdx < formats.length; ++nIdx)
            {
                String thisFormat = formats[nIdx];
                if (thisFormat.equals(nFormat))
                {
                    return new Integer(nIdx);
                }
            }
        }
        return new Integer(-1);
    }
    
    public void setFormatIndex(Integer i_index)
    {
        Choice fmtChoice = getFormatChoice();
        String[] choices = getFormatValues();
        // Values are cleared before the range check, so an out-of-range index leaves no value and
        // the next getFormatValue falls back to the default.
        fmtChoice.removeAllValue();
        
        int nInt = i_index.intValue();
        if ((nInt >= 0) && (nInt < choices.length))
            fmtChoice.setValue(new String[] {choices[nInt]});
    }

    public String getName() { return i_output.getName(); }
    public String getLocation() { return i_path.getLocation(); }
    /**
     * The output value is rewritten only when TemplatePath accepts the location; on false the
     * output keeps its old value.
     */
    public boolean setLocation(String p_location)
    {
        boolean categoryValid = i_path.setLocation(p_location);
        if (categoryValid)
            saveOutputValue(i_path.getPath());
        return categoryValid;
    }
    public boolean setLocation(
            String p_parent,
            String p_name,
            String p_fileName)
    {
        boolean categoryValid = i_path.setLocation(p_parent, p_name, p_fileName);
        if (categoryValid)
            saveOutputValue(i_path.getPath());
        return categoryValid;
    }

    /**
     * Determine whether the location contains a timestamp macro, which
     * might, for example, cause file overwrite to be disabled.
     */
    public boolean locationHasTimestampMacro()
    {
        return i_path.locationHasTimestampMacro();
    }
    
    public String getDisplayableLocation()
    {
        return this.i_path.getDisplayableLocation();
    }

    public String getFilename()
    {
        return i_path.getFilename();
    }

    public String getDefaultFilename()
    {
        return i_defaultPath.getFilename();
    }

    public boolean setFilename(String p_fileName)
    {
        boolean result = i_path.setFilename(p_fileName);
        if (result)
            saveOutputValue(i_path.getPath());
        return result;
    }

    public String getSystem() { return i_path.getSystem(); }
    public boolean setSystem(String p_system)
    {
        boolean result = i_path.setSystem(p_system);
        if (result)
            saveOutputValue(i_path.getPath());
        return result;
    }

    /**
     * Gets finished filename including extension.
     * @return The filename including extension,
     *   empty string if name is empty.
     */
    public String getFilenameWithExtension()
    {
        // Example: filename "report" with format value "pdf" gives "report.pdf".
        String strFile = this.getFilename();
        if (strFile.length() == 0)
            return "";
        // dot is always appended, even if
        // no format (empty string)
        return strFile + "." + this.getFormatValue();
    }

    public void setDiscardOutput()
    {
        i_path.setDiscardOutput();
        // Writes through i_output directly, so a subclass override of saveOutputValue does not run
        // for discard.
        i_output.setValue(i_path.getPath());
    }

    public boolean isDiscardOutput()
    {
        return i_path.isDiscardOutput();
    }

    /**
     * @return always an empty string
     */
    public String getPermissions()
    {
        return "";
    }

    /**
     * @return always an empty string
     */
    public String getMetadata()
    {
        return "";
    }

    /**
     * 
     * @return intermal representation of permission object
     */
    public AccessControlList getPermissionsACL()
    {
        return i_acl;
    }

    /**
     * Always returns true; the field and the output's list are set together so getPermissionsACL
     * matches what is saved.
     */
    public boolean setPermissions(AccessControlList i_acl)
    {
        boolean result = true;
        this.i_acl = i_acl;
        i_output.setAccessControlList(i_acl);
        return result;
    }

    public boolean getCreateTimeStampedName()
    {
        return i_output.getCreateTimeStampedName();
    }

    public boolean getNeedsFolder()
    {
        return i_output.getNeedsFolder();
    }

    public OutputSystemTypeType getSystemRestriction ()
    {
        return i_output.getSystemType();
    }

    /** Sets the value of the output object, after updating
     *  the object based on format choice changes, location,
     *  or file name changes.  Repository and version
     *  data is unaffected.
     */
    protected void saveOutputValue(String p_value)
    {
        i_output.setValue(p_value);
    }
    
    /**
     * Gets the repository/version data from the base model wrapped
     * in the UI OutputFileMetaData class.
     */
    public OutputFileMetaData getOuputMetadata()
    {
        // Built on first call and cached; a later replacement of the output's repository metadata
        // is not picked up.
        if (i_metadata == null)
            i_metadata = new OutputFileMetaData(
                    i_output.getRepositoryMetaData());
        return i_metadata;
    }
}
