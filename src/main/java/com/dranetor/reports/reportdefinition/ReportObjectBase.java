package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.RenderException;
import com.dranetor.reports.common.format.AreaNotCachedException;
import com.dranetor.reports.common.format.FormatVisitor;
import com.dranetor.reports.common.format.ObjectArchiver;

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
    abstract void applyToFormat(com.dranetor.reports.common.format.FormatArea primaryArea, ReportContext2 context)
        throws RenderException, AreaNotCachedException;



    abstract void applyToLayout(com.dranetor.reports.common.format.LayoutFormat rdfmt,
        ReportDefinition reportDef, GroupArea.Group group)
        throws RenderException, AreaNotCachedException;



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
     * Object visitor.
     * @param v the visitor
     * @throws RenderException on exception.
     * @throws AreaNotCachedException if not all sub-areas are available in the cache.
     */
    public abstract void visit(FormatVisitor v) throws RenderException,AreaNotCachedException;
 

    /**
     * Renders this object into the target element via the object archiver.
     * 
     * @param archive the object archiver 
     * @param target The element to render into
     */   
    public abstract void renderTo(ObjectArchiver archive, ReportObjectFactory factory, ReportElement target) throws RenderException,AreaNotCachedException;

}
