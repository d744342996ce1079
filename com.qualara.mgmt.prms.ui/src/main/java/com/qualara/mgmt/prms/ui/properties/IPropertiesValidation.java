package com.qualara.mgmt.prms.ui.properties;

/**
 * Interface for validation of template parameters
 * 
 */
public interface IPropertiesValidation
{
    /**
     * Returns true if all template parameters, if defined, have a valid name and value
     * @return true if all template parameters, if defined, have a valid name and value
     */
    public boolean isTemplateParametersValid();
    
    /**
     * Get the name of the job step
     * @return the job step name
     */
    public String getJobStepName();    
}
