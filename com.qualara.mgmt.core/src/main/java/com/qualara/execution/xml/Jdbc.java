/*
 * Holds the settings of a JDBC data source parameter: driver class name, connection URL, user,
 * password and one more name, all stored as given strings. No connection is opened and no value is
 * validated here.
 */
package com.qualara.execution.xml;

/**
 * A JDBC data source parameter of a step template.
 */
public class Jdbc extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_javaClass;
	private String i_jdbcURL;
	private String i_user;
	private String i_password;
	private String i_rdmName;

	public String getJavaClass() { return i_javaClass; }
	public void setJavaClass(String javaClass) { i_javaClass = javaClass; }
	public String getJdbcURL() { return i_jdbcURL; }
	public void setJdbcURL(String jdbcURL) { i_jdbcURL = jdbcURL; }
	public String getUser() { return i_user; }
	public void setUser(String user) { i_user = user; }
	public String getPassword() { return i_password; }
	public void setPassword(String password) { i_password = password; }
	public String getRdmName() { return i_rdmName; }
	public void setRdmName(String rdmName) { i_rdmName = rdmName; }
}
