/*
 * Gathers string constants used as property-bag keys for connection details, prompt-property flags
 * and a few metadata names, with no state or behaviour of its own. Callers read and write bag
 * entries through these fields so each key's text is spelled in one place, and changing a value
 * changes the key every such bag uses.
 */
package com.dranetor.sdk.occa.report.lib;

//class to contain all the PropertyBag keys
public  final class PropertyBagHelper
{
    //Connection info
	public static final String CONNINFO_DATABASE_DLL		= "Database DLL";
	public static final String CONNINFO_SSO_ENABLED         = "SSO Enabled";
	public static final String CONNINFO_SERVER_TYPE    		= "Server Type";
	public static final String CONNINFO_SERVER_NAME	    	= "Server Name";
	public static final String CONNINFO_DATABASE_NAME  		= "Database Name";
	public static final String CONNINFO_CONNECTION_STRING 	= "Connection String";
	public static final String CONNINFO_URI    		 		= "URI";
	/**
	 * Keys in this group carry a QE_ prefix and no spaces, unlike the spaced keys above, so a
	 * lookup must use the exact style of each key.
	 */
	public static final String CONNINFO_CRQE_DATABASETYPE 			= "QE_DatabaseType";
	public static final String CONNINFO_CRQE_SERVERDESCRIPTION 	    = "QE_ServerDescription";
	public static final String CONNINFO_CRQE_SQLDB 					= "QE_SQLDB";
	public static final String CONNINFO_CRQE_LOGONPROPERTIES 		= "QE_LogonProperties";
	public static final String CONNINFO_CRQE_DATABASENAME 			= "QE_DatabaseName";
	/**
	 * Key for the JDBC driver class name; it pairs with the connection URL key on the next line.
	 */
	public static final String CONNINFO_JDBC_DATABASECLASSNAME 		= "Database Class Name";
	public static final String CONNINFO_JDBC_CONNECTION_URL 		= "Connection URL";
    public static final String CONNINFO_DATASOURCE_TYPE	= "Data Source Type";

	//PromptProperty property strings
	public static final String PROMPTPROPERTY_INCLUDEONDEMANDSUBREPORT				="IncludeOndemandSubreport";
	/**
	 * Prompt keys are single camel-case words with no spaces, unlike the connection keys.
	 */
	public static final String PROMPTPROPERTY_REPORTNAME							="ReportName";
	public static final String PROMPTPROPERTY_ALL									="All";
    public static final String PROMPTPROPERTY_INCLUDEMETADATASUBCONNECTIONS			="IncludeMetaDataSubConnections";
    public static final String PROMPTPROPERTY_INCLUDEOLAPCONNECTIONS			    ="IncludeOlapConnections";

	//Metadata strings

    //to identify a text object
	public static final String TEXTOBJECT = "TextObject";
    //property for internal representation of the graphics objects
    public static final String GRAPHICS2D_OBJECT = "Graphics2DObject";

    public static final String FIRST_BASELINE                       = "FirstBaseLine";

    /**
     * Spaced like the connection keys, though it sits among the metadata names.
     */
    public static final String JNDI_OPTIONALNAME 					= "JNDI Datasource Name";
}
