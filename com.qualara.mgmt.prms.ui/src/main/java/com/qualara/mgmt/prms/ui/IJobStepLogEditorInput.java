package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.content.ui.IRepositoryAwareEditorInput;

/**
 * Editor input that also supplies the log text of a job step.
 */
public interface IJobStepLogEditorInput extends IRepositoryAwareEditorInput
{
    /**
     *  Get the log text
     *  @return  log The log text
     */  
     public String getLogText() ;
}
