/*
 * Wraps one entry of a Node in one field per kind: a nested Node, or a parameter of one of twelve
 * types. Each setter writes only its own field and leaves the others as they are, so a reader
 * finds the entry by testing the getters for a non-null value. Setting a second field keeps the
 * first, and an item with no field set reads as null from every getter.
 */
package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * One entry of a node: a nested node or one parameter (exactly one of them is set).
 */
public class NodeItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The nested node lets an item hold a whole subtree, which makes the structure recursive.
	 */
	private Node i_node;
	/**
	 * This is the package's own Boolean parameter class, not java.lang.Boolean, because a class in
	 * the same package shadows the implicitly imported java.lang one.
	 */
	private Boolean i_boolean;
	private Choice i_choice;
	private Input i_input;
	private Jdbc i_jdbc;
	private Keywords i_keywords;
	private Odbc i_odbc;
	private Output i_output;
	private Password i_password;
	private PredictiveServer i_predictiveServer;
	private RepositoryObject i_repositoryObject;
	private Simple i_simple;
	private Topic i_topic;

	public Node getNode() { return i_node; }
	public void setNode(Node node) { i_node = node; }
	public Boolean getBoolean() { return i_boolean; }
	public void setBoolean(Boolean booleanValue) { i_boolean = booleanValue; }
	public Choice getChoice() { return i_choice; }
	public void setChoice(Choice choice) { i_choice = choice; }
	public Input getInput() { return i_input; }
	public void setInput(Input input) { i_input = input; }
	public Jdbc getJdbc() { return i_jdbc; }
	public void setJdbc(Jdbc jdbc) { i_jdbc = jdbc; }
	public Keywords getKeywords() { return i_keywords; }
	public void setKeywords(Keywords keywords) { i_keywords = keywords; }
	public Odbc getOdbc() { return i_odbc; }
	public void setOdbc(Odbc odbc) { i_odbc = odbc; }
	public Output getOutput() { return i_output; }
	public void setOutput(Output output) { i_output = output; }
	public Password getPassword() { return i_password; }
	public void setPassword(Password password) { i_password = password; }
	public PredictiveServer getPredictiveServer() { return i_predictiveServer; }
	public void setPredictiveServer(PredictiveServer predictiveServer) { i_predictiveServer = predictiveServer; }
	public RepositoryObject getRepositoryObject() { return i_repositoryObject; }
	public void setRepositoryObject(RepositoryObject repositoryObject) { i_repositoryObject = repositoryObject; }
	public Simple getSimple() { return i_simple; }
	public void setSimple(Simple simple) { i_simple = simple; }
	public Topic getTopic() { return i_topic; }
	public void setTopic(Topic topic) { i_topic = topic; }
}
