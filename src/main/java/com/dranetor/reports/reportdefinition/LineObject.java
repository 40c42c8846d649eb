/*
 * Models a report line drawn between a start point (the object's left and top) and an end point
 * held as the line position, possibly in another section. A line whose ends share a section and a
 * y value is flagged as zero length: resolveSection then keeps it horizontal, and its style lives
 * in the adornment's alternate style slot. Every other line is kept vertical and uses the main
 * slot. The flag is saved after the base data in two formats: a record-based one
 * (writeTo/readFrom) and a plain stream (write/read).
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

public class LineObject extends DrawingObject
{
   static final String LINE_NAME = "Line";
   /**
    * Chooses both the adornment style slot and which normalisation resolveSection applies, so it
    * must be correct before either is used.
    */
   private boolean zeroLength = false;

   /**
    * Leaves every value at its default; fromRecord fills them in through readFrom straight
    * afterwards.
    */
   LineObject(ReportSection owner)
   {
      super(owner);
   }

   LineObject(ReportSection owner, TwipPoint span, ReportSection endOwner, TwipPoint endSpan)
   {
      // Uses no line style, width 20, black, and no extension to the section edge.
      this(owner, span, endOwner, endSpan, LineStyle.noLine, 20, Color.black, false);
   }

   LineObject(ReportSection owner, TwipPoint span, ReportSection endOwner, TwipPoint endSpan, LineStyle lineStyle, int lineWidth, Color color, boolean extendToSectionEdge)
   {
      super(owner, span, endOwner, endSpan, lineStyle, lineWidth, color, extendToSectionEdge);
      // The flag is set before setLineStyle below, which picks the adornment slot by it; without
      // this the style of a horizontal line would land in the main slot.
      if (owner == endOwner && span.y == endSpan.y)
      {
         this.zeroLength = true;
      }

      this.setLineStyle(lineStyle);
      this.adornment = this.adornment.withDrawingType(AdornmentProperties.AdornmentDrawingType.line);
      if (owner != null)
      {
         this.getName();
      }

   }

   public boolean isLine()
   {
      return true;
   }

   public boolean isZeroLength()
   {
      return this.zeroLength;
   }

   public boolean isNonZeroLength()
   {
      return !this.zeroLength;
   }

   public LineStyle getLineStyle()
   {
      // Reads from the same slot setLineStyle writes to, so a style set while horizontal is not
      // seen by the main slot.
      return !this.hasZeroLength() ? this.adornment.getLineStyle() : this.adornment.getAlternateLineStyle();
   }

   void setLineStyle(LineStyle style)
   {
      if (this.hasZeroLength())
      {
         this.adornment = this.adornment.withAlternateLineStyle(style);
      }
      else
      {
         this.adornment = this.adornment.withLineStyle(style);
      }

   }

   public boolean hasZeroLength()
   {
      return this.zeroLength;
   }

   /**
    * Record 170 holds the base data followed by the flag. Extended records come next, then an
    * empty 171 record. readFrom expects this order.
    */
   void writeTo(ArchiveWriter out, ReportContext2 rc) throws SaveLoadException, ArchiveException
   {
      out.startRecord(170, 1792, 1);
      super.writeTo(out, rc);
      out.writeBoolean(this.zeroLength);
      out.endRecord();
      super.writeBody(out, rc);
      out.startRecord(171, 1792, 0);
      out.endRecord();
   }

   static ReportObject fromRecord(ArchiveReader recordReader, ReportContext2 rc, ReportSection owner) throws SaveLoadException, ArchiveException
   {
      // Built with the owner only; the line's geometry and flag come from the archive.
      LineObject lo = new LineObject(owner);
      lo.readFrom(recordReader, rc);
      return lo;
   }

   void readFrom(ArchiveReader recordReader, ReportContext2 rc) throws SaveLoadException, ArchiveException
   {
      // Mirrors writeTo: base data and flag inside record 170, which is closed before the body,
      // and then the empty record 171.
      super.readFrom(recordReader, rc);
      this.zeroLength = recordReader.readBoolean();
      recordReader.endRecord();
      super.readBody(recordReader, rc, this.getParentSection());
      recordReader.startRecord(171, 1792, 101);
      recordReader.endRecord();
   }

   /**
    * Normalises the end point after the section is resolved. Horizontal example: left 500, end at
    * (200, 40), top 100 becomes end y 100, then a swap gives left 200 and end x 500.
    */
   void resolveSection()
   {
      super.resolveSection();
      TwipPoint span = this.getLinePosition();
      if (this.zeroLength)
      {
         if (span.y != this.getTop())
         {
            span = new TwipPoint(span.x, this.getTop());
            this.setLinePosition(span);
         }

         if (this.getParentSection() != this.getSection())
         {
            this.setSection(this.getParentSection());
         }

         // keep the start point to the left of the end point
         if (span.x < this.getLeft())
         {
            int t = this.getLeft();
            this.setLeft(span.x);
            this.setLinePosition(new TwipPoint(t, span.y));
         }
      }
      else
      {
         // A vertical line's end x always follows its left edge.
         if (span.x != this.getLeft())
         {
            span = new TwipPoint(this.getLeft(), span.y);
            this.setLinePosition(span);
         }

         // keep the start point above the end point
         if (this.getParentSection() == this.getSection() && span.y < this.getTop())
         {
            int t = this.getTop();
            this.setTop(span.y);
            span = new TwipPoint(span.x, t);
            this.setLinePosition(span);
         }

         // Clamping runs when both ends share a section and the top lies above its bottom, or when
         // the ends are in different sections. Example: same section of height 1440, top 100, end
         // y 2000 gives end y 1440.
         if (this.getParentSection() == this.getSection() && this.getTop() < this.getParentSection().getHeight() || this.getParentSection() != this.getSection())
         {
            if (this.getParentSection().getHeight() < this.getTop())
            {
               this.setTop(this.getParentSection().getHeight());
            }

            if (this.getSection().getHeight() < span.y)
            {
               span = new TwipPoint(span.x, this.getSection().getHeight());
               this.setLinePosition(span);
            }
         }

      }
   }

   /**
    * Writes the flag after the base data; read takes it back in the same order.
    */
   public void write(ArchiveWriter serializer) throws SaveLoadException, ArchiveException
   {
      super.write(serializer);
      serializer.writeBoolean(this.zeroLength);
   }

   /**
    * The owner must be a ReportSection. The flag is read after the base data, matching
    * write.
    */
   void read(ArchiveReader serializer, FieldObjectSource thisOwner) throws ArchiveException, SaveLoadException
   {
      Assertions.check(thisOwner instanceof ReportSection);
      super.read(serializer, thisOwner);
      this.zeroLength = serializer.readBoolean();
   }

   protected String getTypeName()
   {
      return "Line";
   }

   protected int getObjectType()
   {
      return 3;
   }
}
