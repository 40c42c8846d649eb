package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.archive.RecordNotFoundException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.ValueType;

/**
 * Base class of the typed values used as highlighting items.
 */
abstract class ValueItem
{

	/**
	 * Creates a {@link ValueItem} from a {@link Value} using
	 * the {@link ValueType} of the {@link Value} to
	 * select the type of {@link ValueItem} to be returned.
	 * The {@link Value} should be one of:
	 * <ul>
	 * <li>{@link NumberValue}</li>
	 * <li>{@link CurrencyValue}</li>
	 * <li>{@link BooleanValue}</li>
	 * <li>{@link DateValue}</li>
	 * <li>{@link DateTimeValue}</li>
	 * <li>{@link TimeValue}</li>
	 * <li>{@link StringValue}</li>
	 * </ul>
	 *
	 * @param value The {@link Value} for the {@link ValueItem}.
	 *
	 * @return Returns the {@link ValueItem} or <code>null</code> if one can't be created from
	 * the given {@link Value}.
	 */
	static ValueItem fromValue(Value value)
	{
		// The type code picks the subclass and the cast that follows relies on the value's class
		// matching that code; a mismatch throws ClassCastException. A null value fails on
		// getValueType. Codes not listed yield null.
		switch(value.getValueType().intValue())
		{
		case 6: // Number
			return new NumberValueItem((NumberValue)value);
		case 7: // Currency
			return new CurrencyValueItem((CurrencyValue)value);
		case 8: // Boolean
			return new BooleanValueItem((BooleanValue)value);
		case 10: // Time
			return new TimeValueItem((TimeValue)value);
		case 9: // Date
			return new DateFieldValue((DateValue)value);
		case 15: // DateTime
			return new DateTimeFieldValue((DateTimeValue)value);
		case 11: // String
			return new StringLiteralFormula((StringValue)value);
		default:
			return null;
		}
	}

	/**
	 * Creates a {@link ValueItem} from a {@link ValueType}.
	 * @param type the type of {@link ValueItem} to be returned.
	 * @return the {@link ValueItem} or <code>null</code> if not able to create one.
	 */
	static ValueItem fromValueType(ValueType type)
	{
		// This is checked before the switch, so every type for which isNumber is true yields a
		// NumberValueItem, whatever its type code.
		if (type.isNumber())
		{
			return new NumberValueItem();
		}
		
		switch (type.intValue())
		{
			case 7: // Currency
				return new CurrencyValueItem();
			case 8: // Boolean
				return new BooleanValueItem();
			case 10: // Time
				return new TimeValueItem();
			case 9: // Date
				return new DateFieldValue();
			case 15: // DateTime
				return new DateTimeFieldValue();
			case 11: // String
				return new StringLiteralFormula();
			default:
				return null;
		}
	}
	/**
	 * Converts type of {@link ValueItem} to specified {@link ValueType}.
	 * @param type The {@link ValueType} describing the {@link ValueItem} to 
	 *   be returned.
	 * @param item The {@link ValueItem} to convert.
	 * @return Returns the {@link ValueItem} or <code>null</code> if one can't be created from
	 * the given {@link ValueItem}.
	 */
	static ValueItem coerce(ValueType type,ValueItem item)
	{
		// A null item gives null, not an exception.
		if (item==null)
		{
			return null;
		}
		// Types are compared by reference; an item already of the requested type is returned as
		// the same instance.
		if(type==item.getValueType())
		{
			return item;
		}
		Assertions.check(item.isValueType(type));
		if(!item.isValueType(type))
		 {
		 	return null;
		 }
		
		
		ValueItem returnItem=null;
		Value floatValue= item.getValue();
		
		if(type.isNumber())
		{
			if(item.getValueType()==ValueType.CURRENCY)
			{
				CurrencyValue curVal= (CurrencyValue)floatValue;
				returnItem= fromValue(curVal.coerceToNumber());
			}
			else 
				returnItem=item;
			
			Assertions.check(returnItem instanceof NumberValueItem);
			return returnItem;
		}
		switch(type.intValue())
		{
			case 7: // Currency
				Assertions.check(item.getValueType().isNumeric() && item.getValueType()!=ValueType.CURRENCY);
				NumberValue numVal= (NumberValue)floatValue;				
				returnItem= fromValue(numVal.coerceToCurrency());								
				Assertions.check(returnItem instanceof CurrencyValueItem);
				return returnItem;
				
			case 9: // Date
				Assertions.check(item.getValueType()==ValueType.DATE_TIME);
				DateTimeValue dtVal= (DateTimeValue)floatValue;				
				returnItem= fromValue(dtVal.coerceToDate());								
				Assertions.check(returnItem instanceof DateFieldValue);
				return returnItem;
			
			case 15:  // DateTime
				Assertions.check(item.getValueType()==ValueType.DATE);
				DateValue dVal= (DateValue)floatValue;
				returnItem= fromValue(dVal.coerceToDateTime());								
				Assertions.check(returnItem instanceof DateTimeFieldValue);
				return returnItem;
				
			case 8: // Boolean
			case 10: // Time
			case 11: // String
				// can't be coerced
				Assertions.check(false,"Can't be coerced!");
				break;
			default:
				break;
		}
		Assertions.check(false,"Case not handled");
		return returnItem;
	}
	public ValueItem()
	{
	}
	public abstract Value getValue();
	public abstract void writeBody(ArchiveWriter destination)
		throws SaveLoadException, ArchiveFormatException;

	public abstract void readFrom(ArchiveReader source)
		throws ArchiveFormatException, SaveLoadException;
	
	public static ValueItem load(ArchiveReader source) throws ArchiveFormatException, SaveLoadException
	{
		// An unknown code still gives an ItemType, a new one, so the switch below sees its code
		// and falls to the default.
		ValueItem.ItemType itemType = ValueItem.ItemType.fromCode(source.readByte());
		ValueItem highlightingItem = null;

		// The item type code is read before the body, so the writer must put the code first.
		switch(itemType.getCode())
		{
			case ValueItem.ItemType.STRING_CODE:
		   	highlightingItem = new StringLiteralFormula();
				break;
			case ValueItem.ItemType.CURRENCY_CODE:
		   	highlightingItem = new CurrencyValueItem();
				break;
			case ValueItem.ItemType.NUMBER_CODE:
		   	highlightingItem = new NumberValueItem();
				break;
			case ValueItem.ItemType.DATE_CODE:
		   	highlightingItem = new DateFieldValue();
				break;
			case ValueItem.ItemType.DATE_TIME_CODE:
		   	highlightingItem = new DateTimeFieldValue();
				break;
			case ValueItem.ItemType.TIME_CODE:
		   	highlightingItem = new TimeValueItem();
				break;
			case ValueItem.ItemType.BOOLEAN_CODE:
		   	highlightingItem = new BooleanValueItem();
				break;
			case ValueItem.ItemType.NONE_CODE:
			default:
				Assertions.check(false);
				break;
		}

		// A NONE or unknown code leaves the item null, and this throw stops the load before any
		// body is read.
		if (highlightingItem == null)
			throw new NullPointerException();
		
		highlightingItem.readFrom(source);
		return highlightingItem;
	}
	abstract ValueType getValueType();

	boolean isValueType(ValueType type)
	{
		return getValueType() == type;
	}
	
	boolean isSpecial()
	{
		return false;
	}
	
    protected void writeHeader(ArchiveWriter destination)
		throws SaveLoadException, ArchiveFormatException {
	// This is an empty record with type 343; readUntilEnd expects record type 343 as well.
	destination.startRecord(343, 1792, 4);
	destination.endRecord();
   }

   /**
    * Records of other types are skipped until one of types 344 to 350 turns up. Reaching a type
    * 101 record first throws RecordNotFoundException.
    */
   static ValueItem readItem(ArchiveReader destination)
		throws  SaveLoadException {
		boolean found = false;
		RecordHeader header=null;
		// skip records until one holding a value item is found
		while(!found){
			 header=destination.readRecordHeader(new RecordHeader());
			 switch(header.recordType){
		case 101:
			 throw new RecordNotFoundException();
		case 344:
		case 345:
		case 346:
		case 347:
		case 348:
		case 349:
		case 350:
			 found=true;
			 break;
		default :
			destination.endRecord();
			 }
			}
			ValueItem v=null;
			// Record types follow the ItemType codes in order, as 344 plus the code: 344 is STRING
			// (0), 346 is NUMBER (2), 350 is BOOLEAN (6). The loop above exits only on these
			// types, so the default is not reached from it.
			switch(header.recordType){	
		case 344:
			 v=new StringLiteralFormula();
			 break;
		case 345:
			 v=new CurrencyValueItem();
			 break;
		case 346:
			 v=new NumberValueItem();
			 break;
		case 347:
			 v=new DateFieldValue();
			 break;
		case 348:
			 v=new DateTimeFieldValue();
			 break;
		case 349:
			 v=new TimeValueItem();
			 break;
		case 350:
			 v=new BooleanValueItem();
			 break;
		default :
			  throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");
			 }
			// The header was consumed by the loop, so the subclass reads only the body.
			v.readBody(destination);
			return v;
   }

   protected abstract void readBody(ArchiveReader source)
		throws SaveLoadException;

   void readUntilEnd(ArchiveReader source)
		throws SaveLoadException {
			
	source.startRecord(343, 1792, 101);
	source.endRecord();
	
   }

	public abstract String getTypeName();

	/**
	 * Typesafe enumeration of item kinds. The codes are read from archives by load, so existing
	 * values must not change.
	 */
	public static final class ItemType
	{
	
		public static final int NONE_CODE= -1;
		
		public static final int STRING_CODE = 0;
		public static final int CURRENCY_CODE = 1;
		public static final int NUMBER_CODE = 2;
		public static final int DATE_CODE = 3;
		public static final int DATE_TIME_CODE = 4;
		public static final int TIME_CODE = 5;
		public static final int BOOLEAN_CODE = 6;
	
		public static final ItemType NONE = new ItemType(NONE_CODE);
		public static final ItemType STRING = new ItemType(STRING_CODE);
		public static final ItemType CURRENCY = new ItemType(CURRENCY_CODE);
		public static final ItemType NUMBER = new ItemType(NUMBER_CODE);
		public static final ItemType DATE = new ItemType(DATE_CODE);
		public static final ItemType DATE_TIME = new ItemType(DATE_TIME_CODE);
		public static final ItemType TIME = new ItemType(TIME_CODE);
		public static final ItemType BOOLEAN = new ItemType(BOOLEAN_CODE);

		private int code = NONE_CODE;

		private ItemType(int code)
		{
			this.code = code;
		}
	

		/**
		 * Returns the ItemType constant for an integer code.
		 *
		 * @param code Integer representation.
		 *
		 */
		public static final ItemType fromCode(int code)
		{
			switch(code)
			{
				case NONE_CODE:
					return NONE;
					
				case STRING_CODE:
					return STRING;
	
				case CURRENCY_CODE:
					return CURRENCY;
	
				case NUMBER_CODE:
					return NUMBER;
	
				case DATE_CODE:
					return DATE;
	
				case DATE_TIME_CODE:
					return DATE_TIME;
	
				case TIME_CODE:
					return TIME;
	
				case BOOLEAN_CODE:
					return BOOLEAN;
	
				// The returned instance is none of the constants, so reference comparisons with
				// them fail; load switches on getCode for this reason.
				default:
					Assertions.check(false);
					return new ItemType(code);
		
			} // closes switch
	
		}  //  closes fromCode()
	
		public int getCode()
		{
			return code;
		}
	
	} // closes class ItemType


}
