package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The fields shown by one text object, taken either from a file record or from an axis data
 * source.
 */
public class FieldValueList
{
    private AxisDataSource dataSource;
    private List fields;   //list of fields in a valueChangeField

    //text object owner
    private TextObject owner = null;

    private String label = ""; //text label for the textobject

    private String alias; // alias name

    /**
     * The field element of the cross-tab object whose section this list is, or null.
     */
    private FieldElement element = null;

    /**
     * The full name the section's field had when the cross-tab object was stored.
     */
    private String originalName = null;


    FieldValueList(AxisDataSource ds)
    {
        fields = new ArrayList();
        dataSource = ds;
    }

    /**
     * The section of a cross-tab object for the element; the data source is attached later.
     */
    FieldValueList(FieldElement element)
    {
        fields = new ArrayList();
        this.element = element;
    }

    FieldElement getElement()
    {
        return this.element;
    }

    void setOriginalName(String originalName)
    {
        this.originalName = originalName;
    }

    /**
     * Adds the section's field element to the set.
     */
    void collectElements(Set elements, SectionFlags sectionFlags)
    {
        if (element != null)
            element.collectElements(elements, sectionFlags);
    }

    /**
     * Builds the fields from the cross-tab object's report: the section shows the report field
     * that its element names.
     *
     * @throws FieldLinkException when the report has no field of that name.
     */
    void buildFrom(CrossTabObject ctObj) throws ReportDefinitionException2, FieldLinkException
    {
        Assertions.check(element != null && ctObj != null);
        DataField2 field = ctObj.getContext().getObjectFactory().getFieldByName(element.getFieldName());
        if (field == null)
            throw new FieldLinkException(ReportDefinitionResources.getFactory(), "FieldDoesNotExist");
        fields.clear();
        fields.add(field);
        if ( owner instanceof FieldLabelObject)
            ((FieldLabelObject) owner).setFields(this.fields);
    }

    /*
     * Asks each of its fields to collect themselves, and add to the
     * set referenced.
     * @param set collection to be used.
     * @param refreshTypes which reference types are to be collected.
     */
    public void collectFields(Set set, FormulaChecker refreshTypes )
    {
        for (int i=0; i < fields.size(); i++)
        {
            DataField2.collectInto( (DataField2)fields.get(i), set, refreshTypes);
        }
    }


    String getAlias()
    {
        return this.alias;
    }


    void setAlias(String newAlias)
    {
        this.alias = newAlias;
    }



    void setHead(TextObject owner)
    {
        this.owner = owner;
    }

    TextObject getHead()
    {
       return this.owner;
    }


    /**
     * Sizes the list to the stored count, then fills every slot in order. A count of 0 leaves the
     * list empty.
     */
    void load(ArchiveReader rdr, ReportContext2 c)
        throws ArchiveFormatException, SaveLoadException
    {
        rdr.startRecord(334,
                               1792,
                            327);
        int n = rdr.readInt();

        fields.clear();
        FieldTypeRegistry.addNulls(fields, n);

        ReportObjectFactory fact = c.getObjectFactory();
        int fCount = fields.size();

        for (int i = 0; i < fCount; i++)
        {
            DataField2 f = fact.readField(rdr);

            fields.set(i, f);
        }

        //here is where we hook the valuechangefield to the owner, i.e the text object
        if ( owner instanceof FieldLabelObject)
            ((FieldLabelObject) owner).setFields(this.fields);


        rdr.endRecord();

    }


/**
     * Refresh the fields either by calling refreshFields or by applying the text
     * provided by the data source to the owning text object.
     *
     * @param ctObj
     * @throws ReportDefinitionException2
     * @throws DataSourceException
     */
    void refresh(CrossTabObject ctObj) throws ReportDefinitionException2, DataSourceException
    {
        Assertions.check(dataSource != null);

        if ( dataSource.providesFields() )
            refreshFields(ctObj);
        else
        {
            Assertions.check(ctObj != null);

            //ask datasource about the label to put on the textobject
            String text = dataSource.getMemberDisplay().getActiveSliceName(ctObj.shouldRenderSections());


            Assertions.check(owner != null);

            if (owner != null)
                applyText(text);
        }

    }



    /**
     * Refreshes the value change field references from the data source.
     *
     * @throws ReportDefinitionException2
     * @throws DataSourceException
     */
    private void refreshFields(CrossTabObject ctObj) throws ReportDefinitionException2, DataSourceException
    {
        Assertions.check(dataSource != null);
        Assertions.check(ctObj  != null);

        if (!dataSource.providesFields()) return;

        fields.clear();

        //Get the current mapping from the datasource and fill up the fields list

            AxisMemberDisplay.DisplayMode mode = dataSource.getMemberDisplay().getDisplayMode(ctObj.shouldRenderSections());
            FieldItem rowAxis   = (FieldItem)ctObj.getContext().getObjectFactory();
            int  count = dataSource.getFieldCount();
            for (int i = 0; i < count; i++)
            {
                DataField2 axisField = dataSource.getField(i);

                Assertions.check(axisField instanceof AxisField);

                    // A property field is swapped for its mapped field only when the source maps
                    // it, sections are being rendered, and the mode is not unique-name.
                    if ( axisField.isPropertyField() &&
                         dataSource.isMapped((AxisField)axisField)
                        && ctObj.shouldRenderSections()
                        && mode != AxisMemberDisplay.DisplayMode.uniqueNameMode)
                    {

                        DataField2 mappedField = AxisFieldMapper.mapField(rowAxis, (AxisField)axisField);

                        Assertions.check(mappedField != null);

                        axisField = mappedField;
                    }

                    //add this field's axis reference to the list
                    if (fields.indexOf(axisField) < 0)
                        fields.add(axisField);
        }

        //here is where we hook the valuechangefield to the owner, i.e the text object
        if ( owner instanceof FieldLabelObject)
            ((FieldLabelObject) owner).setFields(this.fields);

    }



    /**
     * Puts the given text into the single text element of the owning
     * text object, if it has exactly one paragraph with one element.
     */
    private boolean applyText(String txt)
    {

        ParagraphList paragraphs = owner.getParagraphs();
        if (paragraphs == null || paragraphs.getCount() != 1 )
           return false;

        Paragraph para = paragraphs.getParagraph(0);

        Assertions.check(para != null);

        if (para != null && para.getElementCount() == 1)
        {

            FormattedReportObject cmd0 = para.getElement(0);

            Assertions.check(cmd0 instanceof CrossTabTextCommand);

            CrossTabTextCommand textCmd = (CrossTabTextCommand)cmd0;

            if (textCmd != null)
            {

                //Apply the text here
                textCmd.setText(txt);
                return true;

            }
        }

        return false;
    }



    /**
     * @return true iif the referenced datasource could provide some or all of
     * the domain fields (or a text representation of them)
     */
    boolean hasDataSource()
    {
        // it is probably NOT ok for this to be null at this point ...
        Assertions.check(dataSource != null);

        return (dataSource == null)? false: dataSource.providesFields();
    }



    public AxisDataSource getDataSource()
    {
        return dataSource;
    }


    //Attaches this list to the given data source and refreshes it
    void attach(AxisDataSource dataSource1, CrossTabObject ctObj) throws ReportDefinitionException2, DataSourceException
    {
        Assertions.check(ctObj != null);

        dataSource = dataSource1;

        refresh(ctObj);
    }
}
