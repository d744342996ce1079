/*
 * Holds the settings of an ODBC data source parameter: data source name, user, password and table,
 * each a string stored as given. Nothing here connects or checks the values.
 */
package com.qualara.execution.xml;

/**
 * An ODBC data source parameter of a step template.
 */
public class Odbc extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_dsn;
	private String i_user;
	private String i_password;
	private String i_table;

	public String getDsn() { return i_dsn; }
	public void setDsn(String dsn) { i_dsn = dsn; }
	public String getUser() { return i_user; }
	public void setUser(String user) { i_user = user; }
	public String getPassword() { return i_password; }
	public void setPassword(String password) { i_password = password; }
	public String getTable() { return i_table; }
	public void setTable(String table) { i_table = table; }
}
