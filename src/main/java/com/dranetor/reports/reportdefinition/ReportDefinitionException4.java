package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * <p>Exception that passes its message, parameters and cause on to ReportDefinitionException.</p>
 */
public class ReportDefinitionException4 extends ReportDefinitionException
{
    /**
     * <p>Constructor that accepts  user message.</p>
     * @param paramMsgName is a string in the resources object file.
     */
    public ReportDefinitionException4( CrystalResourcesFactory paramFactory, String paramMsgName )
    {
        // Every constructor forwards its arguments unchanged to ReportDefinitionException. This
        // class adds no state, so message lookup and formatting happen there.
        super( paramFactory, paramMsgName );
    }

    /**
     * <p>Constructor that accepts an internal error message and an error cause.</p>
     * @param paramMsgName is a string in the resources object file.
     * @param causedBy the object that caused the exception.
     */
    public ReportDefinitionException4( CrystalResourcesFactory paramFactory, String paramMsgName, Throwable causedBy )
    {
        super( paramFactory, paramMsgName, causedBy );
    }


    /**
     * <p>Constructor that accepts an internal error message and an object containing one parameter to apply to the message.</p>
     *
     * @param paramMsgName is a string in the resources object file.
     * @param param the parameter to apply to the message.
     */
    public ReportDefinitionException4( CrystalResourcesFactory paramFactory, String paramMsgName, Object param )
    {
        // A Throwable passed as the third argument binds to the causedBy overload, because Java
        // picks the more specific type. Cast it to Object to use it as a message parameter.
        super( paramFactory, paramMsgName, param );
    }


    /**
     * <p>Constructor that accepts an internal error message, a parameter to apply to the message and an error cause.</p>
     *
     * @param paramMsgName is a string in the resources object file.
     * @param param the parameter to apply to the message.
     * @param causedBy the object that caused the exception.
     */
    public ReportDefinitionException4( CrystalResourcesFactory paramFactory, String paramMsgName, Object param, Throwable causedBy )
    {
        super( paramFactory, paramMsgName, param, causedBy );
    }


    /**
     * <p>Constructor that wraps another CrystalException.</p>
     *
     * @param cause the object that caused the exception.
     */
    public ReportDefinitionException4( CrystalException cause )
    {
        // This wraps an existing CrystalException instead of naming a resource message.
        super( cause );
    }
}
