package com.dranetor.reports.reportdefinition;

import java.util.List;
import java.util.Set;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/** 
 * This class represents a Running Total Field.
 */
public class RunningTotalFieldDefinition extends AbstractFieldDef
{
    /** 
     * Describes when the running total will be reset.
     */
    private RunningTotalCondition resetCondition = null;

    /** 
     * Describes when the running total will be evaluated.
     */
    private RunningTotalCondition evalCondition = null;

    /**
     * Marks running totals in formula text. For example, short name "Total" gives formula form
     * "{#Total}" and prefixed name "#Total".
     */
    static final char FIELD_PREFIX_CHAR = '#';


    /** 
     * Constructs a Running Total Field.
     * No condition is set for reset condition or for evaluate
     * @param rc the report context
     */
    protected RunningTotalFieldDefinition(ReportContext2 rc)
    {
        super(rc);
    }
    

    /** 
     * Constructs a Running Total Field.
     * 
     * @param rc             the report context
     * @param dfd1           first DataFieldDefinition in pair
     * @param operation      summary operation to be used on the pair of field
     *                       definitions.
     * @param dfd2           second DataFieldDefinition in pair
     * @param position       position in section that the summary appears.
     * @param name           name of the field
     * @param resetCondition when the running total is reset
     * @param evalCondition  when the running total is eval'd
     */
    RunningTotalFieldDefinition(ReportContext2 rc,DataField2 dfd1, SummaryOperation operation, 
                                DataField2 dfd2, int position, String name,
                                RunningTotalCondition resetCondition,
                                RunningTotalCondition evalCondition)
    {
        super( rc, dfd1, operation, dfd2, position);
        setName(name);
        this.setResetCondition(resetCondition);
        this.setEvalCondition(evalCondition);
    }

    /**
     * Takes new settings: the fields, the operation and its parameter and the two conditions.
     */
    void update(DataField2 dfd1, SummaryOperation operation, DataField2 dfd2, int position,
                RunningTotalCondition resetCondition, RunningTotalCondition evalCondition)
    {
        setSummarizedField(dfd1);
        setSecondaryField(dfd2);
        this.operation = operation;
        this.position = position;
        this.setResetCondition(resetCondition);
        this.setEvalCondition(evalCondition);
    }

    /**
     * Each setter detaches this field from the old condition and clears its references before the
     * base reset runs.
     */
    void resetConditions()
    {
        this.setEvalCondition(null);
        this.setResetCondition(null);
        super.resetConditions();
    }
    /**
     * Obtains the Result Type of the <code>RunningTotalFieldDefinition</code>.
     *
     * @return A FieldDescriptor of this Running Total Field Definition
     */
    public FieldDescriptor getDescriptor()
    {
        return fieldId;
    }
    
    /**
     * Check that this is a <code>RunningTotalFieldDefinition</code>.
     */
    public boolean isRunningTotalField()
    {
        return true;
    }

    /** 
     * Get the reset condition on this running total.
     */
    public RunningTotalCondition getResetCondition()
    {
        return this.resetCondition;
    }

    /**
     * Sets the reset condition on the running total.
     *
     * @param cond The condition on which to reset this running total.
     */
    void setResetCondition(RunningTotalCondition cond)
    {
        // The previous condition stops notifying this field and drops its references before being
        // replaced. Passing null just clears it.
        if ( resetCondition != null )
        {
            resetCondition.removeChangeListener(this);
            resetCondition.clearReferences();
        }
        resetCondition = cond;
        if ( resetCondition != null )
            resetCondition.addChangeListener(this);
    }


    /**
     * Whether the running total is reset or evaluated on a condition rather than on every record.
     */
    public boolean usesCondition()
    {
        return resetCondition != null && resetCondition.getConditionType() != RunningTotalCondition.ConditionType.NO_CONDITION
            || evalCondition != null && evalCondition.getConditionType() != RunningTotalCondition.ConditionType.NO_CONDITION;
    }

    /**
     * Obtains the Evaluation Condition of the <code>RunningTotalFieldDefinition</code>.
     *
     * @return The RunningTotalCondition that represents the Evaluation Criteria
     * for a Running Total.
     */
    public RunningTotalCondition getEvalCondition()
    {
        return this.evalCondition;
    }

    /** 
     * set the evaluation condition on this running total
     * 
     * @param cond The condition on which to evaluate this running total.
     */
    void setEvalCondition(RunningTotalCondition cond )
    {
        if ( evalCondition != null )
        {
            evalCondition.removeChangeListener(this);
            evalCondition.clearReferences();
        }
        evalCondition = cond;
        if ( evalCondition != null )
            evalCondition.addChangeListener(this);
    }

    /** 
     * When one of the data fields changes structurally, the owning Field Item
     * is updated for this running total.
     * 
     * @param obj the changed object
     * @param event the change event
     * @param oldValue the previous value
     */
    public void onChange( Object obj, ChangeType event, Object oldValue)
    {
        // A structural change is event type 2 on either data field. It is decided before the base
        // call, and owner must then be a FieldItem.
        boolean structuralChange = (( obj == dataField1 ) || (obj == dataField2)) && event.getCode() == 2;
        super.onChange( obj, event, oldValue);
        if ( structuralChange )
        {
            Assertions.check( owner instanceof FieldItem );
            ((FieldItem)owner).updateRunningTotalField(this);
        }
    }

    /**
     * overrides IFormulaDefinition.getFormulaForm.
     * Returns the formula form of the field (wrapped in curly braces)
     *
     * @return A string that contains the formula for the field
     */
    public String getFormulaForm()
    {
        return "{" + FIELD_PREFIX_CHAR + getShortName() + "}"; // $NON-NLS-1$ $NON-NLS-2$
    }

    /**
     * Obtain the prefixed name of this <code>RunningTotalFieldDefinition</code>.
     * <p>
     * That is the type character denoting a <code>RunningTotalFieldDefinition</code>
     * followed by the short name of this field.
     *
     * @return The prefixed name of the field.
     */
    String getPrefixedName()
    {
        String  name = getShortName();
        return FIELD_PREFIX_CHAR+name;
    }
    /** 
     * overrides getName in class AbstractFieldDef
     * 
     * @return String
     */
    public String getName()
    {
        // The name reported is always the display name.
        return getDisplayName();
    }

    /**
     * The alias where the running total has one, otherwise the name it was given.
     */
    String getDisplayName()
    {
        return getAlias() != null && getAlias().length() > 0 ? getAlias() : getFieldName();
    }

    /** 
     * Override that returns a readable display of this field, which is 
     * name: dataField1 operation dataField2
     * 
     * @return pretty string of field
     */
    public String getDescription()
    {
        // The description is empty when there is no first field or its text is empty. The second
        // field is optional.
        if( dataField1 == null )
            return "";
        
        String field1= dataField1.getDisplayText();
        if( field1.equals( "" ))
            return "";
        String field2= "";
        if( dataField2 != null)
            field2 = dataField2.getDisplayText();
        
        String description=    describeOperation( field1, field2);
        
        return getDisplayName()+": "+description;// $NON-NLS-1$
    }

    /** 
     * Gets the local version of the formula text which specifies the contents of this field 
     * 
     * @return String local version of the formula text
     */
    public String getFormulaText()
    {
        return super.buildFormulaText( FIELD_PREFIX_CHAR );
    }

    /**
     * Returns true if the base field depends on summary fields, or if the
     * reset condition or evaluation condition depends on data.
     * @return A true value if this object depends on summary fields, false if not.
     */
    public boolean usesSummaries()
    {
        if ( super.usesSummaries() )
            return true;

        // Data-dependent reset or evaluation conditions count as using summaries, even when the
        // base field does not.
        if ( resetCondition != null && resetCondition.dependsOnData())
            return true;

        if ( evalCondition != null && evalCondition.dependsOnData())
            return true;
        
        return false;
    }

       // recursion safeguard
    private boolean evaluating = false;
    /**
     * Collects all field references which this RTF definition depends upon.
     * 
     * @param fieldRefs This set is filled with field references, if any.
     * @param flags section flags used while collecting the references.
     */
	public void collectDependencies ( Set fieldRefs, SectionFlags flags )
		throws DependencyException
	{
		try
		{
			// Re-entry while collecting means the references loop back to this field. The outer
			// finally always clears the flag, even when an exception is thrown.
			if ( evaluating )
				reportCircularReference();
			evaluating = true;
            boolean printOnFirstPage = flags.printOnFirstPage;
            try
            {
                // Base references are collected with printOnFirstPage forced true. The caller's
                // value is restored even on exception, so the conditions below see the original
                // flags.
                flags.printOnFirstPage = true;
                super.collectDependencies(fieldRefs, flags);
            }
            finally
            {
                flags.printOnFirstPage = printOnFirstPage;
            }
			if ( resetCondition != null )
				resetCondition.collectReferences(fieldRefs, flags);
			if ( evalCondition != null )
				evalCondition.collectReferences(fieldRefs, flags);
		}
		finally
		{
			evaluating = false;
		}
    }



    // --------------- persistence implementation --------------------------

    /**
     * Saves the contents of the <code>RunningTotalFieldDefinition</code> in the binary archive.
     *
     * @param arch A binary archive.
     *
     * @exception SaveLoadException
     * Thrown if a condition is missing or an archive error occurs.
     */
    void save(ArchiveWriter arch) throws SaveLoadException, ArchiveException
    {
        // Record layout is base fields, reset body, eval body, then a false boolean, matching the
        // read order in loadFields. Both conditions are required; if one is missing,
        // SaveLoadException is thrown after the base fields are already written.
        arch.startRecord(128, 1792, 4);
        super.saveFields(arch);
        if ( resetCondition ==null || evalCondition ==null) /* Raise internal error */
        {
            throw new SaveLoadException( ReportDefinitionResources.getFactory(), "ErrorSavingRunningTotalResetOrEvalCondition");
        }
        resetCondition.writeBody(arch, (FieldItem)owner);
        evalCondition.writeBody(arch, (FieldItem)owner);
        arch.writeBoolean(false);
        arch.endRecord();
    }

    /**
     * Dumps the contents of the <code>FieldDefinition</code> to the archive.
     *
     * @param arch A binary archive.
     *
     * @exception SaveLoadException
     * Thrown if an archive error occurs.
     */
    void saveFields(ArchiveWriter arch) throws SaveLoadException, ArchiveException
    {
        super.saveFields(arch);
        fieldId.write(arch);
        resetCondition.readBody(arch);
        evalCondition.readBody(arch);
    }

    /**
     * Creates and loads a <code>RunningTotalFieldDefinition</code> object from 
     * a binary archive.
     *
     * @param arch A binary archive.
     * @param rc The report context.
     * @param idMap The list of field references read so far.
     *
     * @exception SaveLoadException When an archive error occurs.
     */
    static RunningTotalFieldDefinition load(ArchiveReader arch, ReportContext2 rc,List idMap)
       throws SaveLoadException, ArchiveException
    {
        RunningTotalFieldDefinition obj = new RunningTotalFieldDefinition(rc);
        obj.loadFields(arch, idMap);
        return obj;
    }

    /**
     * Reads from a binary archive.
     *
     * @param arch A binary archive.
     * @param idMap The list of field references read so far.
     *
     * @exception SaveLoadException When an archive error occurs.
     */
    void loadFields( ArchiveReader arch, List idMap) throws SaveLoadException, ArchiveException
    {
        // Conditions are assigned directly rather than through the setters, so this field is not
        // registered as their dependent until linkConditions runs.
        arch.startRecord(128, 1792, 101);
        super.loadBaseFields( arch, idMap, false);
        
        // Now load in the reset and evaluate conditions.
        // MUST be in this order in file!
        resetCondition = RunningTotalCondition.load(arch, (FieldItem)owner, idMap, this);
        evalCondition =   RunningTotalCondition.load(arch,(FieldItem)owner, idMap, this);
        // The trailing byte save writes is read only when bytes remain, so records without it still load.
        int count=0;
        if ( arch.bytesRemaining()>0)
            count = arch.readByte();
        arch.endRecord();
    }

	void resolveSummaryFields(List idMap)
		throws SaveLoadException, ArchiveException
	{
        super.resolveSummaryFields(idMap);

		// Entries from index 2 onward set condition source fields. Index 2 goes to the reset
		// condition only when it is ON_FIELD; every other entry goes to the evaluation condition.
		for (int i=2; i < idMap.size(); i++)
		{
			FieldSortSpec fieldRef = (FieldSortSpec)idMap.get(i);
			Assertions.check(fieldRef != null);
			Assertions.check(this == fieldRef.field, "Failed Assert: this == fieldRef.parentFieldDef");
			
			DataField2 sourceField = null;
			// An index of 65535 or more leaves sourceField null, so the condition's source field
			// is cleared. A lower index must resolve in the owner, or SaveLoadException is thrown.
			if(fieldRef.index < 65535)
			{
				sourceField = ((FieldItem)owner).findField(fieldRef.direction, fieldRef.index);
				
				if(sourceField == null)
				{
					throw new SaveLoadException( ReportDefinitionResources.getFactory(), "InvalidSummaryFieldDefIndex");
				}
			}

			if(i == 2 && resetCondition.getConditionType() == RunningTotalCondition.ConditionType.ON_FIELD)
				resetCondition.setSourceField(sourceField);
			else
				evalCondition.setSourceField(sourceField);
		}
	}

	/**
	 * Both conditions must already be loaded. Each condition resolves its group against the
	 * owner's report definition and registers this field as a dependent.
	 */
	void linkConditions()
	{
		ReportDefinition reportDefinition = owner.createRecordSet();
		resetCondition.resolveGroup(reportDefinition);
		resetCondition.addChangeListener(this);
		evalCondition.resolveGroup(reportDefinition);
		evalCondition.addChangeListener(this);
	}


    /**
     * Two running total fields are equal when they share the same field id.
     * @param obj
     * @return boolean
     */
    public boolean equals( Object obj )
    {
        if (obj == null || this.getClass() != obj.getClass())
            return false;

        // fieldId is compared with ==, so equal definitions share one id object and hashCode stays
        // consistent.
        return fieldId == ((RunningTotalFieldDefinition)obj).fieldId;
    }
    
    public int hashCode()
    {
        return fieldId.hashCode();
    }
}
