/*
 * Keeps a ParagraphList whose paragraph elements are text runs (CrossTabTextCommand) and embedded
 * fields (ReportObject2). Editing methods turn a character position into a paragraph and element
 * index with findPosition, split the element there with splitAt, and copy the layout of the
 * nearest text run. Any embedded field taken out of the text goes through releaseElement, which
 * resets its state; setParagraphs does the same for every field of a list it replaces. The object
 * has two stored forms, write/read and writeTo/load/readFrom, and each reader must take the flags
 * and paragraphs in the order its writer put them.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A report object that shows formatted text: a list of paragraphs whose elements are text runs
 * and embedded fields. The object's layout state gives the font and colour of new text. Character
 * positions are those of ParagraphList.
 */
public class TextObject extends ReportObject
{
    /**
     * Records of the record form: the text object record (base record and flags) and the end of
     * the object.
     */
    static final int TEXT_RECORD = 192;
    /**
     * readFrom reads paragraph records until the next header is not a paragraph record, then
     * requires this record. It is always written empty.
     */
    static final int TEXT_END_RECORD = 193;

    /**
     * Never null. setParagraphs asserts its argument, and every constructor path adds one empty
     * paragraph.
     */
    private ParagraphList paragraphs = new ParagraphList();
    /**
     * When set, hasVisibilityCondition answers true without looking at the embedded fields. It is
     * stored as the first flag in both forms.
     */
    private boolean suppressIfDuplicate = false;
    private boolean suppressEmbeddedFieldBlankLines = false;

    /**
     * The most lines shown; 0 shows all.
     */
    private int maxLineCount = 0;

    /**
     * An empty text object (one paragraph without elements) in the report's default font.
     */
    TextObject(FieldObjectSource source)
    {
        // The layout state is built from the source before any text exists, because setText and
        // insertText copy it into the runs they create.
        super(source);
        setLayoutState(new ObjectLayoutState(source));
        // The single empty paragraph gives position 0 somewhere to land. findPosition also adds
        // one if the list has been emptied.
        paragraphs.addParagraph(new Paragraph());
    }

    public static TextObject create(ReportSection section)
    {
        Assertions.check(section != null);
        return new TextObject(section);
    }

    /**
     * A text object showing the text, one paragraph per line. A null font takes the report's
     * default font, a null colour black.
     */
    public static TextObject createWithText(ReportSection section, String text, FontInfo font, Color colour)
    {
        // The object's layout is set before the text is added, so the runs of the text take the
        // given font and colour.
        TextObject textObject = create(section);
        textObject.initText(text, font, colour);
        return textObject;
    }

    /**
     * A text object for a cell of the grid. The format state, when there is one, gives the layout,
     * alignment and adornment.
     */
    static TextObject createText(FieldObject grid, String text, ObjectFormatState formatState)
    {
        Assertions.check(grid != null);
        TextObject textObject = new TextObject(grid);
        if (formatState != null)
        {
            // Replaces the layout built from the grid before setText runs, so the cell's runs copy
            // the format state's layout and not the grid's.
            textObject.setLayoutState(new ObjectLayoutState(formatState.getPosition()));
            textObject.setAdornmentFormat(new AdornmentProperties(formatState.getAdornmentProperties()));
        }
        textObject.setText(text);
        // Alignment is applied after setText, because setAlignment only reaches paragraphs that
        // exist and setText replaces the whole list.
        if (formatState != null)
        {
            textObject.setAlignment(formatState.getAlignment());
        }
        return textObject;
    }

    /**
     * A text object laid out by the cross-tab object, such as the head of one of its sections.
     */
    static TextObject createFor(CrossTabObject crossTab)
    {
        Assertions.check(crossTab != null);
        return new TextObject(crossTab);
    }

    protected int getObjectType()
    {
        return ObjectFactory.TEXT;
    }

    protected String getTypeName()
    {
        return "Text";
    }

    public boolean isTextObject()
    {
        return true;
    }

    /*---------------------------------------
     *        Text
     *--------------------------------------*/

    public ParagraphList getParagraphs()
    {
        return paragraphs;
    }

    /**
     * Replaces the paragraphs; the embedded fields of the old ones let go of their fields.
     */
    void setParagraphs(ParagraphList paragraphs)
    {
        Assertions.check(paragraphs != null);
        // Passing the current list back would otherwise reset fields that stay in the text.
        if (paragraphs != this.paragraphs)
        {
            releaseFields(this.paragraphs);
        }
        this.paragraphs = paragraphs;
    }

    /**
     * The text of the paragraphs, separated by line feeds; embedded fields add nothing.
     */
    public String getText()
    {
        return paragraphs.getText();
    }

    /**
     * Sets the font and colour of the object (a null font keeps the report's default font, a null
     * colour means black) and replaces the paragraphs by the text in that layout.
     */
    void initText(String text, FontInfo font, Color colour)
    {
        // Works on a copy of the object's layout and stores it back whole, so the change is made
        // in one setLayoutState call.
        ObjectLayoutState layout = new ObjectLayoutState(getLayoutState());
        if (font != null)
        {
            layout.setFont(font);
        }
        // A null colour is replaced by black, while a null font leaves the current font in place.
        layout.setColor(colour == null ? Color.black : colour);
        setLayoutState(layout);
        // Must come after setLayoutState: each new run copies the object's layout at the moment it
        // is created.
        setText(text);
    }

    /**
     * Replaces the paragraphs by the lines of the text, each a paragraph with one run in the
     * object's layout.
     */
    private void setText(String text)
    {
        ParagraphList list = new ParagraphList();
        // Null is treated as empty. Empty text splits into one empty string, which gives one
        // paragraph with no elements.
        String[] lines = splitLines(text == null ? "" : text);
        for (int i = 0; i < lines.length; i++)
        {
            Paragraph paragraph = new Paragraph();
            // A blank line becomes a paragraph with no run, so line breaks survive as empty
            // paragraphs rather than empty runs.
            if (lines[i].length() > 0)
            {
                // Each run gets its own copy of the layout. The third argument is the character
                // spacing, which applyFormatState later changes through setZOrder.
                paragraph.addElement(new CrossTabTextCommand(lines[i], new ObjectLayoutState(getLayoutState()), 0));
            }
            list.addParagraph(paragraph);
        }
        setParagraphs(list);
    }

    private static String[] splitLines(String text)
    {
        // The alternation tries CR LF first, so a CR LF ending counts as one break and not two.
        // The limit of -1 keeps trailing empty strings: "a\n" gives ["a", ""], so a final line
        // break adds an empty paragraph.
        return text.split("\r\n|\n|\r", -1);
    }

    /**
     * Inserts the text at the position. Its first line continues the paragraph there, each further
     * line starts a new paragraph with that paragraph's format, and the rest of the paragraph
     * follows the last line. The new runs take the layout of the text at the position.
     */
    void insertText(String text, int position)
    {
        ParagraphList.ElementPosition at = findPosition(position);
        int paragraphIndex = at.getParagraphIndex();
        Paragraph paragraph = paragraphs.getParagraph(paragraphIndex);
        // Splits the element at the position if needed. The returned index is where new content
        // goes, and everything from it on becomes the tail.
        int elementIndex = paragraph.splitAt(at.getElementIndex());
        CrossTabTextCommand model = findTextNear(paragraph, elementIndex);
        ObjectLayoutState layout = model == null ? getLayoutState() : model.getLayoutState();
        // Inserted runs keep the character spacing of the nearby run, or 0 where the paragraph has
        // no run.
        int spacing = model == null ? 0 : model.getZOrder();
        // The tail is detached before the lines are added, so the first line follows directly on
        // the text before the position.
        Paragraph tail = paragraph.splitOff(elementIndex);
        String[] lines = splitLines(text);
        Paragraph current = paragraph;
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0)
            {
                // Every new paragraph is built from the original paragraph, not the previous new
                // one. The pre-increment places each new paragraph after the last one inserted.
                // For example, inserting "x\ny" at "ab|cd" gives "abx" and then "ycd".
                current = new Paragraph(paragraph);
                paragraphs.insertParagraph(++paragraphIndex, current);
            }
            if (lines[i].length() > 0)
            {
                current.addElement(new CrossTabTextCommand(lines[i], new ObjectLayoutState(layout), spacing));
            }
        }
        // With no line break in the text, current is still the original paragraph, so the tail
        // rejoins it.
        current.append(tail);
    }

    /**
     * The paragraph and the position in it that the character position falls in; a text object
     * without paragraphs gets an empty one first.
     */
    private ParagraphList.ElementPosition findPosition(int position)
    {
        // Keeps findCharPosition from being called on an empty list, for instance after
        // setParagraphs was given an empty one.
        if (paragraphs.getCount() == 0)
        {
            paragraphs.addParagraph(new Paragraph());
        }
        return paragraphs.findCharPosition(position);
    }

    /**
     * The text run just before the element index, else the first one from it on, else null.
     */
    private static CrossTabTextCommand findTextNear(Paragraph paragraph, int elementIndex)
    {
        // Looks backwards first, so text typed after a run takes that run's format. At a paragraph
        // start, the first run after the position is used instead.
        for (int i = elementIndex - 1; i >= 0; i--)
        {
            if (paragraph.getElement(i) instanceof CrossTabTextCommand)
                return (CrossTabTextCommand) paragraph.getElement(i);
        }
        for (int i = elementIndex; i < paragraph.getElementCount(); i++)
        {
            if (paragraph.getElement(i) instanceof CrossTabTextCommand)
                return (CrossTabTextCommand) paragraph.getElement(i);
        }
        return null;
    }

    /**
     * Inserts the text of the file at the position, as insertText does.
     */
    void insertTextFromFile(String fileName, int position) throws IOException
    {
        StringBuffer text = new StringBuffer();
        // FileReader decodes the file with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try
        {
            char[] buffer = new char[4096];
            int read;
            // read returns -1 at end of file, which ends the loop. The reader is closed in finally
            // even when reading fails, and nothing is inserted in that case.
            while ((read = reader.read(buffer)) > 0)
            {
                text.append(buffer, 0, read);
            }
        }
        finally
        {
            reader.close();
        }
        // The whole file is read before insertText runs, so its line breaks are split the same way
        // as those of typed text.
        insertText(text.toString(), position);
    }

    /**
     * Removes the positions from start up to, not including, end. Paragraphs stay, even when they
     * are left empty.
     */
    void deleteText(int start, int end)
    {
        // The embedded fields are collected before the deletion. Afterwards, only the ones no
        // longer found in the text are released, and the fields that survive keep their state.
        List fields = collectFields(paragraphs);
        paragraphs.deleteText(start, end);
        for (int i = 0; i < fields.size(); i++)
        {
            FormattedReportObject field = (FormattedReportObject) fields.get(i);
            if (paragraphs.findElementPosition(field) == null)
            {
                releaseElement(field);
            }
        }
    }

    /**
     * Removes every element of the paragraph; the paragraph and its format stay.
     */
    void clearParagraphText(int index)
    {
        Paragraph paragraph = paragraphs.getParagraph(index);
        // Removes from the end, so the indexes of elements not yet visited do not shift.
        for (int i = paragraph.getElementCount() - 1; i >= 0; i--)
        {
            releaseElement(paragraph.removeElement(i));
        }
    }

    /**
     * Ends a pass of layout or editing over the text: in every paragraph the empty text runs are
     * dropped and runs of the same format are merged.
     */
    void finish()
    {
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            // Relies on compact to drop empty runs and merge runs of equal format, which splits
            // from insertText and insertField can leave behind.
            paragraphs.getParagraph(i).compact();
        }
    }

    /*---------------------------------------
     *        Embedded fields
     *--------------------------------------*/

    /**
     * Embeds the field at the position, in the layout of the text there.
     */
    void insertField(DataField2 field, int position)
    {
        ParagraphList.ElementPosition at = findPosition(position);
        Paragraph paragraph = paragraphs.getParagraph(at.getParagraphIndex());
        int elementIndex = paragraph.splitAt(at.getElementIndex());
        CrossTabTextCommand model = findTextNear(paragraph, elementIndex);
        // The copy keeps later changes to the embedded field's layout from reaching the run it was
        // modelled on.
        ObjectLayoutState layout = new ObjectLayoutState(model == null ? getLayoutState() : model.getLayoutState());
        // Every embedded field gets a fresh field format from createFieldFormat, which needs the
        // report context.
        paragraph.insertElement(elementIndex, new ReportObject2(field, layout, createFieldFormat(field)));
    }

    /**
     * Embeds the field at the position in the given font and colour.
     */
    void insertFieldWithFont(DataField2 field, FontInfo font, Color colour, int position)
    {
        ParagraphList.ElementPosition at = findPosition(position);
        Paragraph paragraph = paragraphs.getParagraph(at.getParagraphIndex());
        int elementIndex = paragraph.splitAt(at.getElementIndex());
        // Unlike insertField, this does not look at nearby runs. The layout comes only from the
        // font and colour, through the report's font registry.
        paragraph.insertElement(elementIndex, new ReportObject2(field, createLayout(font, colour), createFieldFormat(field)));
    }

    /**
     * Appends the field to the end of the paragraph in the given font and colour; the paragraph
     * takes the format kind.
     */
    void insertEmbeddedField(int paragraphIndex, int formatKind, DataField2 field, FontInfo font, Color colour)
    {
        Paragraph paragraph = paragraphs.getParagraph(paragraphIndex);
        // Changes the whole paragraph's format kind before the field is appended at its end.
        paragraph.setFormatKind(formatKind);
        paragraph.addElement(new ReportObject2(field, createLayout(font, colour), createFieldFormat(field)));
    }

    private ObjectLayoutState createLayout(FontInfo font, Color colour)
    {
        ReportContext2 context = getContext();
        Assertions.check(context != null);
        // Asserts that the object already has a report context, since fonts are resolved through
        // its font registry.
        return new ObjectLayoutState(context.getFontRegistry(), font, colour);
    }

    /**
     * The format an embedded field starts with: the field format for its value type in the
     * report's locale.
     */
    private FormulaCache createFieldFormat(DataField2 field)
    {
        ReportContext2 context = getContext();
        Assertions.check(context != null);
        // The format depends on the field's value type and the context's locale, and it is
        // compiled into a new FormulaCache.
        return FormulaCompiler.compile(context.getLocale(), field.getValueType(), new FormulaCache());
    }

    /**
     * Whether the object shows or hides with the data: it is suppressed when it repeats, or an
     * embedded field's format suppresses it by a condition or a formula.
     */
    public boolean hasVisibilityCondition()
    {
        if (suppressIfDuplicate)
        {
            return true;
        }
        // Only embedded fields are checked here. Text runs carry no suppression of their own.
        List fields = collectFields(paragraphs);
        for (int i = 0; i < fields.size(); i++)
        {
            FormulaCache format = ((ReportObject2) fields.get(i)).getBorder();
            // A format counts if it has a suppress condition or a suppress formula that
            // DataField.isEmptyFormula does not treat as empty.
            if (format != null && (format.hasSuppressCondition() || !DataField.isEmptyFormula(format.getSuppressFormula())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the embedded field (matched by identity) from its paragraph.
     */
    void removeEmbeddedField(ReportObject2 field)
    {
        ParagraphList.ElementPosition at = paragraphs.findElementPosition(field);
        Assertions.check(at != null);
        // If Assertions.check returns for a field that is not in the text, this test turns the
        // removal into a no-op.
        if (at != null)
        {
            releaseElement(paragraphs.getParagraph(at.getParagraphIndex()).removeElement(at.getElementIndex()));
        }
    }

    /**
     * An embedded field taken out of the text lets go of its field.
     */
    private static void releaseElement(FormattedReportObject element)
    {
        // Text runs hold no field, so only embedded fields need resetting. Other elements pass
        // through untouched.
        if (element instanceof ReportObject2)
        {
            ((ReportObject2) element).resetState();
        }
    }

    private static void releaseFields(ParagraphList list)
    {
        List fields = collectFields(list);
        for (int i = 0; i < fields.size(); i++)
        {
            releaseElement((FormattedReportObject) fields.get(i));
        }
    }

    /**
     * The embedded fields of the list, in order.
     */
    private static List collectFields(ParagraphList list)
    {
        List fields = new ArrayList();
        for (int i = 0; i < list.getCount(); i++)
        {
            Paragraph paragraph = list.getParagraph(i);
            for (int j = 0; j < paragraph.getElementCount(); j++)
            {
                if (paragraph.getElement(j) instanceof ReportObject2)
                {
                    fields.add(paragraph.getElement(j));
                }
            }
        }
        return fields;
    }

    /*---------------------------------------
     *        Format
     *--------------------------------------*/

    /**
     * Sets the alignment of every paragraph.
     */
    void setAlignment(Alignment alignment)
    {
        // Only the paragraphs present now are changed. Paragraphs that insertText adds later copy
        // their format from the paragraph they split off.
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            paragraphs.getParagraph(i).setAlignment(alignment);
        }
    }

    /**
     * Sets the colour of the object's layout and of every text run.
     */
    void setTextColour(Color colour)
    {
        // The object's layout changes too, so text added later has the new colour. Embedded fields
        // are not CrossTabTextCommand and keep their own colour.
        ObjectLayoutState layout = new ObjectLayoutState(getLayoutState());
        layout.setColor(colour);
        setLayoutState(layout);
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            Paragraph paragraph = paragraphs.getParagraph(i);
            for (int j = 0; j < paragraph.getElementCount(); j++)
            {
                if (paragraph.getElement(j) instanceof CrossTabTextCommand)
                {
                    CrossTabTextCommand text = (CrossTabTextCommand) paragraph.getElement(j);
                    ObjectLayoutState textLayout = new ObjectLayoutState(text.getLayoutState());
                    textLayout.setColor(colour);
                    text.setLayoutState(textLayout);
                }
            }
        }
    }

    /**
     * Gives the object's layout and every text run the font, colour and character spacing of the
     * state; a value the state leaves null is kept.
     */
    void applyFormatState(FormatState state)
    {
        ObjectLayoutState layout = new ObjectLayoutState(getLayoutState());
        // Font and colour are copied only where the state has them. The object's own layout gets
        // no character spacing.
        state.applyTo(layout);
        setLayoutState(layout);
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            Paragraph paragraph = paragraphs.getParagraph(i);
            for (int j = 0; j < paragraph.getElementCount(); j++)
            {
                if (paragraph.getElement(j) instanceof CrossTabTextCommand)
                {
                    CrossTabTextCommand text = (CrossTabTextCommand) paragraph.getElement(j);
                    ObjectLayoutState textLayout = new ObjectLayoutState(text.getLayoutState());
                    state.applyTo(textLayout);
                    text.setLayoutState(textLayout);
                    // The spacing is always written to every run. A state whose spacing was never
                    // set therefore gives the runs 0.
                    text.setZOrder(state.characterSpacing);
                }
            }
        }
    }

    public boolean isSuppressIfDuplicate()
    {
        return suppressIfDuplicate;
    }

    void setSuppressIfDuplicate(boolean suppressIfDuplicate)
    {
        this.suppressIfDuplicate = suppressIfDuplicate;
    }

    public boolean isSuppressEmbeddedFieldBlankLines()
    {
        return suppressEmbeddedFieldBlankLines;
    }

    void setSuppressEmbeddedFieldBlankLines(boolean suppress)
    {
        this.suppressEmbeddedFieldBlankLines = suppress;
    }

    /**
     * @return whether the text is placed in a grid, as one of its cells
     */
    public boolean isInGrid()
    {
        // An object whose getFieldObject is non-null, as for cells built by createText from a
        // grid, counts as placed in a grid.
        return getFieldObject() != null;
    }

    /**
     * @return whether the text is a head of a cross-tab object (see FieldLabelObject)
     */
    public boolean isInCrossTab()
    {
        return false;
    }

    public int getMaxLineCount()
    {
        return maxLineCount;
    }

    void setMaxLineCount(int maxLineCount)
    {
        // No range check is made. 0 means all lines, as the field comment says.
        this.maxLineCount = maxLineCount;
    }

    /*---------------------------------------
     *        Contents form
     *--------------------------------------*/

    /**
     * The base object, the flags, then the paragraphs; read takes them back in this order.
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The flags come after the base object and before the paragraphs, the order read takes
        // them in.
        super.write(writer);
        writer.writeBoolean(suppressIfDuplicate);
        writer.writeBoolean(suppressEmbeddedFieldBlankLines);
        writer.writeInt(maxLineCount);
        try
        {
            paragraphs.write(writer);
        }
        catch (IOException e)
        {
            // The IOException from the paragraph list is wrapped, so callers only handle the
            // save/load and archive exceptions.
            throw new SaveLoadException(e);
        }
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        super.read(reader, source);
        suppressIfDuplicate = reader.readBoolean();
        suppressEmbeddedFieldBlankLines = reader.readBoolean();
        maxLineCount = reader.readInt();
        // The list is read fresh and then installed through setParagraphs, so the embedded fields
        // of the current list are released.
        ParagraphList list = new ParagraphList();
        list.read(reader, getSection());
        setParagraphs(list);
    }

    /*---------------------------------------
     *        Record form
     *--------------------------------------*/

    /**
     * The text object record (base record and flags), the format records, each paragraph with its
     * tab stops and elements, and an empty end record.
     */
    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The flags sit inside the text object record, after the base record. writeBody's format
        // records are written after that record is closed.
        writer.startRecord(TEXT_RECORD, 1792, 1);
        super.writeTo(writer, context);
        writer.writeBoolean(suppressIfDuplicate);
        writer.writeBoolean(suppressEmbeddedFieldBlankLines);
        writer.writeInt(maxLineCount);
        writer.endRecord();
        super.writeBody(writer, context);
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            paragraphs.getParagraph(i).writeRecord(writer, context);
        }
        // The end record carries no data. readFrom finds the end of the paragraph list by peeking
        // for it.
        writer.startRecord(TEXT_END_RECORD, 1792, 0);
        writer.endRecord();
    }

    /**
     * Reads a text object written by writeTo into the source (a section or a grid).
     */
    static TextObject load(ArchiveReader reader, ReportContext2 context, FieldObjectSource source) throws SaveLoadException, ArchiveException
    {
        // Opens the first record here. readFrom reads its contents and closes it.
        reader.startRecord(TEXT_RECORD, 1792, 101);
        TextObject textObject = new TextObject(source);
        textObject.readFrom(reader, context);
        return textObject;
    }

    /**
     * Reads what writeTo wrote after its first record has been started.
     */
    void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.readFrom(reader, context);
        suppressIfDuplicate = reader.readBoolean();
        suppressEmbeddedFieldBlankLines = reader.readBoolean();
        maxLineCount = reader.readInt();
        reader.endRecord();
        // getParentSection is used rather than the source passed to load, so a grid cell reads its
        // body against its section.
        super.readBody(reader, context, getParentSection());
        ParagraphList list = new ParagraphList();
        RecordHeader header = new RecordHeader();
        // Peeking does not consume the header, so Paragraph.readRecord can open the record itself.
        // The loop ends at the first record of another type.
        while (reader.peekRecordHeader(header).recordType == Paragraph.PARAGRAPH_RECORD)
        {
            list.addParagraph(Paragraph.readRecord(reader, context));
        }
        setParagraphs(list);
        // Whatever record follows the last paragraph must be the end record.
        reader.startRecord(TEXT_END_RECORD, 1792, 101);
        reader.endRecord();
    }

    /**
     * The font, colour and character spacing that ChangeTextFontAndColourCommand gives a text
     * object.
     */
    static class FormatState
    {
        /**
         * A null font or colour means that value is left as it is. characterSpacing has no such
         * state and starts at 0.
         */
        private FontInfo font;
        private Color colour;
        private int characterSpacing;

        FormatState()
        {
        }

        FontInfo getFont()
        {
            return font;
        }

        void setFont(FontInfo font)
        {
            this.font = font;
        }

        void setColour(Color colour)
        {
            this.colour = colour;
        }

        void setCharacterSpacing(int characterSpacing)
        {
            this.characterSpacing = characterSpacing;
        }

        /**
         * Private, yet TextObject calls it, since an enclosing class can reach a nested class's
         * private members. Spacing is not set here; applyFormatState sets it on each run.
         */
        private void applyTo(ObjectLayoutState layout)
        {
            if (font != null)
            {
                layout.setFont(font);
            }
            if (colour != null)
            {
                layout.setColor(colour);
            }
        }
    }
}
