package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.reportdefinition.EvaluationState;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.ElementProvider;

/** 
 * The StateHolder holds a reference to an evaluation state
 */
public class StateHolder implements ElementProvider
{
	/**
	 * The held evaluation state
	 */
	private EvaluationState state;
	
	/**
	 * Constructor to create a new state for the given factory
	 */
	StateHolder (ReportObjectFactory objFactory)
	{
		// Each holder owns one state bound to the given factory. getElement always returns that
		// same instance.
		state = new EvaluationState(objFactory);
	}
	
	/**
	 * Gets the state object associated with the holder
	 * @return The state object
	 */
	public EvaluationState getElement()
	{
		return state;
	}

}
