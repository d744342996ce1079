package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Item;
import com.qualara.execution.xml.Jdbc;
import com.qualara.execution.xml.Keywords;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Odbc;
import com.qualara.execution.xml.Output;
import com.qualara.execution.xml.Password;
import com.qualara.execution.xml.PredictiveServer;
import com.qualara.execution.xml.RepositoryMetaData;
import com.qualara.execution.xml.RepositoryObject;
import com.qualara.execution.xml.Simple;
import com.qualara.execution.xml.Topic;
import com.qualara.mgmt.prms.ui.UIWorkTemplateCopierManager;
import com.qualara.mgmt.prms.ui.UIWorkTemplateMatcherManager;
import com.qualara.repository.schema.AccessControlList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper that takes the <node><nodeitem> structure and copies the values.
 */
public class NodeItemCopierHelper {

	/**
	 * manager for returning the ITemplateMatcher
	 */
	protected static UIWorkTemplateMatcherManager matcherManager = UIWorkTemplateMatcherManager.getInstance();
	
	/**
	 * manager for returning the ITemplateCopier
	 */
	protected static UIWorkTemplateCopierManager copierManager = UIWorkTemplateCopierManager.getInstance();

    /**
     * Object type of the node inside an output that holds the identifying NodeId simple.
     */
    private static final String OUTPUT_PARAMETERS_NODE_TYPE = "Clementine.Results.Models.OutputParameters"; //$NON-NLS-1$

    /**
     * Name of the simple whose value identifies an output when matching outputs.
     */
    private static final String SIMPLE_NODE_NAME = "Clementine.Processor.NodeId"; //$NON-NLS-1$

    /**
     * Given a BaseparameterType element, have this wrapper handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(BaseparameterType newEle, BaseparameterType oldEle) {
        // Each branch runs only when both elements are of the same listed type. A mismatched pair,
        // or a type not listed here, is left untouched without any error. This includes Node,
        // which has its own overloads.
        if (newEle instanceof com.qualara.execution.xml.Boolean && oldEle instanceof com.qualara.execution.xml.Boolean) {
            copy((com.qualara.execution.xml.Boolean) newEle, (com.qualara.execution.xml.Boolean) oldEle);
        }
        else if (newEle instanceof Choice && oldEle instanceof Choice) {
            copy((Choice) newEle, (Choice) oldEle);
        }
        else if (newEle instanceof Input && oldEle instanceof Input) {
            copy((Input) newEle, (Input) oldEle);
        }
        else if (newEle instanceof Jdbc && oldEle instanceof Jdbc) {
            copy((Jdbc) newEle, (Jdbc) oldEle);
        }
        else if (newEle instanceof Keywords && oldEle instanceof Keywords) {
            copy((Keywords) newEle, (Keywords) oldEle);
        }
        else if (newEle instanceof Odbc && oldEle instanceof Odbc) {
            copy((Odbc) newEle, (Odbc) oldEle);
        }
        else if (newEle instanceof Output && oldEle instanceof Output) {
            copy((Output) newEle, (Output) oldEle);
        }
        else if (newEle instanceof Password && oldEle instanceof Password) {
            copy((Password) newEle, (Password) oldEle);
        }
        else if (newEle instanceof PredictiveServer && oldEle instanceof PredictiveServer) {
            copy((PredictiveServer) newEle, (PredictiveServer) oldEle);
        }
        else if (newEle instanceof RepositoryObject && oldEle instanceof RepositoryObject) {
            copy((RepositoryObject) newEle, (RepositoryObject) oldEle);
        }
        else if (newEle instanceof Simple && oldEle instanceof Simple) {
            copy((Simple) newEle, (Simple) oldEle);
        }
        else if (newEle instanceof Topic && oldEle instanceof Topic) {
            copy((Topic) newEle, (Topic) oldEle);
        }
    }

    /**
     * Given a Boolean element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(com.qualara.execution.xml.Boolean newEle, com.qualara.execution.xml.Boolean oldEle) {
        // Plain value overwrite, with no check of what the old value holds. The same holds for the
        // Keywords, Password, PredictiveServer, Simple and Topic overloads below.
        newEle.setValue(oldEle.getValue());
    }
    
    /**
     * Given a Choice element, handle its value-copying. Old values that
     * are not among the new element's items are dropped; if none remain,
     * the new element's values are left unchanged.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Choice newEle, Choice oldEle) {
        String[] oldValues = oldEle.getValue();
        // A missing or empty old selection leaves the new element's own values in place. It is not
        // treated as "select nothing".
        if (oldValues == null || oldValues.length == 0) {
            // No old values, we don't want to muck with things
            return;
        }
        Item[] items = newEle.getItem();
        if (items == null || items.length == 0) {
            // No items. Cannot do anything.
            return;
        }
        // Reporting prompt choices take the old values as they are, without filtering against the
        // new items. A value that no longer exists among the items is still carried over.
        if (newEle.getObjectType() != null && newEle.getObjectType().startsWith("Reporting.Prompts")) { //$NON-NLS-1$
            // It's a Reporting Prompts Choice field, do not do special handling on those
            newEle.setValue(oldValues);
            return;
        }
        // Convert the things in <item> into nice Strings:
        String[] newPossibleValues = new String[items.length];
        // Every item value is sorted and searched below, so each item must yield a non-null value
        // or the sort throws.
        for (int i = 0; i < items.length; i++) {
            newPossibleValues[i] = items[i].getValue();
        }
        // Sorted for binary search
        Arrays.sort(newPossibleValues);
        List<String> keptOldValues = new ArrayList<String>(oldValues.length);
        for (String oldValue : oldValues) {
            // Kept values stay in the old order, and duplicates survive. For example, items
            // {"b","a","c"} sort to {"a","b","c"}, and old values {"c","x","a"} keep {"c","a"}.
            if (oldValue != null && Arrays.binarySearch(newPossibleValues, oldValue) >= 0) {
                // This old value exists in the new list, so we'll keep it.
                keptOldValues.add(oldValue);
            }
        }
        // If no old value survives, the new element keeps its current values instead of being
        // cleared.
        if (!keptOldValues.isEmpty()) {
            // Set new value, remove old ones
            newEle.removeAllValue();
            newEle.setValue(keptOldValues.toArray(new String[0]));
        }
        keptOldValues.clear();
        keptOldValues = null;
    }
    
    /**
     * Given an Input element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Input newEle, Input oldEle) {
        newEle.setValue(oldEle.getValue());
        // A null context selects the context-free TemplateParameters overload below.
        copyInputItemValues(null, newEle, oldEle);    // do common Node copying
    }

    public static final void copy(TemplateCopyContext context, Input newEle, Input oldEle) {
        newEle.setValue(oldEle.getValue());
        copyInputItemValues(context, newEle, oldEle);    // do common Node copying
    }

    /**
     * Given an Input element, copy the values of its nodes.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copyInputItemValues(TemplateCopyContext context, Input newEle, Input oldEle) {
        Node[] newNodes = newEle.getNode();
        Node[] oldNodes = oldEle.getNode();
        // The context overload is used only when a context is given, so callers without one never
        // reach context-specific copying.
        if (context == null) {
        	TemplateParameters.copyNodeValues(newNodes, oldNodes);
        } else {
        	TemplateParameters.copyNodeValues(context, newNodes, oldNodes);
        }
    }

    /**
     * Given a Jdbc element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Jdbc newEle, Jdbc oldEle) {
        // The user, password and URL are copied as a set, so the new element takes over the old
        // connection as a whole.
        newEle.setJavaClass(oldEle.getJavaClass());
        newEle.setJdbcURL(oldEle.getJdbcURL());
        newEle.setPassword(oldEle.getPassword());
        newEle.setRdmName(oldEle.getRdmName());
        newEle.setUser(oldEle.getUser());
    }

    /**
     * Given a Keywords element, have this wrapper handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Keywords newEle, Keywords oldEle) {
        newEle.setValue(oldEle.getValue());
    }

    /**
     * Given a Node element, have this wrapper handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Node newEle, Node oldEle) {
        NodeItem[] newItems = newEle.getNodeItem();
        NodeItem[] oldItems = oldEle.getNodeItem();
        // Each new item is paired with the first matching old item. A new item without a match
        // keeps its own values, and old items without a counterpart are dropped. Two new items may
        // both match, and so both copy from, the same old item.
        for (int i = 0; i < newItems.length; i++) {
            NodeItem newNodeItem = newItems[i];
            NodeItem oldNodeItem = findMatchingNodeItem(null, oldItems, newNodeItem);
	        if (oldNodeItem != null) {
	            // NOTE: the NodeItemCopier implements the correct matches()
	            NodeItemCopier newWrapper = NodeItemCopier.getWrapper(newNodeItem);
	            NodeItemCopier oldWrapper = NodeItemCopier.getWrapper(oldNodeItem);
	            newWrapper.copyValue(oldWrapper);   // copies the values
	        }
        }
    }
    
    public static final void copy(TemplateCopyContext context, Node newEle, Node oldEle) {
    	    	
    	// A copier registered for the context's content type and this node replaces item-by-item
    	// copying entirely. Note that it takes the old node first and the new node second. Without
    	// a context, or with no registered copier, the generic loop below runs.
    	if (context != null) {
    		ITemplateCopier copier = copierManager.getCopier(context.getContentType(), newEle);
    		if (copier != null) {
    			copier.copy(context, oldEle, newEle);
    			return;
    		}
    	}

        NodeItem[] newItems = newEle.getNodeItem();
        NodeItem[] oldItems = oldEle.getNodeItem();
        for (int i = 0; i < newItems.length; i++) {
            NodeItem newNodeItem = newItems[i];
            NodeItem oldNodeItem = findMatchingNodeItem(context, oldItems, newNodeItem);
	        if (oldNodeItem != null) {
	            // NOTE: the NodeItemCopier implements the correct matches()
	            NodeItemCopier newWrapper = NodeItemCopier.getWrapper(context, newNodeItem);
	            NodeItemCopier oldWrapper = NodeItemCopier.getWrapper(context, oldNodeItem);
	            newWrapper.copyValue(oldWrapper);   // copies the values
	        }
        }
    }

    /**
     * Given an Odbc element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Odbc newEle, Odbc oldEle) {
        newEle.setDsn(oldEle.getDsn());
        newEle.setUser(oldEle.getUser());
        newEle.setPassword(oldEle.getPassword());
        newEle.setTable(oldEle.getTable());
    }

    /**
     * Given an Output element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(TemplateCopyContext context, Output newEle, Output oldEle) {
        newEle.setValue(oldEle.getValue());
        copyOutputItemValues(context, newEle, oldEle);
    }

    /**
     * Given an Output element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Output newEle, Output oldEle) {
        newEle.setValue(oldEle.getValue());
        copyOutputItemValues(null, newEle, oldEle);
    }

	/**
     * Given an Output element, copy the values of its nodes, ACL and repository metadata.
     * @param newOutput     The new element to copy values into
     * @param oldOutput     The old element to copy values from
     */
    public static final void copyOutputItemValues(TemplateCopyContext context, Output newOutput, Output oldOutput) {
        Node[] newNodes = newOutput.getNode();
        Node[] oldNodes = oldOutput.getNode();
        if (context == null) {
        	TemplateParameters.copyNodeValues(newNodes, oldNodes);
        } else {
        	TemplateParameters.copyNodeValues(context, newNodes, oldNodes);
        }
        // copy ACL and RepositoryMetaData tree values:
        AccessControlList oldACL = oldOutput.getAccessControlList();
        // An ACL is only carried over when the old output has one. A missing old ACL never clears
        // the new one.
        if (oldACL != null) {
            newOutput.setAccessControlList(oldACL);
        }
        RepositoryMetaData oldMetaData = oldOutput.getRepositoryMetaData();
        if (oldMetaData != null) {
            RepositoryMetaData newMetaData = newOutput.getRepositoryMetaData();
            // Metadata is merged only when both outputs carry it. When only the old output has
            // metadata, it is not transferred.
            if (newMetaData != null) {
                newMetaData.setKeywords(oldMetaData.getKeywords());
                newMetaData.setDescriptionList(oldMetaData.getDescriptionList());
                newMetaData.setExpirationDate(oldMetaData.getExpirationDate());
                newMetaData.setJobStepCustomProperties(oldMetaData.getJobStepCustomProperties());
                Simple[] newMetaDataSimpleNodes = newMetaData.getSimple();
                Simple[] oldMetaDataSimpleNodes = oldMetaData.getSimple();
                copySimpleNodes(context, newMetaDataSimpleNodes, oldMetaDataSimpleNodes);
                Node[] newMetaDataNodes = newMetaData.getNode();
                Node[] oldMetaDataNodes = oldMetaData.getNode();
                TemplateParameters.copyNodeValues(context, newMetaDataNodes, oldMetaDataNodes);
                // There should be just 2 nodes, the first one empty:
                if (newMetaDataNodes.length != 2) {
                    throw new IllegalStateException(Messages.getString("NodeItemCopier.unexpected.data.error")); //$NON-NLS-1$
                }
                Node newNode = newMetaDataNodes[0];
                if (newNode.getNodeItemCount() != 0) {
                    throw new IllegalStateException(Messages.getString("NodeItemCopier.unexpected.data.error")); //$NON-NLS-1$
                }
                // Just set (copy over) the old values:
                newMetaData.setNode(oldMetaDataNodes);
            }
        }
    }
    
    public static final void copySimpleNodes(TemplateCopyContext context, Simple[] newMetaDataSimpleNodes, Simple[] oldMetaDataSimpleNodes) {
        // Same pairing rule as for node items: the first old simple that matches is copied, and
        // unmatched new simples keep their values.
        for (int i = 0; i < newMetaDataSimpleNodes.length; i++) {
            Simple newSimpleNode = newMetaDataSimpleNodes[i];
            Simple oldSimpleNode = findMatchingSimpleNode(context, oldMetaDataSimpleNodes, newSimpleNode);
            if (oldSimpleNode != null) {
                copy(newSimpleNode, oldSimpleNode);
            }
        }
    }

    /**
     * Given an Password element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Password newEle, Password oldEle) {
        newEle.setValue(oldEle.getValue());
    }

    /**
     * Given an PredictiveServer element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(PredictiveServer newEle, PredictiveServer oldEle) {
        newEle.setValue(oldEle.getValue());
    }

    /**
     * RepositoryObject elements are also never matched (see matches below), so this overload is
     * never reached through pairing.
     */
    public static final void copy(RepositoryObject newEle, RepositoryObject oldEle) {
        // Nothing is copied for RepositoryObject elements.
    }

    /**
     * Given a Simple element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Simple newEle, Simple oldEle) {
        newEle.setValue(oldEle.getValue());
    }

    /**
     * Given a Topic element, handle its value-copying.
     * @param newEle        The new element to copy values into
     * @param oldEle        The old element to copy values from
     */
    public static final void copy(Topic newEle, Topic oldEle) {
        newEle.setValue(oldEle.getValue());
    }

    /**
     * This is a linear scan in which the first match wins, so the order of old items decides ties.
     * It returns null when nothing matches or oldItems is empty. A wrapper is created for each old
     * item on every call.
     */
    protected static NodeItem findMatchingNodeItem(TemplateCopyContext context, NodeItem[] oldItems, NodeItem newNodeItem) {
        // NOTE: the NodeItemCopier implements the correct matches()
        NodeItemCopier newWrapper = NodeItemCopier.getWrapper(context, newNodeItem);
        for (int j = 0; j < oldItems.length; j++) {
            NodeItem oldNodeItem = oldItems[j];
            NodeItemCopier oldWrapper = NodeItemCopier.getWrapper(context, oldNodeItem);
            if (newWrapper.matches(oldWrapper)) {
                return oldNodeItem;
            }
        }
        return null;
    }
    
    protected static final Simple findMatchingSimpleNode(TemplateCopyContext context, Simple[] oldSimpleNodes, Simple newSimpleNode) {
        // Each simple is wrapped in a temporary NodeItem so that the NodeItemCopier matching rules
        // apply to it. The temporary item is not attached to either document.
        NodeItemCopier newCopier = NodeItemCopier.getWrapper(context, createNodeItem(newSimpleNode));
        for (int i = 0; i < oldSimpleNodes.length; i++) {
            Simple oldSimpleNode = oldSimpleNodes[i];
            NodeItemCopier oldCopier = NodeItemCopier.getWrapper(context, createNodeItem(oldSimpleNode));
            if (newCopier.matches(oldCopier)) {
                return oldSimpleNode;
            }
        }
        return null;
    }
    
    protected static NodeItem createNodeItem(Simple simple) {
        // A null simple yields a null item rather than an empty one.
        if (simple == null) {
            return null;
        }
        NodeItem item = new NodeItem();
        item.setSimple(simple);
        return item;
    }
    
    /**
     * Finds the value of the "Clementine.Processor.NodeId" simple inside the
     * output's OutputParameters node.
     * @param output        The output to search
     * @return the node id, or null if there is none
     */
    protected static final String getClementineProcessorNodeIdInOuput(Output output) {
        Node[] nodes = output.getNode();
        Node outputParametersNode = null;
        // A null node array is treated as having no nodes. Only the first OutputParameters node is
        // examined, even if more exist.
        for (int j = 0; nodes != null && j < nodes.length; j++) {
            if (OUTPUT_PARAMETERS_NODE_TYPE.equals(nodes[j].getObjectType())) {
                outputParametersNode = nodes[j];
                break;
            }
        }
        if (outputParametersNode != null) {
            Simple nodeIDSimple = TemplateParameters.getSimple(outputParametersNode, SIMPLE_NODE_NAME);
            // Null is returned when there is no NodeId simple, or when it has no value. In that
            // case matches(Output) falls back to names.
            return nodeIDSimple == null ? null : nodeIDSimple.getValue();
        } 
        return null;
    }

    // ---- matching code in comparing two elements ----

    /**
     * Given two elements, dispatch to the matching method for their common type.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(BaseparameterType newEle, BaseparameterType oldEle) {
        // Elements of different types never match, and neither do types not listed here.
        if (newEle instanceof com.qualara.execution.xml.Boolean && oldEle instanceof com.qualara.execution.xml.Boolean) {
            return matches((com.qualara.execution.xml.Boolean) newEle, (com.qualara.execution.xml.Boolean) oldEle);
        }
        else if (newEle instanceof Choice && oldEle instanceof Choice) {
            return matches((Choice) newEle, (Choice) oldEle);
        }
        else if (newEle instanceof Input && oldEle instanceof Input) {
            return matches((Input) newEle, (Input) oldEle);
        }
        else if (newEle instanceof Jdbc && oldEle instanceof Jdbc) {
            return matches((Jdbc) newEle, (Jdbc) oldEle);
        }
        else if (newEle instanceof Keywords && oldEle instanceof Keywords) {
            return matches((Keywords) newEle, (Keywords) oldEle);
        }
        else if (newEle instanceof Odbc && oldEle instanceof Odbc) {
            return matches((Odbc) newEle, (Odbc) oldEle);
        }
        else if (newEle instanceof Output && oldEle instanceof Output) {
            return matches((Output) newEle, (Output) oldEle);
        }
        else if (newEle instanceof Password && oldEle instanceof Password) {
            return matches((Password) newEle, (Password) oldEle);
        }
        else if (newEle instanceof PredictiveServer && oldEle instanceof PredictiveServer) {
            return matches((PredictiveServer) newEle, (PredictiveServer) oldEle);
        }
        else if (newEle instanceof RepositoryObject && oldEle instanceof RepositoryObject) {
            return matches((RepositoryObject) newEle, (RepositoryObject) oldEle);
        }
        else if (newEle instanceof Simple && oldEle instanceof Simple) {
            return matches((Simple) newEle, (Simple) oldEle);
        }
        else if (newEle instanceof Topic && oldEle instanceof Topic) {
            return matches((Topic) newEle, (Topic) oldEle);
        }
        return false;
    }

    /**
     * Given two Boolean elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(com.qualara.execution.xml.Boolean newEle, com.qualara.execution.xml.Boolean oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        // The new element's name must be non-null. A null old name simply yields false. The other
        // name-only matches below follow the same rule.
        return newName.equals(oldName);
    }
    
    /**
     * Given two Choice elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Choice newEle, Choice oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two Input elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Input newEle, Input oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two Jdbc elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Jdbc newEle, Jdbc oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two Keywords elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Keywords newEle, Keywords oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two Node elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Node newEle, Node oldEle) {
        // If two <node>'s have the same "objectType" value (or, lacking
        // one, the same name), they match, apart from the special cases below.
        if (newEle != null && oldEle != null) {
            // Names are used only when both object types are null. If exactly one is null, the
            // nodes do not match.
            String objectType1 = newEle.getObjectType();
            String objectType2 = oldEle.getObjectType();
            if (objectType1 ==null && objectType2 ==null) {
                objectType1 = newEle.getName();
                objectType2 = oldEle.getName();
            }
            if (objectType1 != null && objectType2 != null) {
                if (objectType1.equals(objectType2)) {
                    // For these object types, an equal type is not enough: the names must match
                    // too. A null name on the new node throws.
                    if (objectType1.equals("Scenario.Build.Specific") //$NON-NLS-1$
                            || objectType1.equals("Clementine.PEV.Input.EVNode") //$NON-NLS-1$
                            || objectType1.equals("Clementine.General.ApplicationView")) {    // minor special case: //$NON-NLS-1$
                        // make sure node type and Name matches:
                        String nodeType1 = newEle.getObjectType();
                        String nodeType2 = oldEle.getObjectType();
                        String nodeName1 = newEle.getName();
                        String nodeName2 = oldEle.getName();
                        if (objectType1.equals("Clementine.General.ApplicationView")) { //$NON-NLS-1$
		   			                // if the new node has a <simple name="Clementine.PEV.Input.EVNode.ID">,
		   			                // the old node must have the same value.
		   			                Simple evNodeSimple1 = TemplateParameters.getSimple(newEle, "Clementine.PEV.Input.EVNode.ID"); //$NON-NLS-1$
		   			                String evNodeId1 = (evNodeSimple1 == null ? null : evNodeSimple1.getValue());
		   			                Simple evNodeSimple2 = TemplateParameters.getSimple(oldEle, "Clementine.PEV.Input.EVNode.ID"); //$NON-NLS-1$
		   			                String evNodeId2 = (evNodeSimple2 == null ? null : evNodeSimple2.getValue());
		   			                // For an application view, a new node that carries an EV node
		   			                // id is decided by that id alone, and names are ignored. For
		   			                // example, ids "7" and "7" match even under different names,
		   			                // while a new id of "7" against an old node with no id does
		   			                // not match. Without a new id, the usual type and name check
		   			                // applies.
		   			                if (evNodeId1 != null) {
		   			                    return evNodeId1.equals(evNodeId2);
		   			                }
                        }
                        if (nodeType1.equals(nodeType2) && nodeName1.equals(nodeName2)) {
                            return true;
                        }

                        return false;
                    }
                    else if (objectType1.equals("Clementine.Parameters.Parameter")) { //$NON-NLS-1$
		                // Parameter nodes match only when their first items carry the same name.
		                // That name comes from the simple if present, otherwise from the password.
		                // Each parameter node must therefore have at least one item, and that
		                // first item must hold a simple or a password.
		                NodeItem nodeItem1= newEle.getNodeItem(0);
		                Simple simple1 = nodeItem1.getSimple();
		                Password password1 = null;
		                String name1 = ""; //$NON-NLS-1$
		                if (simple1 == null) {
		                    password1 = nodeItem1.getPassword();
		                    name1 = password1.getName();
		                }
		                else {
		                    name1 = simple1.getName();
		                }		                
		                NodeItem nodeItem2= oldEle.getNodeItem(0);
		                Simple simple2 = nodeItem2.getSimple();
		                Password password2 = null;
		                String name2 = ""; //$NON-NLS-1$
		                if (simple2 == null) {
		                    password2 = nodeItem2.getPassword();
		                    name2 = password2.getName();
		                }
		                else {
		                    name2 = simple2.getName();
		                }
		                if (!name1.equals(name2)) {
		                    return false;
		                }
                    }
                    // At this point both types are equal, so this returns true.
                    return objectType1.equals(objectType2);
                }
            }
        }
        return false;
    }
    
    /**
     * Given two Odbc elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Odbc newEle, Odbc oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }

    /**
     * Given two Output elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Output newEle, Output oldEle) {
        // Check the special case, where each output has a 
        // sub-node with objectType of Clementine.Results.Models.OutputParameters
        // and a sub-node of that with <Simple name="Clementine.Processor.NodeId" />
        // which must match:
        String newNodeId = getClementineProcessorNodeIdInOuput(newEle);
        String oldNodeId = getClementineProcessorNodeIdInOuput(oldEle);
        // Ids decide only when both outputs have one. If only one side has an id, the outputs fall
        // back to name comparison. For example, ids "a" and "b" do not match even when the names
        // are equal.
        if (newNodeId != null && oldNodeId != null) {
            // Each had a unique id, so check if they match:
            return newNodeId.equals(oldNodeId);
        }
        // Not the special case of having ids, so fall back to checking names:
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two Password elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Password newEle, Password oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two PredictiveServer elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(PredictiveServer newEle, PredictiveServer oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
    
    /**
     * Given two RepositoryObject elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(RepositoryObject newEle, RepositoryObject oldEle) {
        // RepositoryObject elements never match.
        return false;
    }

    /**
     * Given two Simple elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Simple newEle, Simple oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        String newType = newEle.getObjectType();
        String oldType = oldEle.getObjectType();

        // Special case the "Clementine.General.ApplicationView.Label" field:
        // it never matches, so its contents are never overlaid.
        //
        // NOTE WELL: Since the elements do not match here, 
        //            copy(Simple, Simple) will not be called for them.
        if (newName.equals("Clementine.General.ApplicationView.Label")) { //$NON-NLS-1$
            return false;
        }
        
        // A simple with objectType "Scenario.Build.Specific.Build.Name"
        // is never overwritten.
        if (newType != null && newType.equals("Scenario.Build.Specific.Build.Name")) { //$NON-NLS-1$
        	return false;
        }
        
        // A null old name yields false. A null new name throws.
        return newName.equals(oldName);
    }

    /**
     * Given two Topic elements, decide if they match.
     * @param newEle        The new element
     * @param oldEle        The old element
     * @return true if the two elements match
     */
    public static final boolean matches(Topic newEle, Topic oldEle) {
        String newName = newEle.getName();
        String oldName = oldEle.getName();
        return newName.equals(oldName);
    }
}
