package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ColourFunctions;

/**
 * Base for one highlighting condition: a comparison type with left and right endpoints, plus the
 * border style, foreground and background colours and font style applied when it matches.
 * Subclasses decide the kind, how a value is evaluated and how their versioned records are read
 * and written.
 */
public abstract class HighlightingItem
{
	private static final ColourValue defaultColour= ColourValue.white;

	protected ComparisonType comparisonType= ComparisonType.DEFAULT;
	protected ValueItem leftEndpoint= null;
	protected ValueItem rightEndpoint= null;
	protected HighlightingBorderStyle lineStyle= HighlightingBorderStyle.DEFAULT;
	protected ColourValue foregroundColour= null;
	protected ColourValue backgroundColour= null;

	// flags or-ed into a stored colour ref: default colour (0x02000000) and no colour (0x04000000)
	private static int defaultColourFlag= 1 << 25;
	private static int noColourFlag= 1 << 26;
	
	/**
	 * Each colour has two flags, and default wins over none wherever they are read. A new item
	 * starts as default for both colours with null colour fields, yet writeTo and writeBody call
	 * getColorRef regardless, so the colours must be set before writing.
	 */
	private boolean foregroundIsDefault= true;
	private boolean foregroundIsNone= false;
	private boolean backgroundIsDefault= true;
	private boolean backgroundIsNone= false;

	protected HighlightingFontStyle displayFormat= HighlightingFontStyle.DEFAULT;

	/**
	 * Constructor
	 **/
	public HighlightingItem()
	{
		// empty
	}

	/**
	 * Copy constructor
	 * @param other the HighlightingItem object whose member variables are to be copied.
	 **/
	HighlightingItem(HighlightingItem other)
	{
		this.comparisonType= other.comparisonType;
		// The getters shown return the fields directly, so the copy shares the same ValueItem
		// endpoint objects with the original. Colours and styles are likewise shared references.
		this.leftEndpoint= other.getLeftEndpoint();
		this.rightEndpoint= other.getRightEndpoint();
		this.lineStyle= other.lineStyle;
		this.foregroundColour= other.foregroundColour;
		this.backgroundColour= other.backgroundColour;
		this.foregroundIsDefault= other.foregroundIsDefault;
		this.foregroundIsNone= other.foregroundIsNone;
		this.backgroundIsDefault= other.backgroundIsDefault;
		this.backgroundIsNone= other.backgroundIsNone;
		this.displayFormat= other.displayFormat;
		return;
	}

	/***********************************************************************
	 * 
	 * C O P I E R
	 * 
	 ***********************************************************************/
	/**
	 * Create a new HighlightingItem object having the same values as this one.
	 * @return A new HighlightingItem object containing the same values as this one.
	 **/
	abstract HighlightingItem copy();

	/***********************************************************************
	 * 
	 * O B J E C T   M E T H O D S
	 * 
	 ***********************************************************************/
	/**
	 * Indicate whether this object is equivalent to the specified object.
	 * @return true if the other object is equivalent to this one.
	 **/
	public boolean equals(Object obj)
	{
		// displayFormat takes no part in the comparison, nor does the concrete subclass, so items
		// of different kinds with equal fields compare equal. hashCode also leaves displayFormat
		// out, which keeps the two consistent.
		boolean returnValue= false;
		if ((obj != null) && (obj instanceof HighlightingItem))
		{
			// first check for reference equality
			if (this == obj)
			{
				returnValue= true;
			}
			else
			{
				HighlightingItem other= (HighlightingItem)obj;
				// check for reference equality in the member variables too.
				returnValue= ((this.comparisonType == other.comparisonType)
							|| ((this.comparisonType != null) && (this.comparisonType.equals(other.comparisonType))))
					&& ((this.leftEndpoint == other.leftEndpoint)
							|| ((this.leftEndpoint != null) && (this.leftEndpoint.equals(other.leftEndpoint))))
					&& ((this.rightEndpoint == other.rightEndpoint)
							|| ((this.rightEndpoint != null) && (this.rightEndpoint.equals(other.rightEndpoint))))
					&& ((this.lineStyle == other.lineStyle)
							|| ((this.lineStyle != null) && (this.lineStyle.equals(other.lineStyle))))
					&& ((this.foregroundColour == other.foregroundColour)
							|| ((this.foregroundColour != null) && (this.foregroundColour.equals(other.foregroundColour))))
					&& ((this.backgroundColour == other.backgroundColour)
							|| ((this.backgroundColour != null) && (this.backgroundColour.equals(other.backgroundColour))))
					&& (this.foregroundIsDefault == other.foregroundIsDefault)
					&& (this.foregroundIsNone == other.foregroundIsNone)
					&& (this.backgroundIsDefault == other.backgroundIsDefault)
					&& (this.backgroundIsNone == other.backgroundIsNone);
			}
		}
		return returnValue;
	}

	/**
	 * Mixes exactly the fields that equals compares, in the same order, so equal items hash alike.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( comparisonType == null ? 0 : comparisonType.hashCode() );
		result = 37 * result + ( leftEndpoint == null ? 0 : leftEndpoint.hashCode() );
		result = 37 * result + ( rightEndpoint == null ? 0 : rightEndpoint.hashCode() );
		result = 37 * result + ( lineStyle == null ? 0 : lineStyle.hashCode() );
		result = 37 * result + ( foregroundColour == null ? 0 : foregroundColour.hashCode() );
		result = 37 * result + ( backgroundColour == null ? 0 : backgroundColour.hashCode() );
		result = 37 * result + ( foregroundIsDefault ? 0 : 1 /* for bool */);
		result = 37 * result + ( foregroundIsNone ? 0 : 1 /* for bool */);
		result = 37 * result + ( backgroundIsDefault ? 0 : 1 /* for bool */);
		result = 37 * result + ( backgroundIsNone ? 0 : 1 /* for bool */);
		
		return result;
	}
	
	/***********************************************************************
	 * 
	 * F U N C T I O N A L   M E T H O D S
	 * 
	 ***********************************************************************/
	abstract ItemKind getItemKind();

	ReportObjectFormat toRecord()
	{
		ReportObjectFormat returnValue= new ReportObjectFormat();
		returnValue.setSourceKind(getItemKind());
		returnValue.setLayout(comparisonType);
		// The left endpoint goes into the record's value and the right into its formula; a null
		// endpoint leaves that slot unset.
		if (leftEndpoint != null)
		{
			returnValue.setValue(leftEndpoint.getValue());
		}
		if (rightEndpoint != null)
		{
			returnValue.setFormula(rightEndpoint.getValue());
		}
		// Default is checked before none, so an item with both flags set is recorded as default.
		// The colour is copied only in the explicit case, where foregroundColour must be non-null.
		if (foregroundIsDefault)
		{
			returnValue.setFillMode(ReportObjectFormat.Kind.DEFAULT);
		}
		else if (foregroundIsNone)
		{
			returnValue.setFillMode(ReportObjectFormat.Kind.TRANSPARENT);
		}
		else
		{
			returnValue.setFillMode(ReportObjectFormat.Kind.AUTO);
			returnValue.setBorderColor(foregroundColour.getColor());
		}
		if (backgroundIsDefault)
		{
			returnValue.setOrientation(ReportObjectFormat.Kind.DEFAULT);
		}
		else if (backgroundIsNone)
		{
			returnValue.setOrientation(ReportObjectFormat.Kind.TRANSPARENT);
		}
		else
		{
			returnValue.setOrientation(ReportObjectFormat.Kind.AUTO);
			returnValue.setFillColor(backgroundColour.getColor());
		}
		returnValue.setTextStyle(displayFormat);
		returnValue.setBorder(lineStyle);
		return returnValue;
	}

	/**
	 * Only parts present in the record are applied; a null layout, fill mode, orientation, border
	 * or text style keeps the current value. Endpoints are never set here, so they must already
	 * exist for the closing assertion to pass. A null record throws IllegalArgumentException.
	 */
	void applyRecord(ReportObjectFormat record, FieldObject2 parent, ReportObjectFactory host)
	{
		if (record ==  null)
		{
			throw new IllegalArgumentException();
		}
		if (record.getLayout() != null)
		{
			this.comparisonType= record.getLayout();
		}
		if (record.getFillMode() != null)
		{
			int fillModeCode = record.getFillMode().getCode();
			switch(fillModeCode)
			{
			// Code 0 resets the foreground to the white default and code 1 means no foreground.
			// Codes other than 0, 1 and 2 leave the foreground untouched.
			case 0:
				foregroundIsDefault= true;
				foregroundIsNone= false;
				foregroundColour= defaultColour;
				break;

			case 1:
				foregroundIsDefault= false;
				foregroundIsNone= true;
				foregroundColour= defaultColour;
				break;

			case 2:
				foregroundIsDefault= false;
				foregroundIsNone= false;
				if (record.getBorderColor() != null)
				{
					foregroundColour= ColourValue.fromColor(record.getBorderColor());
				}
				else
				{
					// A record in explicit mode without a colour still loads, with white, once the
					// assertion is past.
					Assertions.check(false, "did not specify colour");
					foregroundColour= defaultColour;
				}
				Assertions.check(foregroundColour != null);
				break;

			default:
				break;
			}
		}
		if (record.getOrientation() != null)
		{
			int orientationCode = record.getOrientation().getCode();
			switch(orientationCode)
			{
				// As with the fill mode, orientation code 1 means no background. Any code outside 0
				// to 2 leaves the background untouched.
				case 0:
					backgroundIsDefault= true;
					backgroundIsNone= false;
					backgroundColour= defaultColour;
					break;

				case 1:
					backgroundIsDefault= false;
					backgroundIsNone= true;
					backgroundColour= defaultColour;
					break;

				case 2:
					backgroundIsDefault= false;
					backgroundIsNone= false;
					if (record.getFillColor() != null)
					{
						backgroundColour= ColourValue.fromColor(record.getFillColor());
					}
					else
					{
						Assertions.check(false, "did not specify colour");
						backgroundColour= defaultColour;
					}
					Assertions.check(backgroundColour != null);
					break;
			}
		}
		if (record.getBorder() != null)
		{
			lineStyle= record.getBorder();
		}
		if (record.getTextStyle() != null)
		{
			this.displayFormat= record.getTextStyle();
		}
		Assertions.check((this.comparisonType != null)
				&& (this.leftEndpoint != null)
				&& (this.rightEndpoint != null)
				&& (this.lineStyle != null)
				&& (this.foregroundColour != null) 
				&& (this.backgroundColour != null));
	}
	
	/**
	 * Indicates whether both endpoints accept the given value type.
	 **/
	boolean endpointsAccept(ValueType type)
	{
		// Both endpoints must be non-null; setEndpointTypes checks this before calling.
		return (this.leftEndpoint.isValueType(type)) && (this.rightEndpoint.isValueType(type)); 
	}

	/***********************************************************************
	 * 
	 * T Y P E   I N F O
	 * 
	 ***********************************************************************/
	/**
	 * Coerces the endpoints to the given type, or replaces them with new ones of that type.
	 * @param commonType
	 **/
	void setEndpointTypes(ValueType commonType)
	{
        // Existing endpoint values are kept, coerced, only when both exist and both accept the
        // type. Otherwise both are replaced by fresh items of that type and the old values are
        // dropped.
        if ((leftEndpoint != null) && 
            (rightEndpoint != null) && 
            (endpointsAccept(commonType) == true))
        {
            this.leftEndpoint= ValueItem.coerce(commonType, this.leftEndpoint);
            this.rightEndpoint= ValueItem.coerce(commonType, this.rightEndpoint);
        }
        else
        {
            this.leftEndpoint = ValueItem.fromValueType(commonType);
            this.rightEndpoint = ValueItem.fromValueType(commonType);
        }
	}

	/***********************************************************************
	 * 
	 * I / O   M E T H O D S
	 * 
	 ***********************************************************************/
	public void writeTo(ArchiveWriter it, FieldObject2 container)
		throws SaveLoadException, ArchiveException
	{
		// Field order must match readFields exactly: background ref and its two flags, line style,
		// foreground ref and flags, font style, left endpoint, comparison code, right endpoint.
		// Every field must be non-null. The item kind that load reads first is not written here.
		it.writeInt(this.backgroundColour.getColorRef());
		it.writeBoolean(this.backgroundIsDefault);
		it.writeBoolean(this.backgroundIsNone);
		it.writeShort(this.lineStyle.getCode());
		it.writeInt(this.foregroundColour.getColorRef());
		it.writeBoolean(this.foregroundIsDefault);
		it.writeBoolean(this.foregroundIsNone);
		it.writeShort(this.displayFormat.getCode());
		
		this.leftEndpoint.writeBody(it);
		it.writeShort(this.comparisonType.getCode());
		this.rightEndpoint.writeBody(it);
		return;
	}

	public static HighlightingItem load(ArchiveReader it, FieldObject2 fieldObject)
		throws ArchiveException, SaveLoadException
	{
		HighlightingItem returnValue= null;

		// Kind codes 1, 2 and 3 select the subclass before readFields fills the shared fields.
		// Code 0 and any unlisted code fail the assertion and throw IndexOutOfBoundsException.
		final ItemKind kind= ItemKind.fromCode(it.readShort());
		switch (kind.getCode())
		{
			case ItemKind.CURRENT_FIELD_CODE:
				returnValue= new CurrentFieldValueFormula();
				break;

			case ItemKind.FORMULA_CODE:
				returnValue= new NullableFormulaObject();
				break;

			case ItemKind.RANGE_CODE:
				returnValue= new RangeItem();
				break;

			case ItemKind.DEFAULT_CODE:
			default:
				Assertions.check(false);
				throw new IndexOutOfBoundsException();
		}
		returnValue.readFields(it, fieldObject);
		return returnValue;
	}

	public void readFields(ArchiveReader it, FieldObject2 fieldObject)
		throws ArchiveException, SaveLoadException
	{
		this.backgroundColour= ColourValue.fromColorRef(it.readInt());
		this.backgroundIsDefault= it.readBoolean();
		this.backgroundIsNone= it.readBoolean();
		this.lineStyle= HighlightingBorderStyle.fromCode(it.readShort());
		this.foregroundColour= ColourValue.fromColorRef(it.readInt());
		this.foregroundIsDefault= it.readBoolean();
		this.foregroundIsNone= it.readBoolean();
		this.displayFormat= HighlightingFontStyle.fromCode(it.readShort());

		this.leftEndpoint= ValueItem.load(it);
		this.comparisonType= ComparisonType.fromCode(it.readShort());
		this.rightEndpoint= ValueItem.load(it);
		return;
	}
	
	abstract void writeVersion(ArchiveWriter it, ReportDefinition containingDefinition)
		throws SaveLoadException, ArchiveException;
	
	/**
	 * Skips unrelated records until an item header of type 340, 341, 342 or 191 appears, then
	 * builds and reads exactly one item. Meeting type 101 first is an error.
	 */
	static HighlightingItem loadItem(ArchiveReader it, ReportDefinition containingDefinition, FieldObject2 fieldDefn)
		throws SaveLoadException, ArchiveException
	{
		HighlightingItem returnValue= null;

		boolean readingItem= false;
		RecordHeader groupState= new RecordHeader();
		RecordHeader group= null;
		while (true)
		{
			if (!readingItem)
			{
				// get the next group
				group= it.readRecordHeader(groupState);

				// what is the group?
				int groupCode= group.recordType;
				switch(groupCode)
				{
					case 340:
					case 341:
					case 342:
					case 191:
						// No new header is read for the item; the next pass takes the else branch
						// with this same group and its state.
						readingItem= true;
						continue;
					case 101:
						throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");
						
					default:
						it.endRecord();
						continue;                
				}
			}
			else
			{
				// records of a newer version cannot be read
				if (groupState.version > 0x0700)
				{
					throw new ArchiveFormatException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");
				}
				
				boolean oldVersion= false;
				// what kind of highlighting item is it?
				switch(group.recordType)
				{
					case 340:
						returnValue= new CurrentFieldValueFormula();
						break;
						
					case 341:
						returnValue= new RangeItem();
						break;
						
					case 342:
						returnValue= new NullableFormulaObject();
						break;
						
					// Type 191 is read with the report definition reached through fieldDefn rather
					// than containingDefinition, so fieldDefn must be non-null for such records.
					case 191:
						oldVersion= true;
						returnValue= new CurrentFieldValueFormula();
						break;
						
					default:
						Assertions.check(false, "Error Loading HighlightingItem");
						throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");                
				}

				if (oldVersion)
				{
					ReportDefinition rd = fieldDefn.getContext();

					returnValue.readVersion(it, rd);
				}
				else
				{
					returnValue.readVersion(it, containingDefinition);
				}

				break;
			}
		}

		
		return returnValue;
	}
	
    /**
     * Reads the comparison type, the endpoints given as number strings, the line style,
     * the colours and the display format.
     * @param it
     * @throws SaveLoadException
     * @throws ArchiveException
     */
    private void readEndpoints(ArchiveReader it, ValueType commonType)
        throws SaveLoadException, ArchiveException
    {
        this.comparisonType= ComparisonType.fromCode(it.readShort());

        String leftNumberString= it.readString();
        String rightNumberString= it.readString();
        try
        {
            double left= (new Double(leftNumberString)).doubleValue();
            double right= (new Double(rightNumberString)).doubleValue();
            // Stored values are scaled by 100, so "2.5" becomes 250.
            left= left * 100;
            right= right * 100;
            
            if (commonType == ValueType.CURRENCY)
            {
                this.leftEndpoint= new CurrencyValueItem(left);
                this.rightEndpoint= new CurrencyValueItem(right);
            }
            else if (commonType.isNumeric())
            {
                // Any numeric type other than NUMBER gets unsigned endpoints. A type that is
                // neither currency nor numeric leaves the endpoints as they were.
                boolean unsigned= commonType != ValueType.NUMBER;
                this.leftEndpoint= new NumberValueItem(left, unsigned);
                this.rightEndpoint= new NumberValueItem(right, unsigned);
            }

            this.lineStyle= HighlightingBorderStyle.fromCode(it.readShort());

            // border colour
            int intpoint = it.readInt();
            this.foregroundColour= ColourValue.fromColorRef(intpoint);
            // The flag bits stay in the value passed to fromColorRef. A ref with 0x02000000 or-ed
            // in marks the colour as default; 0x04000000 marks it as none.
            this.foregroundIsDefault= (0 != (defaultColourFlag & intpoint));
            this.foregroundIsNone= (0 != (noColourFlag & intpoint));
           
            // fill colour
            intpoint = it.readInt();
            this.backgroundColour= ColourValue.fromColorRef(intpoint);
            this.backgroundIsDefault= (0 != (defaultColourFlag & intpoint));
            this.backgroundIsNone= (0 != (noColourFlag & intpoint));

            this.displayFormat= HighlightingFontStyle.fromCode(it.readShort());
            it.endRecord();
        }
        catch(NumberFormatException nfe)
        {
            ReportLogger.logError(nfe);
            throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");
        }
        finally
        {
            // This runs on every exit, including the NumberFormatException path, so a null
            // endpoint replaces whatever was thrown with the same load error.
            if ((this.leftEndpoint == null) || (this.rightEndpoint == null))
            {
                throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingHighlightingItem");
            }

        }
    }

	abstract void readVersion(ArchiveReader it, ReportDefinition rd)
		throws SaveLoadException, ArchiveException;
	
	/***********************************************************************
	 * 
	 * G E T   M E T H O D S 
	 * 
	 ***********************************************************************/
	ComparisonType getComparisonType()
	{
		return this.comparisonType;
	}
	ValueItem getLeftEndpoint()
	{
		return this.leftEndpoint;
	}
	ValueItem getRightEndpoint()
	{
		return this.rightEndpoint;
	}
	HighlightingBorderStyle getLineStyle()
	{
		return this.lineStyle;
	}
	ColourValue getForegroundColour()
	{
		return this.foregroundColour;
	}
	ColourValue getBackgroundColour()
	{
		return this.backgroundColour;
	}
	/***********************************************************************
	 * 
	 * F U N C T I O N A L   M E T H O D S
	 * 
	 ***********************************************************************/
	/**
	 * Evaluate the given value against this item.
	 * 
	 * @param value the value to check.
	 * @return one of the EvaluationResult values.
	 * 
	 */	 
	abstract EvaluationResult evaluate(Object value, ChangeType context, DataField2 dataField);
	

	/**
	 * Specifies whether this highlighting item contains a range of values
	 * for comparison.
	 * False by default.
	 * To enable this value, override this function in the subclass.
	 * 
	 * @return true only if this highlighting item contains a range of
	 * values for comparison.
	 */
	public boolean isRangeBased()
	{
		return false;
	}
	
    /**
     * Writes this item as a record; when saving as version 8 the endpoints
     * are written inline, otherwise they follow the display format.
     */
	void writeBody(ArchiveWriter it, boolean  saveAsVersion8)
		throws SaveLoadException, ArchiveException
	{
		// Type 191 with version 1792 (0x0700), the newest version loadItem accepts. Layout:
		// comparison code, the two endpoint type names when saving as version 8, line style,
		// foreground ref, background ref, font style, then the endpoint headers when not saving as
		// version 8.
		it.startRecord(191, 1792, 4);
        it.writeShort(this.comparisonType.getCode());
        if (saveAsVersion8)
        {
            Assertions.check(this.leftEndpoint.isSpecial(), "Failed Assert: leftEndpoint.canBeSavedAsVersion8 ()");
            it.writeString(this.leftEndpoint.getTypeName());
            Assertions.check(this.rightEndpoint.isSpecial(), "Failed Assert: rightEndpoint.canBeSavedAsVersion8 ()");
            it.writeString(this.rightEndpoint.getTypeName());
        }
        
        it.writeShort(this.lineStyle.getCode());
        // border colour
		int colorref = this.foregroundColour.getColorRef();
        // At most one flag is or-ed in, and default takes precedence when both booleans are true.
        // The colour value itself is written even when a flag is set.
        if (this.foregroundIsDefault)
        {
            colorref |= defaultColourFlag;
        }
        else if (this.foregroundIsNone)
        {
            colorref |= noColourFlag;
        }		
		it.writeInt(colorref);

		// fill colour
		int colorref1  = backgroundColour.getColorRef();
        if (this.backgroundIsDefault) 
        {
            colorref1 = colorref1 | defaultColourFlag;
        }
        else if (this.backgroundIsNone)
        {
            colorref1 |= noColourFlag;
        }
        it.writeInt(colorref1);

		it.writeShort(this.displayFormat.getCode());
        if (!saveAsVersion8)
        {
            this.leftEndpoint.writeHeader(it);
            this.rightEndpoint.writeHeader(it);
        }
		it.endRecord();
		return;		
	}

    /**
     * Reads an item record in the version 8 layout.
     * @param it the record reader
     * @throws SaveLoadException
     * @throws ArchiveException
     */
	void readVersion8(ArchiveReader it)
		throws SaveLoadException, ArchiveException
	{
		// Reads comparison code, line style, the two flagged colour refs and the font style, then
		// both endpoints; skipRecord discards anything left in the record.
		it.startRecord(191, 1792, 101);
		this.comparisonType= ComparisonType.fromCode(it.readShort());
		this.lineStyle= HighlightingBorderStyle.fromCode(it.readShort());

		// border colour
		int intpoint = it.readInt();
		this.foregroundColour= ColourValue.fromColorRef(intpoint);
		this.foregroundIsDefault= (0 != (defaultColourFlag & intpoint));
		this.foregroundIsNone= (0 != (noColourFlag & intpoint));
		
		// fill colour
        intpoint = it.readInt();
		this.backgroundColour= ColourValue.fromColorRef(intpoint);
        this.backgroundIsDefault= (0 != (defaultColourFlag & intpoint));
        this.backgroundIsNone= (0 != (noColourFlag & intpoint));
		
		this.displayFormat= HighlightingFontStyle.fromCode(it.readShort());

		this.leftEndpoint= ValueItem.readItem(it);
		this.rightEndpoint= ValueItem.readItem(it);
		it.endRecord();
		return;
    }

	/***********************************************************************
	 * 
	 * I T E M   K I N D 
	 * 
	 ***********************************************************************/
	public final static class ItemKind
	{
		/**
		 * Codes match the Int16 read by load. fromCode returns the shared constants for known
		 * codes; an unknown code fails the assertion and yields a new instance that is not == to
		 * any constant, so compare kinds by getCode.
		 */
		public final static int NONE_CODE= -1;
		public final static int DEFAULT_CODE= 0;
		public final static int CURRENT_FIELD_CODE= 1;
		public final static int FORMULA_CODE= 2;
		public final static int RANGE_CODE= 3;
		
		public final static ItemKind NONE= new ItemKind(NONE_CODE);
		public final static ItemKind DEFAULT= new ItemKind(DEFAULT_CODE);
		public final static ItemKind CURRENT_FIELD= new ItemKind(CURRENT_FIELD_CODE);
		public final static ItemKind FORMULA= new ItemKind(FORMULA_CODE);
		public final static ItemKind RANGE= new ItemKind(RANGE_CODE);


		private int code= NONE_CODE;
		
		/**
		 * Constructor
		 **/
		private ItemKind(int code)
		{
			this.code= code;
		}

		public final static ItemKind fromCode(int code)
		{
			switch (code)
			{
			case NONE_CODE:
				return NONE;

			case DEFAULT_CODE:
				return DEFAULT;

			case CURRENT_FIELD_CODE:
				return CURRENT_FIELD;

			case FORMULA_CODE:
				return FORMULA;

			case RANGE_CODE:
				return RANGE;

			default:
				Assertions.check(false);
				return new ItemKind(code);
			}
		}
		
		public int getCode()
		{
			return this.code;
		}
	}

	/***********************************************************************
	* 
	* E V A L U A T I O N  R E S U L T 
	* 
	***********************************************************************/
	public final static class EvaluationResult
	{
		/**
		 * Same pattern as ItemKind: unknown values give a fresh instance, so compare by getValue
		 * rather than by reference.
		 */
		public final static int UNKNOWN_CODE= -1;
		public final static int FALSE_CODE= 0;
		public final static int TRUE_CODE= 1;
		public final static int INDETERMINATE_CODE= 2;

		public final static EvaluationResult UNKNOWN= new EvaluationResult(UNKNOWN_CODE);
		public final static EvaluationResult FALSE= new EvaluationResult(FALSE_CODE);
		public final static EvaluationResult TRUE= new EvaluationResult(TRUE_CODE);
		public final static EvaluationResult INDETERMINATE= new EvaluationResult(INDETERMINATE_CODE);

		private int value= UNKNOWN_CODE;

		/**
		 * Constructor
		 **/
		private EvaluationResult(int value)
		{
			this.value= value;
		}

		public final static EvaluationResult fromValue(int value)
		{
			switch (value)
			{
			case UNKNOWN_CODE:
				return UNKNOWN;

			case FALSE_CODE:
				return FALSE;

			case TRUE_CODE:
				return TRUE;

			case INDETERMINATE_CODE:
				return INDETERMINATE;

			default:
				Assertions.check(false);
				return new EvaluationResult(value);
			}
			
		}

		public int getValue()
		{
			return value;
		}
	}

	abstract String getFormulaName();
	
	/**
	 * Return this item's display format.
	 * @return this item's display format.
	 **/
	public HighlightingFontStyle getFormatting()
	{
		return displayFormat;
	}

	/**
	 * Convert a colour setting to formula text.
	 * @return the formula text of the colour, or null if the default colour is used
	 **/
	private static String toFormulaText(ColourValue colour, boolean isDefault, boolean isNone)
	{
		// Default yields null; none yields the name ColourFunctions gives for a null colour;
		// otherwise the colour's own name, in Crystal syntax.
		String formula = null;
		
		if(isDefault)
		{
			formula = null;
		}
		else if(isNone)
		{
			formula = ColourFunctions.nameOf(null, FormulaInfo.Syntax.crystalSyntax);
		}
		else
		{
			formula = ColourFunctions.nameOf(colour, FormulaInfo.Syntax.crystalSyntax);
		}
		
		return formula;
	}
	
	public String getForegroundFormula()
	{
		return toFormulaText(foregroundColour, foregroundIsDefault,
                foregroundIsNone);
	}
	
	public String getBackgroundFormula()
	{
		return toFormulaText(backgroundColour, backgroundIsDefault,
                backgroundIsNone);
	}
}
