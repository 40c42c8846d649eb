package com.dranetor.reports.reportdefinition;

import java.util.Set;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.value.ValueType;

/**
 * A data field 
 * that returns the name
 * of the group
 */
public class GroupNameField extends DataField2
{
    /**
     * optional. 
     */
    private FormulaCache formulaCache = null;

    /**
     * Set on read.
     */
    GroupKind groupType = GroupKind.GROUP_SECTION;

    /**
     * if it's a group, the group index. 
     */
    int groupIndex = 0;

    /**
     * Data field associated with this group name field. 
     */
    DataField dataField = null;

    /**
     * Text stored with the field; it is ignored by the formula. 
     */
    String text="";

    
    /**
     * Re-entry guard for collectDependencies(), set while that method runs on this field.
     */
    private boolean inEvaluation = false;

    
    private GroupNameField(ReportContext2 context)
    {
        super(context);
    }
    
    GroupNameField(ReportContext2 context,GroupKind groupType,int groupIndex) 
    {
        super(context);

        // Set the GROUP NAME field properties
        this.groupType = groupType;
        this.groupIndex=groupIndex;
    }

    
    public FieldDescriptor getDescriptor() 
    {
        return GroupNameFieldId.create(groupType,groupIndex);
    }

    /** 
     * Same as the Name, unless a group condition field
     * is found, in which case it has the group field name
     * next to the field name. 
     */
    public String getDisplayName()
    {
        // Local variable that hides the dataField member.
        DataField2 dataField = getGroupConditionField();
         
        if(dataField == null)
        {
            return super.getDisplayName();
        }        
        else
        {
            // With a condition field, the display name is the field name, ": " and that field's
            // full name.
            return getFieldName() + ": " + dataField.getFullName();
        }        
    }
  
    public ValueType getValueType()
    {
        DataField2 dataField = getGroupConditionField();
         
        if(dataField == null)
            return super.getValueType();
        else        
            return dataField.getValueType(); 
    }

    public boolean isGroupValue()
    {
        return true;
    }
    
    /*
     * Gets a value indicating whether the object corresponds to a group label.
     */
    public boolean hasGroupName()
    {
        return true;
    }
    

     //<summary>
     // group name field's label will be GROUP NAME, ROW NAME or COLNAME
     //</summary>
    String getNameLabel()
    {
        String key;
        switch(this.groupType.getValue())
        {
            // Group kind values 0 and 3 share the group label.
            case 0:
            case 3:
                key="GROUPNAMEFIELD";
                break;
            case 1:
                key="COLNAMEFIELD";
                break;
            case 2:
                key="ROWNAMEFIELD";
                break;
            default:
                Assertions.check(false,"Unexpected GroupType");
                return "";
        }

        // only the low byte is used for the label number
        int groupIndex=this.groupIndex&0xFF;
        
        // Label numbers start at 1, so groupIndex 0 gives label number 1.
        String s=ReportDefinitionResources.loadMessage(getReportContext().getLocale(),key,groupIndex+1);
        return s;
    }

    /**
     * used in some drag and drop mechanism, and for debugging purposes.
     */
    public String getName()
    {
        return getFieldName();
    }

     //<summary>
     //Builds the name prepended by the label such as,
     //GROUP NAME: Country
     //</summary>     
     String buildLabeledName()
     {
         // Only field groups have a labeled name.
         if(groupType != GroupKind.GROUP_SECTION)
             return "";

         // Multiple group name fields can refer to the same GroupArea.Group
         GroupArea.Group groupRef = getReportContext().getGroupDescriptor(groupIndex);
          
         String namePart="";
         int groupNumberForLabel=0;
         // If the group is not found, the result is label number 1 followed by ": " with an empty
         // name part.
         if(groupRef!=null)
         {
           GroupCondition groupCond = groupRef.getGroupCondition();
           DataField2 groupNameField = groupCond.getFormat();
           if( groupNameField == null)
           {
            return "";
           }	
             
           namePart = groupNameField.getFieldName();
           if(namePart==null || namePart.length()==0)
           {
               // no field name, so there is no labeled name either
               return "";
           }
           
           FormulaFormatter.formatCondition(groupNameField.getValueType(),groupCond.getSectionCode());

           // Example: groupIndex 0x0102 gives 2 here and label number 3.
           groupNumberForLabel=groupIndex&0xFF; // only the low byte is used for the label number
         }
         
         // The group label key is always used, because non-field groups returned earlier.
         String s=ReportDefinitionResources.loadMessage(getReportContext().getLocale(),"GROUPNAMEFIELD",groupNumberForLabel+1);
         
        String labelPart=s+": ";
        return labelPart+namePart;
     }
    
     //<summary>
     //Returns the name prepended by the label such as,
     //GROUP NAME: Country
     //</summary>     
    public String getLabeledName()
    {
        return buildLabeledName();
    }

    String getFormula()
    {
        return buildFormula(false);
    }
    
    public String getFormulaForm()
    {
        return buildFormula(true);
    }    
    
    public GroupKind getGroupType() 
    {
        return groupType;
    }
          
    boolean isFieldGroup()
    {
        return groupType == GroupKind.GROUP_SECTION;
    }

    boolean isCrosstabColumn()
    {
        return groupType == GroupKind.CROSS_TAB_COL_GROUP;
    }

    boolean isCrosstabRow()
    {
        return groupType == GroupKind.CROSS_TAB_ROW_GROUP;
    }    

    void setGroupType(GroupKind groupType) 
    {
        this.groupType = groupType;
    }
    
    public int getGroupIndex() 
    {
        return groupIndex;
    }
    
    void setGroupIndex(int groupIndex) 
    {
        this.groupIndex = groupIndex;
    }
    
    public DataField getDataField() 
    {
        return dataField;
    }
    
    void setDataField(DataField pField ) 
    {
        this.dataField = pField;
    }     
    
    // As GroupNameField can only be associated with a specific group of 
    // group area, the comparison is directly based on the associated grouptype and groupN
    //
    public boolean equals(Object o)
    {
        // Identity depends only on group type and index; dataField and text are ignored, and
        // hashCode() uses the same two values.
        if (o == null) return false;
        if (!(o instanceof GroupNameField)) return false;
        
        GroupNameField oGroupNameField = (GroupNameField)o;
        if ( this.groupType == oGroupNameField.groupType &&
             this.groupIndex==oGroupNameField.groupIndex)
        {
            return true;
        }
        else
            return false;
      }
  
      public int hashCode() 
      {
          int result = 17;
          result = 37*result + groupType.hashCode();
          result = 37*result + groupIndex;
          return result;
      }
    

    public void collectDependencies(Set dependencies, SectionFlags sectionFlags) 
        throws DependencyException
    {
        try
        {

            // A second entry before the first call finishes is reported as a circular reference,
            // even when it is not one.
            if (inEvaluation)
            {
                // not intelligent enough to find real circular reference.
                reportCircularReference();
            }
            inEvaluation = true;

            super.collectDependencies(dependencies, sectionFlags);

            // The linked data field only counts as a dependency when the section can grow.
            if(sectionFlags.canGrow)
            {
                collectFieldReferences(dataField, dependencies, sectionFlags);
            }
        }
        finally
        {
            // Cleared in finally, so an exception does not leave the field marked for later calls.
            inEvaluation = false;
        }
    }

    /**
     * Writes out the Group Name Field to a record writer
     * @param f record writer
     */
    void writeNamed(ArchiveWriter f) throws SaveLoadException, ArchiveException
    {

        // This class has extra data ...
        f.startRecord(0x79, 0x700, 2);
        
        super.writeBody(f);
        
        // Field order after the superclass data is type (short), index (int), text; readFields()
        // reads the same order.
        f.writeShort(groupType.getValue());
        
        f.writeInt(groupIndex);
            
        f.writeString(text);
        f.endRecord();
    }
    
    /**
     * Unlike writeNamed(), the text is not written here.
     */
    void writeBody(ArchiveWriter formatter) throws SaveLoadException, ArchiveException
    {
        super.writeBody(formatter);
        
        // GroupArea.Group information
        formatter.writeShort(groupType.getValue());
        formatter.writeInt(groupIndex);
        
    }
    
    static GroupNameField load(ArchiveReader parser, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
           GroupNameField groupNameField = new GroupNameField(context);
           groupNameField.readFields (parser);
           return groupNameField;
    }
    
    void readFields(ArchiveReader parser) throws SaveLoadException, ArchiveException
    {
        // The record read is version 101, while writeNamed() writes version 2.
        parser.startRecord(0x79, 0x700, 101);
        super.readFields(parser);

        // This class has extra data ...
        groupType = GroupKind.fromValue(parser.readShort());
        groupIndex = parser.readInt();

        text = parser.readString();
                  
        parser.endRecord();
    }
    
    /**
    * This method finds the GroupCondition Field which relates to this 
    * Group Name Field. For field groups, this means the group condition field
    * on the associated GroupArea.Group. For cross tabs and product reports,
    * this means the field on which the associated grid is based on.
    */
    DataField2 getGroupConditionField()
    {
        DataField2 dbField = null;
        ReportDefinition rptDef = getReportContext();
                
        if(isFieldGroup())
        {
            // Multiple group name fields can refer to the same GroupArea.Group
            GroupArea.Group grp = rptDef.getGroupDescriptor(groupIndex); 
            if(grp == null)
                return null;

            // Field groups are expected to sit at the position equal to their own group number.
            Assertions.check(groupIndex==grp.getGroupNumber(),"Failed Assert: groupN == group.getGroupN ()");            
            
            GroupCondition groupCond = grp.getGroupCondition();
            dbField = groupCond.getFormat();
        }
        else if(isCrosstabColumn() ||
                isCrosstabRow())
        {
            // Get crosstabId
            short crosstabId = (short) ((groupIndex >> 8) & 0xFF); 
             
            // Find the crosstab
            ChartDataSource foundCrossTab = null;

            // The first cross-tab with a matching id is used.
            for(int i=0; rptDef.getChartDataSource(i) != null; i++)
            {
                ChartDataSource crossTab = rptDef.getChartDataSource(i);
                  
                if(crossTab.getId() == crosstabId)
                {
                    foundCrossTab = crossTab;
                    break;
                }
            }
            
            // An id with no matching cross-tab fails the assertion and gives null.
            if(foundCrossTab == null)
            {
               Assertions.check(false,"foundCrossTab == null");
               return null;
            }
            
            // Actual column or row index
            int groupbyIndex = groupIndex & 0xFF; 
            
            if(isCrosstabColumn())
            {
               dbField = foundCrossTab.getColumnGroup(groupbyIndex).getFormat();  
            }
            else if(isCrosstabRow())
            {
               dbField = foundCrossTab.getRowGroup(groupbyIndex).getFormat();
            }                        
            else
               Assertions.check(false,"Failed to getGroupConditionField");            
         }        		
         return dbField; 	 
    }
    
    // Returns the value type of the field where the value of the 
    // Group Name Field comes from
    public ValueType getGroupValue()
    {
        // get value from the group column            
        DataField2 groupNameField = getGroupConditionField();
        
        // Falls back to this field's own value type when there is no condition field.
        if(groupNameField != null)
            return groupNameField.getValueType();
        else
            return getValueType();
    }          
    

    public boolean isReversed()
    {
         // get value from the group column            
        DataField2 groupNameField = getGroupConditionField();
        
        if(groupNameField != null)
            return groupNameField.isReversed();
        else
            return false;
    }

    /*
     * builds the formula, used both internally, and by getFormula and getFormulaForm.
     * May return empty string.
     */
    String buildFormula(boolean useFormulaForm)
    {
        // Only field groups get their own formula.
        if(groupType != GroupKind.GROUP_SECTION)
            return "";
            
        // Field-group formulas use the group at groupIndex. A missing group still gives "GroupName
        // ()" with an empty field name.
        GroupArea.Group groupRef = getReportContext().getGroupDescriptor(groupIndex);
          
        String fieldNameInFormula="";
        String groupCondFormatted="";
        if(groupRef!=null)
        {
            GroupCondition groupCond = groupRef.getGroupCondition();
            DataField2 groupNameField = groupCond.getFormat();
            if( groupNameField == null)
                return "";

             if(useFormulaForm)
             {
                 fieldNameInFormula = groupNameField.getFormulaForm();
             }
             else
             {
                 fieldNameInFormula = groupNameField.getName();
             }
             // A condition field without a usable name gives an empty formula, not a partial one.
             if(fieldNameInFormula==null || fieldNameInFormula.length()==0)
             {
                 return "";
             }            

            groupCondFormatted=FormulaFormatter.formatCondition(groupNameField.getValueType(),groupCond.getSectionCode());
        }

        String formula="";
        String s1="GroupName (";
        String s2=", ";
        String s3="\"";
        String s4=")";
        
        // Example: field name X with condition C gives GroupName (X, "C"). With an empty condition
        // it gives GroupName (X).
        formula =s1 +fieldNameInFormula;  
        
        if( groupCondFormatted.length()>0 )
        {
            formula += s2 + s3 +groupCondFormatted +s3;
        }
        formula += s4;
       
        return formula;
    }

    /**
     * Has a formula cache.
     *
     * @return <B>true</B> if this data field has a formula cache.
     */
    public boolean hasFormulaCache()
    {
        // Only reports whether a cache exists; unlike getFormulaCache(), it never builds one.
        if (formulaCache == null)
            return false;
        else
            return true;
    }

    /**
     * Gets the formula cache.
     *
     * @return The formula cache.
     */
    public FormulaCache getFormulaCache()
    {
        if (formulaCache == null)
        {
            // Built and compiled on first request only; later calls return the same cache until
            // setFormulaCache() replaces it.
            formulaCache = new FormulaCache();
            // The compiler's result replaces the empty cache, so that result is what gets kept.
            formulaCache = FormulaCompiler.compile(this.getReportContext().getLocale(), getGroupValue(), formulaCache);
        }
        return formulaCache;
    }

    /**
     * Sets the formula cache.
     *
     * @param formulaCache The formula cache.
     */
    void setFormulaCache(FormulaCache formulaCache)
    {
        this.formulaCache = formulaCache;
    }

    public String getText()
    {
        return this.text;
    }
    
}
