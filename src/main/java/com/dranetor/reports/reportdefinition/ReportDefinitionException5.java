/*
 * Exception type for report definition errors. Each constructor hands its arguments unchanged to
 * the matching CrystalException constructor. These take a resource factory and a string,
 * optionally with an extra object and a cause, or copy another CrystalException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

public class ReportDefinitionException5 extends CrystalException
{
    public ReportDefinitionException5(CrystalResourcesFactory crystalresourcesfactory, String s)
    {
        super(crystalresourcesfactory, s);
    }

    public ReportDefinitionException5(CrystalResourcesFactory crystalresourcesfactory, String s, Throwable throwable)
    {
        super(crystalresourcesfactory, s, throwable);
    }

    public ReportDefinitionException5(CrystalResourcesFactory crystalresourcesfactory, String s, Object obj)
    {
        super(crystalresourcesfactory, s, obj);
    }

    public ReportDefinitionException5(CrystalResourcesFactory crystalresourcesfactory, String s, Object obj, Throwable throwable)
    {
        super(crystalresourcesfactory, s, obj, throwable);
    }

    /**
     * Creates a copy of the given exception.
     **/
    public ReportDefinitionException5(CrystalException original)
    {
        super(original);
    }
}
