/*
 * Describes an output file parameter. On top of the common name, object type and description, it
 * holds the target path, its default, the system type, two flags, the nodes that describe where
 * the file comes from, an access control list and the repository metadata to store it with. The
 * flags are primitive booleans and read as false until set; the other references may be null. Node
 * arrays are copied in and out, while the access control list and metadata objects are shared by
 * reference.
 */
package com.qualara.execution.xml;

import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.repository.schema.AccessControlList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An output file of a step template, with the permissions and repository metadata it is
 * stored with; its nodes describe where the file comes from.
 */
public class Output extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private String i_default;
	private OutputSystemTypeType i_systemType;
	/**
	 * The flag is only stored here; whether a timestamp is added to the name is decided by the
	 * code that reads it.
	 */
	private boolean i_createTimeStampedName;
	private boolean i_needsFolder;
	private List<Node> i_node = new ArrayList<Node>();
	private AccessControlList i_accessControlList;
	private RepositoryMetaData i_repositoryMetaData;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public String getDefault() { return i_default; }
	public void setDefault(String defaultValue) { i_default = defaultValue; }
	public OutputSystemTypeType getSystemType() { return i_systemType; }
	public void setSystemType(OutputSystemTypeType systemType) { i_systemType = systemType; }
	public boolean getCreateTimeStampedName() { return i_createTimeStampedName; }
	public void setCreateTimeStampedName(boolean createTimeStampedName) { i_createTimeStampedName = createTimeStampedName; }
	public boolean getNeedsFolder() { return i_needsFolder; }
	public void setNeedsFolder(boolean needsFolder) { i_needsFolder = needsFolder; }
	public Node[] getNode() { return i_node.toArray(new Node[i_node.size()]); }
	public int getNodeCount() { return i_node.size(); }
	public void addNode(Node node) { i_node.add(node); }
	public void setNode(Node[] node) { i_node = new ArrayList<Node>(Arrays.asList(node)); }
	public AccessControlList getAccessControlList() { return i_accessControlList; }
	public void setAccessControlList(AccessControlList accessControlList) { i_accessControlList = accessControlList; }
	public RepositoryMetaData getRepositoryMetaData() { return i_repositoryMetaData; }
	public void setRepositoryMetaData(RepositoryMetaData repositoryMetaData) { i_repositoryMetaData = repositoryMetaData; }
}
