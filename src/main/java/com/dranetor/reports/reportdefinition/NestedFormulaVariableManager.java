/*
 * Keeps formula variables in a chain of managers, each with an optional parent, and sends every
 * SHARED-scope index query, lookup, creation and addition up the chain until a manager with no
 * parent handles it through the FormulaVariableManager base. Variables of other scopes stay in the
 * manager that was asked. writeTo and readFrom store only this manager's own variables: a count
 * record, one record per variable with name, type code and scope code, then an empty closing
 * record, and the two methods must keep that order in step. The nested FormulaTypeCodes class
 * converts between FormulaValueType and the one-byte type codes used in those records.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaVariable;
import com.dranetor.reports.formulas.FormulaVariableManager;

/**
 * NestedFormulaVariableManagers can be nested within each other,
 * handling FormulaVariables of scope SHARED by always delegating to the parent.
 * The parent is stored in parent.
 */
public class NestedFormulaVariableManager extends FormulaVariableManager
{
    /**
     * Null only for the manager at the top of the chain; the SHARED checks below test it so that
     * the top manager keeps SHARED variables itself instead of delegating.
     */
    private NestedFormulaVariableManager parent;

    // constructs a FormulaVariableManager
    public NestedFormulaVariableManager(NestedFormulaVariableManager parent)
    {
        this.parent = parent;
    }
    
    
    // get the index of a variable. Variables lookup's are delegated to parentmost
    public int indexOf(FormulaVariable var)
    {
	    // delegate if variable is SHARED
	    if (var.getScope() == FormulaVariable.Scope.SHARED && parent != null)
	        return parent.indexOf(var);
	    
	    // else do the regular thing
	    int nVars = getNVariables();
	    // A SHARED variable handed to the parent gets its index in the top manager's list, not in
	    // this one, so the result must not be used with this manager's getNthVariable.
	    for (int i=0; i<nVars; i++)
	    {
	        // The search compares references, so a distinct FormulaVariable object with the same
	        // name and scope is not found.
	        if (var == getNthVariable(i))
	            return i;
	    }
	    // Reached when the variable is not held here, including when this manager is empty;
	    // callers get an unchecked exception rather than -1.
	    throw new IndexOutOfBoundsException();
	}
	
	
	
    // get a variable by name and/or scope, return null if none found.
    // Variable lookups are delegated to parentmost
    public FormulaVariable getVariable(String var, FormulaVariable.Scope scope)
    {
        // delegate if variable is SHARED
        if (scope == FormulaVariable.Scope.SHARED && parent != null)
            return parent.getVariable(var, scope);
 	    // Scopes other than SHARED, and SHARED at the top of the chain, are looked up only among
 	    // this manager's own variables.
 	    return super.getVariable(var, scope);
    }

    // query if variable exists with the given name
    // Variable lookups are delegated to parentmost
    public boolean hasVariable(String var)
    {
        // The SHARED lookup climbs to the top manager while the GLOBAL one stays here, so a name
        // held only under another scope gives false.
        return getVariable(var, FormulaVariable.Scope.SHARED)!=null || getVariable(var, FormulaVariable.Scope.GLOBAL)!=null;
    }
    
    
    // get a variable by name and/or scope, adds it if it doesnt exist.
    // Variable lookups are delegated to parentmost
    // New nested variables are added to parentmost
    protected FormulaVariable findOrAddVariable(String var, FormulaVariable.Scope scope, com.dranetor.reports.common.value.FormulaValueType valueType)
    {
        // delegate if variable is SHARED
        if (scope == FormulaVariable.Scope.SHARED && parent != null)
            return parent.findOrAddVariable(var, scope, valueType);
	    // Non-SHARED variables are created in this manager, so two managers under the same parent
	    // do not see each other's.
	    return super.findOrAddVariable(var, scope, valueType);
    }

    // adds a new variable to the nested FormulaVariableManagers. Calls delegated to parentmost
    protected void addVariable(FormulaVariable variable)
    {
        // delegate if variable is SHARED
        if (variable.getScope() == FormulaVariable.Scope.SHARED && parent != null)
            parent.addVariable(variable);
        else
            super.addVariable(variable);
    }

	/**
	 * Variables added through the SHARED delegation live in the top manager, so only that manager
	 * writes them.
	 */
	void writeTo(ArchiveWriter wtor)
        	throws SaveLoadException, ArchiveException
    {
	    wtor.startRecord( 278, 1792, 4 );
	    int nVars = getNVariables();
	    // The count tells readFrom how many variable records follow; with zero, only this record
	    // and the closing one are written.
	    wtor.writeInt( nVars );
	    wtor.endRecord();
		for (int i=0; i<nVars; i++)
	    {
	        // Variables are written in index order, 0 to nVars-1.
	        FormulaVariable var = getNthVariable(i);
            Assertions.check(var.isUsed(), "There are variables stored with this report that are not used by any"
                                       + " formula. To solve this re-create the report.");
	        {
	    		wtor.startRecord( 280, 1792, 4 );
		        wtor.writeString(var.getName());
		        // toCode throws IndexOutOfBoundsException for a type value it has no case for,
		        // which stops the write after the count record and any earlier variable records
		        // have been written.
		        wtor.writeByte(FormulaTypeCodes.toCode(var.getFormulaValueType()));
		        wtor.writeByte(var.getScope().getCode());
			    wtor.endRecord();
	        }
	    }
	    
	    // Empty record marking the end of the list; readFrom reads it after the last variable
	    // record.
	    wtor.startRecord( 279, 1792, 0 );
	    wtor.endRecord();
    }


    void readFrom(ArchiveReader rder)
        	throws SaveLoadException, ArchiveException
    {
    	// The records are read back in the order writeTo wrote them: count, one record per
    	// variable, then the closing record.
    	rder.startRecord( 278, 1792, 101 );
	    int nVars = rder.readInt();
	    rder.endRecord();

	    // A zero or negative count skips the loop, leaving only the closing record to read.
	    for (int i=0; i<nVars; i++)
	    {
		    rder.startRecord( 280, 1792, 101 );
	        String varName  = rder.readString();
	        FormulaValueType  valType = FormulaTypeCodes.fromCode( rder.readByte() );
	        FormulaVariable.Scope  scope    = FormulaVariable.Scope.fromCode(rder.readByte());
		    rder.endRecord();
		    // The base findOrAddVariable is called directly, bypassing this class's override, so
		    // loaded SHARED variables are kept in this manager even when it has a parent.
		    if ( scope.getCode()!=2 ) // variables stored with scope code 2 are not loaded
		        super.findOrAddVariable(varName, scope, valType);
	    }

	    
	    rder.startRecord( 279, 1792, 101 );
	    rder.endRecord();
    }
    
    
    // Maps between FormulaValueTypes and the type codes stored with the report.
    private static final class FormulaTypeCodes
    {
        /**
         * Every code is written as one byte by writeTo, so all of them fit in a byte.
         */
        public static final int typeUnknown = 0x00; 
    
        public static final int typeNumber = 0x01;
        public static final int typeCurrency = 0x02;
        public static final int typeBoolean = 0x03;
        public static final int typeDate = 0x04;
        public static final int typeTime = 0x05;
        public static final int typeDateTime = 0x06;
        public static final int typeString = 0x07;
        public static final int typeReserved = 0x08;
        public static final int typeNumberRange = 0x09;
        public static final int typeCurrencyRange = 0x0A;
        public static final int typeDateRange = 0x0B;
        public static final int typeTimeRange = 0x0C;
        public static final int typeDateTimeRange = 0x0D;
        public static final int typeStringRange = 0x0E;
        public static final int typeNumberArray = 0x0F;
        public static final int typeCurrencyArray = 0x10;
        public static final int typeBooleanArray = 0x11;
        public static final int typeDateArray = 0x12;
        public static final int typeTimeArray = 0x13;
        public static final int typeDateTimeArray = 0x14;
        public static final int typeStringArray = 0x15;
        public static final int typeNumberRangeArray = 0x16;
        public static final int typeCurrencyRangeArray = 0x17;
        public static final int typeDateRangeArray = 0x18;
        public static final int typeTimeRangeArray = 0x19;
        public static final int typeDateTimeRangeArray = 0x1A;
        public static final int typeStringRangeArray = 0x1B;
        public static final int typeReserved2 = 0x1C;
        public static final int typeReserved3 = 0x1D;
    
        /**
         * Turns a stored type byte back into a FormulaValueType; for example a stored 0x07 gives
         * FormulaValueType.string and 0x0E gives FormulaValueType.stringRange.
         */
        public static FormulaValueType fromCode(int code)
        {
            switch (code)
            {
                case typeUnknown:       return FormulaValueType.unknown;
                case typeNumber:        return FormulaValueType.number;
                case typeCurrency:      return FormulaValueType.currency;
                case typeBoolean:       return FormulaValueType.bool;
                case typeDate:          return FormulaValueType.date;
                case typeTime:          return FormulaValueType.time;
                case typeDateTime:      return FormulaValueType.dateTime;
                case typeString:        return FormulaValueType.string;
                case typeNumberRange:   return FormulaValueType.numberRange;
                case typeCurrencyRange: return FormulaValueType.currencyRange;
                case typeDateRange:     return FormulaValueType.dateRange;
                case typeTimeRange:     return FormulaValueType.timeRange;
                case typeDateTimeRange: return FormulaValueType.dateTimeRange;
                case typeStringRange:   return FormulaValueType.stringRange;
                case typeNumberArray:   return FormulaValueType.numberArray;
                case typeCurrencyArray: return FormulaValueType.currencyArray;
                case typeBooleanArray:  return FormulaValueType.booleanArray;
                case typeDateArray:     return FormulaValueType.dateArray;
                case typeTimeArray:     return FormulaValueType.timeArray;
                case typeDateTimeArray: return FormulaValueType.dateTimeArray;
                case typeStringArray:   return FormulaValueType.stringArray;
                case typeNumberRangeArray:   return FormulaValueType.numberRangeArray;
                case typeCurrencyRangeArray: return FormulaValueType.currencyRangeArray;
                case typeDateRangeArray:     return FormulaValueType.dateRangeArray;
                case typeTimeRangeArray:     return FormulaValueType.timeRangeArray;
                case typeDateTimeRangeArray: return FormulaValueType.dateTimeRangeArray;
                case typeStringRangeArray:   return FormulaValueType.stringRangeArray;
                   
                default:
                    // Codes without a case, including the reserved ones, throw
                    // IndexOutOfBoundsException. This is unchecked and is not a
                    // ArchiveException.
                    throw new IndexOutOfBoundsException();
            }
        }
        
        public static int toCode(FormulaValueType type)
        {
            // Switches on type.value() rather than on the FormulaValueType constants, so each case
            // number is a value() result and each returned constant is one that fromCode maps
            // back.
            switch (type.value())
            {
                // The value 255 maps to typeUnknown, 0x00, the only code below typeNumber.
                case 255:		return 	typeUnknown;
                case 6:         return 	typeNumber;
                case 7:         return 	typeCurrency;
                case 8:         return 	typeBoolean;
                case 9:         return 	typeDate;
                case 10:        return 	typeTime;
                case 15:        return 	typeDateTime;
                case 11:        return 	typeString;
                case 4102:      return 	typeNumberRange;
                case 4103:      return 	typeCurrencyRange;
                case 4105:      return 	typeDateRange;
                case 4106:      return 	typeTimeRange;
                case 4111:      return 	typeDateTimeRange;
                case 4107:      return 	typeStringRange;
        	    case 8198:      return	typeNumberArray;
        	    case 8199:      return	typeCurrencyArray;
        	    case 8200:      return	typeBooleanArray;
        	    case 8201:      return	typeDateArray;
        	    case 8202:      return	typeTimeArray;
        	    case 8207:      return	typeDateTimeArray;
        	    case 8203:      return	typeStringArray;
        
        	    case 12294:     return	typeNumberRangeArray;
                case 12295:     return typeCurrencyRangeArray;
                case 12297:     return typeDateRangeArray;
                case 12298:     return typeTimeRangeArray;
                case 12303:     return typeDateTimeRangeArray;
                case 12299:     return typeStringRangeArray;

                    
                // No case returns typeReserved, typeReserved2 or typeReserved3, so every code
                // toCode produces has a matching case in fromCode.
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }    
}
