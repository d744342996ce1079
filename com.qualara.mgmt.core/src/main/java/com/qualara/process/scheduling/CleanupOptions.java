/*
 * A serializable bean that groups a cleanup type, an error-handling choice and two string options;
 * every field starts null, and the accessors store values without checks.
 */
package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.CleanupErrorProcessingType;
import com.qualara.process.scheduling.types.CleanupType;

import java.io.Serializable;

/**
 * What is done with a job step's inputs after the step has run.
 */
public class CleanupOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
	private CleanupType i_cleanupType;
	/**
	 * Holds a CleanupErrorProcessingType value, not a boolean; getContinueOnErrors returns it as
	 * stored, and it is null until set.
	 */
	private CleanupErrorProcessingType i_continueOnErrors;
	/**
	 * The label and target folder are kept whatever the cleanup type is; the class does not tie
	 * them to it.
	 */
	private String i_labelToApply;
	private String i_targetFolder;

	public CleanupType getCleanupType() { return i_cleanupType; }
	public void setCleanupType(CleanupType cleanupType) { i_cleanupType = cleanupType; }
	public CleanupErrorProcessingType getContinueOnErrors() { return i_continueOnErrors; }
	public void setContinueOnErrors(CleanupErrorProcessingType continueOnErrors) { i_continueOnErrors = continueOnErrors; }
	public String getLabelToApply() { return i_labelToApply; }
	public void setLabelToApply(String labelToApply) { i_labelToApply = labelToApply; }
	public String getTargetFolder() { return i_targetFolder; }
	public void setTargetFolder(String targetFolder) { i_targetFolder = targetFolder; }
}
