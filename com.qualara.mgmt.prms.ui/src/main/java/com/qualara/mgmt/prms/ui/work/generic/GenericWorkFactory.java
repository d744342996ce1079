package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Executable;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Item;
import com.qualara.execution.xml.Job;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Output;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.Simple;
import com.qualara.execution.xml.types.InputSystemTypeType;
import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 *
 * Model Management version of GenericWorkFactory. It provides a way to configure a jobstream.
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Vendor Inc. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Inc.\r\n\r\n")
public class GenericWorkFactory implements IWorkFactory {

	/**
	 * Logger for GenericWorkFactory
	 */
	private static final Logger c_log = Logger.getLogger(GenericWorkFactory.class);

	public static final String OBJECTTYPE_INPUT = "Generic.Input";
	/** Model Management UI cannot assume these naming conventions -- we need to use the object type when scanning for nodes */
	public static final String OBJECTTYPE_INPUTFILE = "Generic.Input.File";
	/**
	 * GenericWorkInputWrapper finds the input's target by this type, on both the Node and its
	 * nested Output.
	 */
	public static final String OBJECTTYPE_INPUTTARGET = "Generic.Input.File.Target";
	/**
	 * Names are localized, which is why nodes are found by the OBJECTTYPE constants rather than by
	 * these names.
	 */
	public static final String OBJECTNAME_INPUT = Messages.getString("GenericWorkFactory.objectname.intput"); //$NON-NLS-1$
	public static final String OBJECTNAME_INPUTFILE = Messages.getString("GenericWorkFactory.objectname.inputfile"); //$NON-NLS-1$
	public static final String OBJECTNAME_INPUTTARGET = Messages.getString("GenericWorkFactory.objectname.inputtarget"); //$NON-NLS-1$    
	public static final String OBJECTTYPE_REMOTE_PROCESS_SERVER = "Remote.Process.Server";
	public static final String OBJECTNAME_REMOTE_PROCESS_SERVER = "Remote Process Server"; 

	
	public static final String OBJECTTYPE_OUTPUT = "Generic.Output";

	public static final String OBJECTTYPE_OUTPUTFILE = "Generic.Output.File";
	public static final String OBJECTTYPE_OUTPUTSOURCE = "Generic.Output.File.Source";

	public static final String OBJECTNAME_OUTPUT = Messages.getString("GenericWorkFactory.objectname.output"); //$NON-NLS-1$   
	public static final String OBJECTNAME_OUTPUTFILE = Messages.getString("GenericWorkFactory.objectname.outputfile"); //$NON-NLS-1$   
	public static final String OBJECTNAME_OUTPUTSOURCE = Messages.getString("GenericWorkFactory.objectname.filesource"); //$NON-NLS-1$ 

	private static final String EXECUTABLE_GENERIC = "generic"; //$NON-NLS-1$
	private static final String JAVACLASS_GENERICEXECUTOR = "com.qualara.work.generic.GenericExecutor"; //$NON-NLS-1$

	private static final String WORK_TYPE_NAME = "ModelManagement.ExecutableContentWork"; //$NON-NLS-1$

	private static final String XML_FILE_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final String XML_JOB_CLASS_BEGIN = "<job javaClass=\"" + JAVACLASS_GENERICEXECUTOR + "\">";
	private static final String XML_JOB_CLASS_END = "</job>";

	
	
	@Override
	public Work createNewWork() {

		//create the Generic work object.
		GenericWork work = new GenericWork();
		work.setWorkType(WORK_TYPE_NAME);

		//create an Attribute Value Pair
		AttributeValuePair pair = new AttributeValuePair();
		// makeCopy finds the job XML by this attribute name, so the two must match.
		pair.setAttributeName("parameters"); //$NON-NLS-1$

		//add our template as the value
		pair.setValue(createGenericTemplate());
		work.addAttributeValuePair(pair);

		return work;
	}
	


	/**
	 * Expects a GenericWork; any other Work type fails the cast. The copy starts from a fresh
	 * template, but its attribute pairs are all replaced below, so only the original's pairs end
	 * up in the copy.
	 */
	public Work makeCopy(Work w) {
		
		GenericWork original = (GenericWork) w;
		GenericWork copy = (GenericWork)createNewWork();
		AttributeValuePair[] originalAttributes = original.getAttributeValuePair();
		AttributeValuePair[] copyAttributes = new AttributeValuePair[originalAttributes.length];
		
		//deep copy
		for(int i = 0; i < originalAttributes.length; i++){

			AttributeValuePair copyAttribute = new AttributeValuePair();
			String attrName = originalAttributes[i].getAttributeName();
			String pairValue = originalAttributes[i].getValue();
			
			
			// Only the "parameters" pair holds the job XML. Every other pair is copied with its
			// name and value unchanged, each into a new AttributeValuePair.
			if ("parameters".equals(attrName)) { //$NON-NLS-1$
				
				//if it's a parameter, then it contains the actual XML.  We need to check if the content uses new or old formating (note that we do not translate the old to the new format --we just handle both).
				TemplateParameters tempParameters = new TemplateParameters(pairValue);
				Node generalCompletionNode = tempParameters.getScheduleParameterNode("General.Completion"); //$NON-NLS-1$
				// Older jobstreams may lack the completion node. It is added here so the copy has
				// the same nodes as a template from createGenericTemplate.
				if (generalCompletionNode == null) {
					
					//Not found.  Add in new node.
					generalCompletionNode = createCompletionNode();
					ScheduleParameters schedParameters = tempParameters.getRoot().getScheduleParameters();
					schedParameters.addNode(generalCompletionNode);
					
					//now marshall it back (again)
					pairValue = marshal(schedParameters);
					
				} // if 
				
				
				//Check if the remote Process Server node was found
				Node remoteProcessServerNode =  tempParameters.getScheduleParameterNode(OBJECTTYPE_REMOTE_PROCESS_SERVER);
				// Same upgrade for values saved without the Remote Process Server node. When both
				// nodes are missing, pairValue is marshalled twice and the second result is the
				// one kept.
				if (remoteProcessServerNode == null) {
					
					//Since there is no remote process server node create a default one
					remoteProcessServerNode = createRemoteProcessServerNode();
					ScheduleParameters schedParameters = tempParameters.getRoot().getScheduleParameters();
					schedParameters.addNode(remoteProcessServerNode);
					
					//now marshall it back (again)
					pairValue = marshal(schedParameters);
					
				}
				
				//we need to detect if opening an old jobstream file which does not know about java class or not
				if (pairValue.indexOf(JAVACLASS_GENERICEXECUTOR) < 0) {
					//Doesn't have the java class property on the start tag for <job>.
					
					//put the class on the start tag
					pairValue = pairValue.replace(XML_FILE_HEADER, XML_FILE_HEADER + XML_JOB_CLASS_BEGIN);
					
					//put the class on the end tag
					pairValue = pairValue + XML_JOB_CLASS_END;		
				
				}
				
				
			} //end if parameters
			
			copyAttribute.setAttributeName(attrName);
			copyAttribute.setValue(pairValue);
			copyAttributes[i] = copyAttribute;
			
			
		} //end for attribute value pairs
		
		copy.setAttributeValuePair(copyAttributes);
		
		return copy;
	}

	

	@Override
	public Work createNewWork(String template) {
		GenericWork work = (GenericWork) createNewWork();
		work.getAttributeValuePair(0).setValue(template);
		return work;
	}






	public IEventPropertyPageProvider getPropertyPageProvider() {
		return new GenericWorkProperties();
	}

	
	
	/**
	 * New nodes added to this template also need a matching "if missing, add" step in makeCopy, or
	 * copies of older jobstreams will lack them.
	 */
	private String createGenericTemplate() {
		Job job = new Job();
		job.setJavaClass(JAVACLASS_GENERICEXECUTOR);
		
		ScheduleParameters parameters = new ScheduleParameters();
		job.setScheduleParameters(parameters);
		
		Node input = new Node();
		parameters.addNode(input);
		input.setName(OBJECTNAME_INPUT);
		input.setObjectType(OBJECTTYPE_INPUT);
		
		Node output = new Node();
		parameters.addNode(output);
		output.setName(OBJECTNAME_OUTPUT);
		output.setObjectType(OBJECTTYPE_OUTPUT);
		
		//create a warningExpression
		Node warningExpressionNode = createCompletionNode();
		parameters.addNode(warningExpressionNode);
		
		
		//Set the default values for the Remote Process Server combo
		Node remoteProcessServerNode = createRemoteProcessServerNode();
		parameters.addNode(remoteProcessServerNode);
		
		
		
		Executable exe = new Executable();
		parameters.setExecutable(exe);
		exe.setName(EXECUTABLE_GENERIC);
		exe.setCommandLine(""); //$NON-NLS-1$
		
		
		// The whole Job is marshalled, so the result already carries javaClass and makeCopy leaves
		// it unwrapped.
		return marshal(job);
	}
	
	private String marshal(Object obj) {
		StringWriter out = new StringWriter();

		try {
			// On a marshal or validation error the error is only logged, and whatever was written
			// so far is returned, possibly an empty string.
			Marshaller.marshal(obj, out);
		} catch (MarshalException e) {
			c_log.error("Error writing generic template",e); //$NON-NLS-1$
		} catch (ValidationException e) {
			c_log.error("Error writing generic template",e); //$NON-NLS-1$
		}

		out.flush();
		
		return out.toString();
	}
	

	
	public static Node createCompletionNode() {

	
		Node warningExpressionNode = new Node();
		warningExpressionNode.setName("General Completion"); //$NON-NLS-1$
		warningExpressionNode.setObjectType("General.Completion");//$NON-NLS-1$
		
		Simple simpleWarningExpr = new Simple();
		simpleWarningExpr.setObjectType("warningExpression"); //$NON-NLS-1$
		simpleWarningExpr.setName("warningExpression"); //$NON-NLS-1$
		simpleWarningExpr.setDescription("warningExpression"); //$NON-NLS-1$
		simpleWarningExpr.setValue(""); //$NON-NLS-1$

		NodeItem warningExpressionNodeItem = new NodeItem();
		warningExpressionNodeItem.setSimple(simpleWarningExpr);
		
		warningExpressionNode.addNodeItem(warningExpressionNodeItem);
		
		return warningExpressionNode;
	}
	
//Create an empty Remote Process Server Node
	
	public static Node createRemoteProcessServerNode(){
		
		Node remoteProcessServerNode = new Node();	
		remoteProcessServerNode.setName(OBJECTNAME_REMOTE_PROCESS_SERVER);
		remoteProcessServerNode.setObjectType(OBJECTTYPE_REMOTE_PROCESS_SERVER);
		
		//Create the choice object
		Choice serverChoice = new Choice();
		serverChoice.setName(OBJECTNAME_REMOTE_PROCESS_SERVER);
		serverChoice.setObjectType(OBJECTTYPE_REMOTE_PROCESS_SERVER);
		// Value and default are the empty string so they select the "no remote process server"
		// item, whose value is also empty.
		serverChoice.setValue(new String[]{""}); //$NON-NLS-1$
		serverChoice.setDefault(new String[]{""}); //$NON-NLS-1$
		
		
		//Create the itmes
		Item choiceItem = getDefaultRemoteProcessServerChoice();
		
		//Now add the item to the choice
		serverChoice.addItem(choiceItem);
		
		//Finally add the Choice to the node
		NodeItem nodeItem = new NodeItem();
		nodeItem.setChoice(serverChoice);
		remoteProcessServerNode.addNodeItem(nodeItem);
		
		return remoteProcessServerNode;
	}

	/**
	 * The empty value is what marks "no server selected" in both the node's defaults and the
	 * refreshed list.
	 */
	private static Item getDefaultRemoteProcessServerChoice() {
		Item choiceItem = new Item();
		choiceItem.setDisplay(Messages.getString("GenericWorkFactory.combo.no_remote_process_server_selected"));
		choiceItem.setValue(""); //$NON-NLS-1$
		return choiceItem;
	}

	/**
	 * Rebuilds the list: the "no server" item always comes first, then one item per server in
	 * array order, showing the title and storing the resource ID. An empty array leaves only the
	 * "no server" item.
	 */
	public static void updateRemoteProcessServerNode(Choice choice, AdaptableFile[] servers){

		// Remove all items from choice
		choice.removeAllItem();

		// add the options from cmScheduleServers to the Remote Process Server
		// combo
		choice.addItem(getDefaultRemoteProcessServerChoice());
		for (int i = 0; i < servers.length; i++) {

			String serverName = servers[i].getTitle().getValue();
			String serverId = servers[i].getResourceID().getValue();

			// Let's put the serverName in display and the id in value
			Item choiceItem = new Item();
			choiceItem.setDisplay(serverName);
			choiceItem.setValue(serverId);
			choice.addItem(choiceItem);

		}
	}
	
	
	
	
	///////////////////////////////////////
    //
    // Output helpers
    //
    ///////////////////////////////////////
    public static Output createNewOutput()
    {
    	//Create a new Filesystem Output object
    	Output output = new Output();
    	
    	//The output is a File
    	output.setObjectType(OBJECTTYPE_OUTPUTFILE);
    	output.setName(OBJECTNAME_OUTPUTFILE);
    	output.setSystemType(OutputSystemTypeType.ANY);
    	output.setDefault(Messages.getString("GenericWorkFactory.outputfile.default")); //$NON-NLS-1$
    	output.setValue(Messages.getString("GenericWorkFactory.outputfile.default")); //$NON-NLS-1$
    	
    	// An output holds a source Node wrapping a filesystem Input. createNewInput mirrors this
    	// with a target Node wrapping an Output.
    	Node source = new Node();
    	source.setObjectType(OBJECTTYPE_OUTPUTSOURCE);
    	source.setName(OBJECTNAME_OUTPUTSOURCE);
    	output.addNode(source);
    	
    	Input input = new Input();
    	input.setObjectType(OBJECTTYPE_OUTPUTSOURCE);
    	input.setName(OBJECTNAME_OUTPUTSOURCE);
    	input.setSystemType(InputSystemTypeType.FILESYSTEM);
    	input.setDefault(Messages.getString("GenericWorkFactory.outputfile.default")); //$NON-NLS-1$
    	input.setValue(Messages.getString("GenericWorkFactory.outputfile.default")); //$NON-NLS-1$
    	
    	
		NodeItem item = new NodeItem();
		item.setInput(input);
        
        
    	source.addNodeItem(item);
    	
    	
		return output;
    }


    ///////////////////////////////////////
    //
    // Input helpers
    //
    ///////////////////////////////////////
    
	public static Input createNewInput()
    {
        Input input = new Input();
        
        input.setObjectType(OBJECTTYPE_INPUTFILE);
        input.setName(OBJECTNAME_INPUTFILE);
        input.setSystemType(InputSystemTypeType.ANY);
        // Default and value start from the same localized text, so a new input starts out at its
        // default.
        input.setDefault(Messages.getString("GenericWorkFactory.inputfile.default")); //$NON-NLS-1$
        input.setValue(Messages.getString("GenericWorkFactory.inputfile.default")); //$NON-NLS-1$
        
        Node source = new Node();
        source.setObjectType(OBJECTTYPE_INPUTTARGET);
        source.setName(OBJECTNAME_INPUTTARGET);
        input.addNode(source);
        
        Output output = new Output();
        output.setObjectType(OBJECTTYPE_INPUTTARGET);
        output.setName(OBJECTNAME_INPUTTARGET);
        output.setSystemType(OutputSystemTypeType.ANY);
        output.setDefault(Messages.getString("GenericWorkFactory.inputfile.default")); //$NON-NLS-1$
        output.setValue(Messages.getString("GenericWorkFactory.inputfile.default")); //$NON-NLS-1$
        
        NodeItem item = new NodeItem();
		item.setOutput(output);
            	
    	source.addNodeItem(item);
        
        return input;
    }
    
}
