/*
 * Lays out a report element made of a list of borders: it sums their sizes, places its value and
 * total objects using the paddings, and offers a report object to each border in turn for
 * rendering. Borders are read from the borders list in order, and the owner supplies the field
 * object whose border widths add the separator lines. The owner's element list also defines
 * neighbours: the next element is treated as the parent and the first as the floating one. Archive
 * read and write wrap the base data in record 204.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.List;

public abstract class ContainerReportObject extends ReportElement
{
    protected ContainerReportObject()
    {
    }

    ContainerReportObject(ReportOwner owner, short type)
    {
        super(owner,type);
    }

    public boolean isLinked()
    {
        return true;
    }

    /**
     * Returns the border whose section is the given element, or null.
     **/
    protected ReportObjectBase2 createBorder (ReportElement node)
    {
        // Only expandable elements are expected; each border's section is compared with equals,
        // and the first match is returned.
        if (node == null)
            return null;

        Assertions.check(node.isExpandable());

        int ikey = getBorderCount();
        for (int i = 0; i < ikey; i++)
        {
            ReportObjectBase2 border = getBorder(i);
            if (border != null && border.getSection().equals(node))
                return border;
        }

        return null;
    }

    void notifyChildren ()
    {
        // Makes this object the section host of every border, so each border refers back to this
        // container.
        for (int i=0; i < this.borders.size(); ++i)
        {
            ReportObjectBase2 border
                = (ReportObjectBase2) this.borders.get(i);

            border.setSectionHost(this);
        }
    }

    /**
     * Recomputes size from the borders: width is the first non-zero border width, and height is
     * the sum of the heights plus one horizontal line width between each pair of borders. With
     * three borders of height 100, 200 and 300 and a 20 twip line, the height is 600 + 2 * 20 =
     * 640.
     */
    protected void resetDefaults()
    {
        this.size = TwipSize.ZERO_SIZE;

        int jWidth = 0;
        int jHeight = 0;

        int jBorderCount = this.borders.size();
        for (int i=0; i < jBorderCount; ++i)
        {
            ReportObjectBase2 border = (ReportObjectBase2)
                this.borders.get(i);

            Assertions.check(border != null);

            // Each border updates its own size before that size is read.
            border.updateSize();

            if (jWidth == 0)
                jWidth = border.getSize().getWidth();
            jHeight += border.getSize().getHeight();
        }

        // When the total height is not positive, the size stays ZERO_SIZE and the owner is not
        // consulted.
        if (jHeight<=0)
        {
            return;
        }

        Assertions.check((this.owner != null) && (jBorderCount > 0));

        FieldObject field = this.owner.getFieldObject();

        Assertions.check(field != null);

        jHeight += field
            .getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_HORIZONTAL_LINES)
            * (jBorderCount-1);

        this.size = new TwipSize(jWidth,jHeight);
    }

    /**
     * Offers the report object to each border in order until one returns a render result, then
     * calls fitsWithin on every border, including the one that rendered, with that result's row
     * and column. When no border renders the object, nothing is fitted and false is returned.
     */
    protected boolean tryLayout (ReportObject reportObject, Bounds rect)
    {
        boolean laidOut = false;
        RenderResult renderResult = null;

        int jBorderCount = this.borders.size();
        for (int i = 0; i < jBorderCount; ++i)
        {
            ReportObjectBase2 border =
               (ReportObjectBase2) this.borders.get(i);

            Assertions.check(border != null);

            renderResult = border.render(reportObject,rect);

            if (renderResult != null)
            {
               laidOut = true;
               break;
            }
        }

        if (laidOut)
        {
            for (int i=0; i < jBorderCount; ++i)
            {
                ReportObjectBase2 border =
                   (ReportObjectBase2) this.borders.get(i);

                 Assertions.check(border != null);

                border
                    .fitsWithin(
                        rect,
                        renderResult.getRow(),
                        renderResult.getColumn(),
                        false);
            }
        }

        return laidOut;
    }

    /**
     * Calls fitsWithin on every border with offsets 0, 0.
     */
    protected void setBounds (Bounds rect)
    {
        int jLeft    = 0;
        int jTop     = 0;

        int jBorderCount = this.borders.size();
        for (int i = 0; i < jBorderCount; ++i)
        {
            ReportObjectBase2 border =
               (ReportObjectBase2) this.borders.get(i);

             Assertions.check(border != null);

             border
                .fitsWithin(
                    rect,
                    jLeft,
                    jTop,
                    false);
        }
    }



    /**
     * Each border's setWidth receives the same x that was passed to setLeft.
     */
    protected void setLeft(int x)
    {
        super.setLeft(x);

        int jBorderCount = this.borders.size();
        for (int i=0; i < jBorderCount; ++i)
        {
            ReportObjectBase2 border =
                (ReportObjectBase2) this.borders.get(i);

             Assertions.check(border != null);

             border
                .setWidth(x);
        }
    }

    /**
     * Example: x = 1000 with a left padding of 10 and a right padding of 20 gives the value object
     * a width of 1000 - 20 - 40 = 940.
     */
    void setInnerWidth(int x)
    {
        super.fitWidth();

        if (this.valueObject!=null)
        {
            this.valueObject
                .setWidth(
                    x
                    - (2* getLeftPadding())
                    - (2* getRightPadding()));
        }
    }

    /**
     * Places the value and total objects relative to xyPoint: both start at y minus the total
     * height plus the top and bottom padding, and at x plus the left and right padding.
     */
    protected void setLocation(TwipPoint xyPoint)
    {
        Assertions.check(this.owner != null);

        FieldObject field = this.owner.getFieldObject();

        Assertions.check(field != null);

        int totalHeight = getTotalHeight();
        int valueHeight = getValueObjectHeight();
        int jHorzHeight =
                field
                    .getBorderWidth(
                        CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES);

        if ( this.valueObject != null )
        {
            int _valueTop = xyPoint.y - totalHeight +
                getTopPadding() + getBottomPadding();
            // When values are not inline, the value object sits higher by its own height, plus one
            // column-label line width when the total height is not zero.
            if (!field.hasInlineValues())
            {
                _valueTop -= valueHeight;
                if(totalHeight!=0)
                    _valueTop -= jHorzHeight;

            }

            this.valueObject
                .setLeft(
                    xyPoint.x
                    + getLeftPadding()
                    + getRightPadding());

            this.valueObject
                .setTop(_valueTop);
        }

        if ( this.totalObject != null )
        {
            this.totalObject
                .setTop(
                    xyPoint.y -
                    totalHeight +
                    getTopPadding()+
                    getBottomPadding());

            this.totalObject
                .setLeft(
                    xyPoint.x +
                    getLeftPadding()+
                    getRightPadding());
        }

    }


    /**
     * Returns the element after this one in the owner's list; returns null when this is the last
     * element or is not in the list (indexOf gives -1, so jPos is 0).
     */
    protected ReportElement getParentElement()
    {
        List elements = this.owner.getElements();
        int jPos = elements.indexOf(this)+1;

        if (jPos == 0)
        {
            return null;
        }

        if (jPos < elements.size())
        {
            return (ReportElement) elements.get(jPos);
        }
        else
            return null;
    }

  /**
   * The base data goes inside record 204, so readFrom must open the same record before reading it.
   */
  void writeTo(ArchiveWriter writer, ReportContext2 context)
      throws SaveLoadException, ArchiveException
  {
      writer.startRecord(204, 1792, 1);
      super.writeTo(writer, context);
      writer.endRecord();
  }

    void readFrom(ArchiveReader reader)
        throws SaveLoadException, ArchiveException
    {
        reader.startRecord(204, 1792, 101);
        super.readFrom(reader);

        reader.endRecord();
    }

    /**
     * True only when this is the owner's first element.
     */
    public boolean isFloating()
    {
        return this.equals(this.owner.getElement(0));
    }
}
