/*
 * Exception that carries a list of conflicts along with the message resource and detail handled by
 * CrystalException. Only the two constructors that take a list set it. The nested-exception
 * constructors leave it null.
 */
package com.dranetor.reports.reportdefinition.datainterface.fieldlink;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

import java.util.List;

public class MappingConflictException
    extends CrystalException
{
    private final List conflicts;

    public MappingConflictException(CrystalResourcesFactory moResFact, String moMsgID,
        List conflicts)
    {
        super(moResFact, moMsgID);
        // Kept by reference as passed; a null argument behaves like the nested-exception forms.
        this.conflicts = conflicts;
    }

    public MappingConflictException(CrystalResourcesFactory moResFact, String moMsgID,
        Object moDetail, List conflicts)
    {
        super(moResFact, moMsgID, moDetail);
        this.conflicts = conflicts;
    }

    public MappingConflictException(CrystalResourcesFactory moResFact, String moMsgID,
        Throwable moNestedException)
    {
        super(moResFact, moMsgID, moNestedException);
        this.conflicts = null;
    }

    public MappingConflictException(CrystalResourcesFactory moResFact, String moMsgID,
        Object moDetail,Throwable moNestedException)
    {
        super(moResFact, moMsgID, moDetail, moNestedException);
        this.conflicts = null;
    }

    public List getConflicts()
    {
        return this.conflicts;
    }

    public boolean hasNoConflicts()
    {
        // True only for a null list, so an empty list passed in still counts as having conflicts.
        return this.conflicts == null;
    }
}
