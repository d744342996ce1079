package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Job;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.RepositoryObject;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.Simple;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.UIWorkTemplateCopierManager;
import com.qualara.mgmt.prms.ui.UIWorkTemplateMatcherManager;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Wrapper around XML template parameters.
 */
@PRMSuiCopyright (
		"\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Example Corp\r\n" +
		"\r\n" +
		"Example Corp Products: Collaboration and Deployment Services\r\n" +
		"\r\n" +
		"© Copyright Example Corp. 2000, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Example Corp.\r\n" +
		"\r\n" )
public class TemplateParameters
{
	private static final String OBJECTTYPE_VERSION_SUFFIX        = ".General.Version";
    private static final String OBJECTTYPE_GENERAL_SUFFIX        = ".General";
    private static final String OBJECTTYPE_FORMAT_VERSION_SUFFIX = ".General.TemplateVersion";

    private static final Logger c_log = Logger.getLogger( TemplateParameters.class );

    public static final String PARAMETERS_ATTR = "parameters";

    public static final String OBJECTYPE_GENERAL_COMPLETION = "General.Completion";

    public static final String NAME_GENERAL_COMPLETION = "General Completion";

    public static final String WARNING_EXPRESSION = "warningExpression";

    protected static UIWorkTemplateMatcherManager matcherManager = UIWorkTemplateMatcherManager.getInstance();

    protected static UIWorkTemplateCopierManager copierManager = UIWorkTemplateCopierManager.getInstance();

    private Job i_root;


	/**
     * Construct a parameter wrapper around the XML template text.
     **
     * @param template The XML text string that defines the template.
     **/
    public TemplateParameters( String template )
    {
        // A null template leaves the root null, and malformed XML also ends in a null root because
        // parsing logs the error and returns null. Most accessors then throw on first use.
        setTemplateParameters(template);
    }


	/**
     * Construct a parameter wrapper sharing the root of another wrapper.
     **
     * @param parameters A TemplateParameters object representing the template.
     **/
    public TemplateParameters( TemplateParameters parameters )
    {
        if (parameters != null)
        {
            // Only the reference is copied, so both wrappers hold the same Job and edits through
            // either are visible in both. A null argument leaves the root null.
            i_root = parameters.getRoot();
        }
    }

    /**
     ** Create a new instance of a TemplateParameters class.
     **
     ** @param  schedParams The schedParams parameter contains the ScheduleParameters for the instance of the
     ** TemplateParameters class
     **/
    public TemplateParameters( final ScheduleParameters schedParams )
    {
        this(schedParams, null, null,null,null);
    }

    /**
     ** Create a new instance of a TemplateParameters class.
     **
     ** @param  schedParams The schedParams parameter contains the ScheduleParameters for the instance of the
     ** TemplateParameters class
     ** @param  javaClass is the root node is set to the value of the javaClass variable
     ** @param  repositoryUrl is the root node is set to the value of the repositoryUrl variable
     ** @param  repositoryId is the root node is set to the value of the repositoryId variable
     ** @param  marker is the root node is set to the value of the marker variable
     **/
    public TemplateParameters( final ScheduleParameters schedParams, String javaClass, String repositoryUrl, String repositoryId, String marker )
    {


        // A null schedParams leaves the root null; the other arguments are stored as given, nulls
        // included.
        if (schedParams != null)
        {
        	Job job = new Job();
            job.setJavaClass(javaClass);
        	job.setRepositoryUrl(repositoryUrl);
        	job.setRepositoryId(repositoryId);
        	job.setMarker(marker);
        	job.setScheduleParameters(schedParams);
            i_root = job;
        }
    }

    // A null job is ignored and the current root is kept.
    public void setTemplateParameters( Job job )
    {
        if (job != null)
        {
            i_root = job;
        }
    }

    // A null template is ignored, but unparseable XML replaces the current root with null.
    public void setTemplateParameters( String template )
    {
        if (template != null)
        {
            i_root = parseJob(template);
        }
    }

    // Returns null on parse or validation failure after logging it; nothing is thrown to the
    // caller.
    private Job parseJob( String xml )
    {
        try
        {
            return (Job) Unmarshaller.unmarshal(
                    Job.class,
                    new StringReader(xml) );
        }
        catch (MarshalException e)
        {
            c_log.error("Error parsing template parameters", e);
        }
        catch (ValidationException e)
        {
            c_log.error("Unexpected structure of template parameters", e);
        }
        return null;
    }

    /**
     ** Get this template in XML form.
     **/
    public String getTemplateText()
    {
        // Marshalling errors are only logged, so on failure this returns whatever was written
        // before the error, possibly an empty string.
        StringWriter out = new StringWriter();
        try
        {
            Marshaller.marshal(i_root, out);
        }
        catch (MarshalException e)
        {
            c_log.error("Error writing template parameters", e);
        }
        catch (ValidationException e)
        {
            c_log.error("Error writing template parameters", e);
        }

        out.flush();
        return (out.toString());
    }

    /**
     **	Return the underlying wrapped structure.
     */
    public Job getRoot()
    {
        return i_root;
    }

    /**
     ** This method returns the Node structure for this Template.
     **/
    public Node[] getScheduleParameters()
    {
        // The root and its schedule parameters are dereferenced without checks, so a wrapper with
        // a null root throws here.
        return (i_root.getScheduleParameters().getNode() );
    }

    // The first node whose object type equals the argument wins; objectType must not be null.
    public Node getScheduleParameterNode(String objectType) {
        Node[] parameters = getScheduleParameters();
        for (int i = 0; (parameters != null) && (i < parameters.length); i++)
        {
            if (objectType.equals(parameters[i].getObjectType()))
            {
                return parameters[i];
            }
        }
        return null;
    }

    // Suffix match, first hit wins: ".General" matches any object type ending in ".General", but
    // not "X.General.Version". Every node must have a non-null object type.
    public Node getScheduleParameterNodeWithSuffix(String objectTypeSuffix)
    {
        Node[] parameters = getScheduleParameters();
        for (int i = 0; (parameters != null) && (i < parameters.length); i++)
        {
            if (parameters[i].getObjectType().endsWith(objectTypeSuffix))
            {
                return parameters[i];
            }
        }
        return null;
    }

    // Static form of the instance lookup with the same first-match rule; template must not be
    // null.
    public static Node getScheduleParameterNodeWithSuffix(TemplateParameters template, String objectTypeSuffix)
    {
        Node[] parameters = template.getScheduleParameters();
        for (int i = 0; (parameters != null) && (i < parameters.length); i++)
        {
            if (parameters[i].getObjectType().endsWith(objectTypeSuffix))
            {
                return parameters[i];
            }
        }
        return null;
    }

    /**
     ** This method looks through the nodeItems in a node looking for the choice that matches the
     ** objectType value and returns that choice.
     ** <p>
     ** @param  parent is a Node that you would like to search for a specific nodeItem, which is a member of the choice class.
     ** @param  objectType is the objectType value that you are looking for
     ** @return  Returns a choice with the same objectType value that was passed in
     **/
    public static Choice getChoice(Node parent, String objectType)
    {
        // parent must not be null. Items that are not choices are skipped.
        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            Choice choice = items[i].getChoice();
            if ((choice != null) && objectType.equals(choice.getObjectType()))
            {
                return choice;
            }
        }
        return null;
    }

    public static Choice getChoiceWithSuffix(Node parent, String objectTypeSuffix)
    {
        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            Choice choice = items[i].getChoice();
            if ((choice != null) && choice.getObjectType().endsWith(objectTypeSuffix))
            {
                return choice;
            }
        }
        return null;
    }

    // Unlike the other lookups, a null parent yields null; getFormatVersionSimple relies on this
    // when there is no General node.
    public static Simple getSimpleWithSuffix(Node parent, String objectTypeSuffix)
    {
        if (parent == null)
        {
            return null;
        }

        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            Simple simple = items[i].getSimple();
            if ((simple != null) && simple.getObjectType().endsWith(objectTypeSuffix))
            {
                return simple;
            }
        }
        return null;
    }

    /**
     ** This method looks through the nodeItems in a node looking for the node that matches the
     ** objectType value.
     ** <p>
     ** @param  parent is a Node that you would like to search for a specific nodeItem
     ** @param  objectType is the objectType value that you are looking for
     ** @return  Returns a node with the same objectType value that was passed in
     **/
    public static Node getNode(Node parent, String objectType)
    {
        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            Node node = items[i].getNode();
            if ((node != null) && objectType.equals(node.getObjectType()))
            {
                return node;
            }
        }
        return null;
    }
    
    // Collects every matching child node in document order; returns an empty array, never null,
    // when none match.
    public static Node[] getNodes(Node parent, String objectType)
    {
        NodeItem[] items = parent.getNodeItem();
        List<Node> list = new ArrayList<Node>();

        for (int i = 0; i < items.length; i++)
        {
            Node node = items[i].getNode();
            if ((node != null) && objectType.equals(node.getObjectType()))
            {
                list.add(node);
            }
        }
        return list.toArray(new Node[list.size()]);
    }

    /**
     ** Copy the values from the old nodes to the matching new nodes. This includes all child nodes.
     ** <p>
     ** @param newNodes the nodes that receive the values.
     ** @param oldNodes the nodes whose values are copied.
     **/
    public static void copyNodeValues(Node[] newNodes, Node[] oldNodes)
    {

        // A null newNodes array does nothing. New nodes without a match in oldNodes keep their own
        // values.
        for (int i = 0; ((newNodes != null) && (i < newNodes.length)); i++)
        {
            Node newNode = newNodes[i];
            // Each new node searches all old nodes independently, so one old node can supply
            // values to several new nodes.
            Node oldNode = findMatchingNode( oldNodes, newNode );
            if (oldNode != null)
            {
                copyNodeValues(newNode, oldNode);
            }
        }
    }

    /**
     ** Copy the values from the old nodes to the matching new nodes. This includes all child nodes.
     ** <p>
     ** @param newNodes New nodes
     ** @param oldNodes Old nodes
     **/
    public static void copyNodeValues(TemplateCopyContext context, Node[] newNodes, Node[] oldNodes)
    {
        for (int i = 0; ((newNodes != null) && (i < newNodes.length)); i++)
        {
            Node newNode = newNodes[i];
            Node oldNode = findMatchingNode(context, oldNodes, newNode);
            if (oldNode != null)
            {
                copyNodeValues(context, newNode, oldNode);
            }
        }
    }

    /**
     ** Copy the values from the old node to the new node. This includes all child nodes.
     ** <p>
     ** @param newNode New node
     ** @param oldNode Old node
     **/
    public static void copyNodeValues(TemplateCopyContext context, Node newNode, Node oldNode)
    {
        NodeItemCopierHelper.copy(context, newNode, oldNode);
    }

    /**
     ** Copy the values from the old node to the new node. This includes all child nodes.
     ** <p>
     ** @param newNode New node
     ** @param oldNode Old node
     **/
    public static void copyNodeValues(Node newNode, Node oldNode)
    {
        NodeItemCopierHelper.copy(newNode, oldNode);
    }


	/**
     ** Find the node that matches the newNode in the set of oldNodes.
     **
     ** @param oldNodes the array of nodes to compare
     ** @param newNode the target node that is being searched for
     **
     ** @return the node in the oldNodes array of nodes that matches newNode or null
     **         if there was no match.
     **/
    public static Node findMatchingNode(Node[] oldNodes, Node newNode)
    {
        for (int i = 0; ((oldNodes != null) && (i < oldNodes.length)); i++)
        {
            Node oldNode = oldNodes[i];

            if (nodeMataches(newNode, oldNode))
            {
                return oldNode;
            }
        }
        return (null);

    }

    /**
     ** Find the node that matches the newNode in the set of oldNodes.
     **
     ** @param oldNodes the array of nodes to compare
     ** @param newNode the target node that is being searched for
     **
     ** @return the node in the oldNodes array of nodes that matches newNode or null
     **         if there was no match.
     **/
    public static Node findMatchingNode(TemplateCopyContext context, Node[] oldNodes, Node newNode)
    {
        for (int i = 0; ((oldNodes != null) && (i < oldNodes.length)); i++)
        {
            Node oldNode = oldNodes[i];

            if (nodeMataches(context, newNode, oldNode))
            {
                return oldNode;
            }
        }
        return (null);
    }

    /**
     ** Compare objectType attributes of the nodeItems of both nodes
     **
     **/
    public static boolean nodeMataches(Node node1, Node node2)
    {
        // A null on either side never matches.
        if ((node1 == null) || (node2 == null))
        {
            return false;
        }

        return NodeItemCopierHelper.matches(node1, node2);
    }

    /**
     ** Compare the two nodes using the matcher registered for the content type,
     ** falling back to the default comparison when there is none.
     **/
    public static boolean nodeMataches(TemplateCopyContext context, Node node1, Node node2)
    {
        if ((node1 == null) || (node2 == null))
        {
            return false;
        }


        // The matcher is looked up by the template's content type and the new node, so the new
        // node drives which rule applies.
        ITemplateMatcher matcher = matcherManager.getMatcher(context.getContentType(), node1);
        if (matcher != null)
        {
            return matcher.matches(context, node1, node2);
        }
        else
        {
            // Default to w/o context
            return NodeItemCopierHelper.matches(node1, node2);
        }
    }

    /**
     ** Find the NodeItem that matches the newNodeItem in the set of oldItems
     **/
    public static NodeItem findMatchingNodeItem(NodeItem[] oldItems, NodeItem newNodeItem)
    {
        // oldItems must not be null; the first old item whose wrapper matches is returned.
        NodeItemCopier newWrapper = NodeItemCopier.getWrapper(newNodeItem);

        for (int i = 0; i < oldItems.length; i++)
        {
            NodeItem oldNodeItem = oldItems[i];

            NodeItemCopier oldWrapper = NodeItemCopier.getWrapper(oldNodeItem);
            if (newWrapper.matches(oldWrapper))
            {
                return oldNodeItem;
            }
        }
        return null;
    }

    /**
     ** This simple method returns the templates format version
     **/
    public static String getTempalteFormatVersion( TemplateParameters template )
    {
        // Null when the template has no General node or that node has no format version simple.
        Simple simple = getFormatVersionSimple( template );
        if (simple == null)
        {
            return null;
        }
        else
        {
            return (simple.getValue() );
        }
    }

	/**
     ** Merge the values of this template into the new one and replace this template
     ** with the merged result.
     **/
    public void copyTemplateValues(String newTemplateStr)
    {
        // newTemplateStr must be well-formed template XML; otherwise the new root is null and
        // reading the content type below throws.
        TemplateParameters newParameters = new TemplateParameters(newTemplateStr);

        if (TemplateDumper.isOpenDebug())
        {
            TemplateDumper.dump("newTemplate.xml", newTemplateStr);
            TemplateDumper.dump("oldTemplate.xml", this.getTemplateText());
        }

        String contentType = newParameters.getRoot().getScheduleParameters().getContentType();

        // Version label should not be copied to the new working template gen combo box
        Choice choice   = newParameters.getVersionChoice();
        // The new template's version selection is saved before the copy, which would otherwise
        // overwrite it with the old one, and is restored afterwards.
        String[] versionValue = (choice != null) ? choice.getValue() : null;

        Node newNodes[] = newParameters.getScheduleParameters();
        Node[] oldNodes = this.getScheduleParameters();

        // Add a simple primitive to handle changing template
        String oldTemplateFormatVersion = TemplateParameters.getTempalteFormatVersion(this);
        String newTempalteFormatVersion = TemplateParameters.getTempalteFormatVersion(newParameters);

        // The context takes the new template first, then this one. This template's text is
        // captured here, before the merge changes anything.
        TemplateCopyContext context = new TemplateCopyContext(
                newParameters,
                this,
                newTemplateStr,
                this.getTemplateText(),
                contentType,
                newTempalteFormatVersion,
                oldTemplateFormatVersion);
        TemplateParameters.copyNodeValues(context, newNodes, oldNodes);
        if (choice != null)
        {
            choice.setValue(versionValue);
        }

        // TODO code review: should not be necessary to convert back and forth
        // between in-memory representation and text.
        newTemplateStr = newParameters.getTemplateText();

        // Re-parsing gives this wrapper a fresh Job. Wrappers that shared the previous root
        // through the copy constructor keep the unmerged one.
        this.setTemplateParameters(newTemplateStr);

        if (TemplateDumper.isOpenDebug())
        {
            TemplateDumper.dump("mergedTemplate.xml", this.getTemplateText());
        }
    }

    /**
     ** Return the version choice of the General node.
     **/
    public Choice getVersionChoice()
    {
        // The first schedule node whose object type ends in ".General" is taken as the General
        // node.
        Node generalNode = getScheduleParameterNodeWithSuffix(OBJECTTYPE_GENERAL_SUFFIX);
        if (generalNode == null)
        {
            throw new IllegalStateException("Bad template, or out of sync with the server: no General node");
        }

        // May be null when the General node has no version choice.
        Choice choice = getChoiceWithSuffix(generalNode, OBJECTTYPE_VERSION_SUFFIX);
        return choice;
    }

    public static Simple getFormatVersionSimple( TemplateParameters template )
    {
        Node generalNode = getScheduleParameterNodeWithSuffix(template, OBJECTTYPE_GENERAL_SUFFIX);
        return TemplateParameters.getSimpleWithSuffix(generalNode, OBJECTTYPE_FORMAT_VERSION_SUFFIX);
    }

    /**
     ** This method looks through the nodeItems in a node looking for the simple that matches the
     ** objectType value and returns that node.
     ** <p>
     ** @param  parent is a Node that you would like to search for a specific nodeItem
     ** @param  objectType is the objectType value that you are looking for in the simple
     ** @return  Returns a simple with the same objectType value that was passed in
     **/
    public static Simple getSimple(Node parent, String objectType)
    {
        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            Simple simple = items[i].getSimple();
            // A simple matches on either its object type or its name.
            if ((simple != null) &&
                    (objectType.equals(simple.getObjectType()) || objectType.equals(simple.getName())))
            {
                return simple;
            }
        }

        return null;
    }

    /**
     ** This method looks through the nodeItems in a node looking for the repositoryObject that matches the
     ** objectType value and returns that repositoryObject.
     ** <p>
     ** @param  parent is a Node that you would like to search for a specific nodeItem
     ** @param  objectType is the objectType value that you are looking for in the repositoryObject
     ** @return  Returns a repositoryObject with the same objectType value that was passed in
     **/
    public static RepositoryObject getRepositoryObject(Node parent, String objectType)
    {
        NodeItem[] items = parent.getNodeItem();

        for (int i = 0; i < items.length; i++)
        {
            RepositoryObject repositoryObject = items[i].getRepositoryObject();
            // A repository object matches on either its object type or its name.
            if ((repositoryObject != null) &&
                    (objectType.equals(repositoryObject.getObjectType()) || objectType.equals(repositoryObject.getName())))
            {
                return repositoryObject;
            }
        }

        return null;
    }


	/**
     ** This method looks through the nodeItems in a node looking for the choice that matches the
     ** objectType value and returns the 'display' value for that choice.
     ** <p>
     ** @param  parent is a Node that you would like to search for a specific nodeItem
     ** @param  objectType is the objectType value that you are looking for
     ** @return  Returns the display value that was selected for the Choice item that is a
     **	decendant of the parent node looked for by objectType
     **/
    public static String findDispayFromChoice(Node parent, String objectType)
    {
        String displayVal = null;

        Choice choice = TemplateParameters.getChoice(parent, objectType);
        if (choice != null)
        {
            String[] vals = choice.getValue();
            // Only the first selected value is looked up. A null, empty or blank selection yields
            // null, as does a value that matches no item.
            if (vals != null && vals.length > 0 && vals[0].length() > 0)
            {
                for (int i = 0; i < choice.getItemCount(); i++)
                {
                    String val = choice.getItem(i).getValue();
                    if (val.equals(vals[0]))
                    {
                        displayVal = choice.getItem(i).getDisplay();
                        break;
                    }
                }
            }
        }
        return displayVal;
    }
}
