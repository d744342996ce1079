/*
 * Wraps a generic work output so its intermediate file source can be read and moved along with the
 * output filename. The constructor finds the intermediate input once and keeps a TemplatePath
 * built from its value and system type. The location setters and saveOutputValue change that path
 * and, when the path accepts the change, copy its full path back into the input's value, so the
 * two stay in step.
 */
package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Output;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.work.template.OutputWrapper;
import com.qualara.mgmt.prms.ui.work.template.TemplatePath;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Deployment Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class GenericWorkOutputWrapper extends OutputWrapper {
	private Input i_intermediate;
	protected TemplatePath i_intermediatePath;

	public GenericWorkOutputWrapper(Output output) {
		super(output);

		// find the intermediate file source input among the output nodes
		Node[] nodes = output.getNode();
		for(int i = 0; i < nodes.length; i++) {

			// Both the node and the input inside it must have this object type; if several inputs
			// match, the last one found is kept.
			if("Generic.Output.File.Source".equals(nodes[i].getObjectType())) {
				NodeItem[] items = nodes[i].getNodeItem();
				for(int j = 0; j < items.length; j++) {
					Input input = items[j].getInput();
					if(input != null) {
						if("Generic.Output.File.Source".equals(input.getObjectType())) {
							i_intermediate = input;
							i_intermediatePath = new TemplatePath(i_intermediate.getValue(), i_intermediate.getSystemType());
						}
					}
				}
			}
		}
	}

	/**
	 * There is no format choice, so there is no separate extension and the plain filename is
	 * returned.
	 */
	@Override
	public String getFilenameWithExtension() {
		return getFilename();
	}

	@Override
	protected Choice getFormatChoice() {
		return null;
	}

	@Override
	protected String[] getFormatValues() {
		return null;
	}

	@Override
	public String[] getFormatItems() {
		return null;
	}

	public String getIntermediateLocation() {
		return i_intermediatePath.getLocation();
	}

	public String getIntermediateDisplayableLocation() {
		return i_intermediatePath.getDisplayableLocation();
	}

	/**
	 * The input value is rewritten only when the path reports success; on false the input keeps
	 * its old value.
	 */
	public boolean setIntermediateLocation(String value) {
		boolean result = i_intermediatePath.setLocation("file", value, getFilename());
		if(result) {
			i_intermediate.setValue(i_intermediatePath.getPath());
		}
		return result;
	}

	/**
	 * The whole location text is compared, so only a location of exactly this working-directory
	 * variable counts.
	 */
	public boolean isIntermediateLocationWorkingDir() {
		return "/${workingDirectory}".equals(getIntermediateLocation());
	}

	public boolean setIntermediateLocationWorkingDir() {
		return setIntermediateLocation("/${workingDirectory}");
	}

	/**
	 * Runs after the superclass saves so that getFilename already returns the new name when it is
	 * copied into the intermediate path.
	 */
	@Override
	protected void saveOutputValue(String format) {
		super.saveOutputValue(format);

		// now update the filename in the intermediate path
		boolean result = i_intermediatePath.setFilename(getFilename());
		if(result) {
			i_intermediate.setValue(i_intermediatePath.getPath());
		}
	}
}
