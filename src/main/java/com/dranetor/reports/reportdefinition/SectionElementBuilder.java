/*
 * Builds nested grids of section elements on a stack, and the top grid receives each element that
 * is added. Callers push a grid before adding text elements, detail rows and report objects (add
 * turns report objects into text elements), then call swapStack to take the built stack and start
 * an empty one. Detail rows of kind 1 and endFormulaElement pop grids, so pushes and pops must
 * pair up for elements to land in the right grid.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;

public final class SectionElementBuilder 
{
    private ElementStack m_elementStack = new ElementStack();

    public int getCount()
    {
        return m_elementStack.size();
    }

    public void push( ElementGrid grid )
    {
        m_elementStack.push(ElementGrid.copyOf(grid));
    }

    /**
     * Dispatch is by runtime type in this order; an element of none of the three types only
     * reaches the assertion and nothing is added.
     */
    public void add( SectionElement obj)
    {
        if ( obj instanceof CrossTabTextCommand )
        {
            addTextElement( CrossTabTextCommand.copy((CrossTabTextCommand)obj) );
        }
        else if ( obj instanceof DetailRowFormatter )
        {
            addDetailRow( (DetailRowFormatter)obj); 
                    
        }
        else if ( obj instanceof ReportObject2 ) 
        {
            addReportObject( (ReportObject2)obj );
        }
        else
        {
            Assertions.check(false, "Unhandled element type");
        }
    }

    /**
     * Like every add path here, this writes to the grid at the top of the stack, so at least one
     * grid must have been pushed.
     */
    private void addTextElement( CrossTabTextCommand element )
    {
        // add the element
        ElementGrid lastGrid =
            m_elementStack.get(m_elementStack.size() - 1);
        lastGrid.addElement( element );
    }

    private void addDetailRow( DetailRowFormatter row )
    {
        // add the element (a DetailRowFormatter)
        ElementGrid lastGrid =
            m_elementStack.get(m_elementStack.size() - 1);

        lastGrid.addElement( row );
        
        // pop the grid for row kind 1
        if ( row.getRowKind() == 1)
        {
            // A row of kind 1 closes its grid: the row is added first and the grid is then popped,
            // so later elements go to the grid below it.
            m_elementStack.pop();
        }

    }

    private void addReportObject( ReportObject2 ro)
    {
        ElementGrid lastGrid =
            m_elementStack.get(m_elementStack.size() - 1);

        // format the formula into text
        String text = "";
        DataField2 field = ro.getFormat();
        // Fields whose formula form needs braces are wrapped, so a formula form F becomes the text
        // {F}; otherwise the form is used as it is.
        if( field.needsBraces() ){
            text =  '{' + field.getFormulaForm() + '}';
        } 
        else{
            text = field.getFormulaForm();
        }

        FontInfo font = ro.getLayoutState().getFont();

        // add the text element into the current grid
        Alignment align = ro.getLayoutState().getAlignment();
        Color color = ro.getLayoutState().getColor();
        // Only font, alignment and color are taken from the object's layout state, together with
        // the object's length.
        ObjectLayoutState layout = new ObjectLayoutState(font, align, color);
        CrossTabTextCommand element = new CrossTabTextCommand(text, layout, ro.getLength());
        lastGrid.addElement( element );
    }

    public void addText(String creationTimeSubstitutedString,
                                      ObjectLayoutState loUnit, 
                                      int length,
                                      boolean hasWordWrap)
    {
        m_elementStack.addText(
            creationTimeSubstitutedString, loUnit, length, hasWordWrap );
    }
	
    public void addInterpreted(
		String creationTimeSubstitutedString,
        ObjectLayoutState loUnit, 
		int length, 
		boolean hasWordWrap, 
        ReportContext2 reportContext,
		StringFieldProperties.TextInterpretationType textInterpretationType )
    {
        // Any type other than uninterpreted is parsed into a separate stack with the top grid's
        // font, size, style, color, alignment, indent and spacing, and that stack is appended from
        // its first element, with Integer.MAX_VALUE as the upper bound.
        if( ( textInterpretationType != StringFieldProperties.TextInterpretationType.uninterpreted ) )
        {
            // Get the current parent group as our formatting base group
            //
            ElementGrid formattingGrid = m_elementStack.get(m_elementStack.size() - 1);

            // Build the interpreted text into its own element stack
            //
            GridFormat formatInfo = new GridFormat(
                    formattingGrid.getFont(),
                    formattingGrid.getFontSize(),
                    formattingGrid.getFontStyle(),
                    formattingGrid.getColor(),
                    formattingGrid.getAlignment(),
                    formattingGrid.getIndent(),
                    formattingGrid.getSpacing() );

            ElementStack interpretedStack = 
               ElementStack.interpret(
               		creationTimeSubstitutedString, 
               		loUnit, 
               		length, 
               		formatInfo,
               		reportContext,
               		textInterpretationType );

            // Add these elements to the current stack
            //
            m_elementStack.addRange( interpretedStack, 0, Integer.MAX_VALUE );
        }
        else
        {
            addText( 
            	creationTimeSubstitutedString,
                loUnit, 
                length,
                hasWordWrap);
        }
    }

    public void endFormulaElement()
    {
        // Does nothing on an empty stack; otherwise the top grid is removed only once it reports
        // itself finished.
        if ( m_elementStack.size() > 0)
        {
            ElementGrid lastGrid =
                m_elementStack.get(m_elementStack.size() - 1);
            if ( lastGrid.isFinished() )
            {
                m_elementStack.remove(lastGrid);
            }
        }        
    }
    
    /**
     * Hands out the current element stack and starts a new one.
     * @return the builders own element stack. 
     */
    public ElementStack swapStack() 
    {
        // The caller gets the returned stack, and the builder goes on with a new, empty one, so
        // getCount returns 0 right after.
        ElementStack existing = m_elementStack;
        m_elementStack = new ElementStack();
        return existing;
    }
}
