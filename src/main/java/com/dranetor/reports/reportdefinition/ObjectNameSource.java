package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.reportdefinition.datainterface.DataInterfaceException;

/**
 * Supplies the name or names of an object.
 */
public interface ObjectNameSource 
{
	/**
	 * This function may throw a DataInterfaceException if the name cannot be derived
	 */
	String getName() throws DataInterfaceException;
	
	/**
	 * This function may throw a DataInterfaceException if the names cannot be derived
	 */
	String[] getNames() throws DataInterfaceException;
}
