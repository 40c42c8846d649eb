package com.dranetor.reports.reportdefinition.formulafunctions;

import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.SpecialFieldType;
import com.dranetor.reports.reportdefinition.FormulaClient;

/* 
A Formula Function implementation for a formula function with no parameters,
and where the report definition is used to extract the specified attribute.
*/ 
public class DefaultAttributeFunction extends FormulaFunctionBase
{
	// our macro attribute type
	private SpecialFieldType attribute;
	
    /**
    *  Create this function with the given parameters 
    *
    * @param name the name of this function, with no parameters
    * @param description the description of this function
    * @param attribute the macro attribute fetched from the report definition
    */
	public DefaultAttributeFunction(String name, String description, SpecialFieldType attribute)
	{
		// Takes no arguments, and the attribute is stored without a null check. On evaluation the
		// environment's client must be a reportdefinition FormulaClient, or the call fails with
		// "NoDefaultAttribute". Its definition is then cast to ReportDefinition unchecked, so any
		// other definition type throws ClassCastException. The result is the report object
		// factory's findRow for the stored attribute, returned unchanged.
		super(name, description, CommonArguments.noArguments);
		
		// save parameters
		this.attribute = attribute; 
	}

    /**
     * This method performs the derived function call, thus providing the actual functionality of the Function.
     * @param args Array of arguments, pre-checked to match the specification.
     * @param fe Provides the function with any supporting context information or services
     *
     * @return  The result of the function call.
     */
    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment fe) throws FormulaFunctionCallException
    {
    	//	check that the formula client is a formula client
    	if(!(fe.getFormulaClient() instanceof FormulaClient))
    		throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoDefaultAttribute");
    		
    	//	cast to a report client for our utility functions
    	FormulaClient rc = (FormulaClient)fe.getFormulaClient();
    	
    	//	get the report definition from the client
		ReportDefinition rd = (ReportDefinition)rc.getReportDefinition();
    	
    	// delegate fetch to the report definition
    	return rd.getObjectFactory().findRow(attribute);
    }
}
