package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.Set;

/**
 * Package-private constructor, so subclasses can only be declared in this package.
 */
public abstract class ReportObjectBase
{
    ReportObjectBase() {}


    
    /**
     * @return the appropraite model associated with this ReportObjectBase 
     */
    public abstract DataField2 getModel();
    
    /**
     * @return the appropraite definition associated with this ReportObjectBase 
     */
    public abstract DataField2 getDefinition();
    


    abstract void clearCache();

    /**
     * Apply cached data onto the format tree.
     *
     * @param primaryArea Primary area in the format tree to apply cached data to.
     */
    abstract void applyToFormat(ArchiveWriter primaryArea, ReportContext2 context)
        throws SaveLoadException, ArchiveFormatException;



    abstract void applyToLayout(ArchiveReader rdfmt,
        ReportDefinition reportDef, GroupArea.Group group)
        throws SaveLoadException, ArchiveFormatException;



    /**
     * @return TRUE if this object is linked to a data source.
     */
    public boolean isLinked()
    {
        return false;
    }


    /**
     * @return TRUE if this object has no content defined.
     */
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * @return True if this object still waits to be bound to its field.
     */
    public boolean isPending()
    {
        return false;
    }

    /**
     * @return True if this object is visible.
     */
    public boolean isVisible()
    {
        return false;
    }


    /**
     * Attach a listener.
     * @param listener
     */
    void attachListener(final ReportElement listener){}

    /*---------------------------------------
     *        Dependancies
     *--------------------------------------*/

    /**
     * Update all the dependents of this report object.
     */
    void updateDependents(final Set controls, final boolean byUserCommand){}


   
    /*---------------------------------------
     *        Rendering
     *--------------------------------------*/
    
    /**
     * Writes this object's state to the visitor.
     * @param v the visitor
     * @throws SaveLoadException if the state cannot be written.
     * @throws ArchiveFormatException if the archive's records are not as expected.
     */
    public abstract void visit(ArchiveWriter v) throws SaveLoadException,ArchiveFormatException;
 

    /**
     * Reads this object's state, as visit wrote it, into the target element.
     * 
     * @param archive the object reader 
     * @param target The element to render into
     */   
    public abstract void renderTo(ArchiveReader archive, ReportObjectFactory factory, ReportElement target) throws SaveLoadException,ArchiveFormatException;

}
