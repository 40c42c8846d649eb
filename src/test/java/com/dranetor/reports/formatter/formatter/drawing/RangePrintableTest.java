/*
 * paginate gives a fresh report a 14000-twip details section and a 2000-twip report footer holding
 * a red box, a text object and a blue picture; the tests print the footer's page into an image
 * through RangePrintable, draw a line, hit test points on the page and encapsulate it into
 * records. Pixel checks turn twips into points at 20 twips a point, with one pixel per point and
 * the 18-point left and 36-point top offsets the assertions add.
 */
package com.dranetor.reports.formatter.formatter.drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.common.enums.LineWidth;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.formatter.formatter.objectformatter.HitResult;
import com.dranetor.reports.formatter.formatter.paginator.FormattedPage;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.reportdefinition.ChangeSectionHeightCommand;
import com.dranetor.reports.reportdefinition.InsertBoxCommand;
import com.dranetor.reports.reportdefinition.InsertLineObjectCommand;
import com.dranetor.reports.reportdefinition.InsertOleObjectCommand;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Drawing, printing, hit testing and writing the pages of a report with a red box on its second
 * page: the details section is a page high, so the report footer, with the box, goes to page 2.
 */
class RangePrintableTest
{
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own empty
     * report.
     */
    private final ReportDocument document = new ReportDocument();

    private Paginator paginate() throws Exception
    {
        // Index 2 is the details section and index 3 the report footer, which the hit test later
        // matches against the section it finds.
        ReportSection details = (ReportSection) document.getContext().getSectionList().get(2);
        ReportSection footer = (ReportSection) document.getContext().getSectionList().get(3);
        ChangeSectionHeightCommand.create(document, details, 14000).execute();
        ChangeSectionHeightCommand.create(document, footer, 2000).execute();
        // 1440 twips (72 points) from the footer's top left corner, 2880 wide and 1440 high.
        InsertBoxCommand.createBox(document, footer, new Bounds(1440, 0, 4320, 1440), footer,
            new TwipPoint(4320, 1440), false, "Red", LineStyle.singleLine, LineWidth.defaultWidth,
            Color.black, Color.red, false, false).execute();
        // The text lies 1500 to 1900 twips down the footer, 75 to 95 points, the band the
        // dark-pixel count scans.
        InsertTextObjectCommand.createInsertTextObject(document, footer, new Bounds(0, 1500, 4320, 1900), "Note",
            "Printed").execute();
        // A blue picture right of the box, 1440 twips square.
        BufferedImage blue = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blue.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(blue, "png", png);
        // The picture's bounds, 5760 to 7200 twips, are 288 to 360 points across.
        InsertOleObjectCommand.createFromBytes(document, footer, png.toByteArray(), new Bounds(5760, 0, 7200, 1440),
            "Logo").execute();
        return new Paginator(document.getContext(), null);
    }

    private static BufferedImage print(RangePrintable printable, int pageIndex, int expected) throws Exception
    {
        // One pixel per point on a 612 by 792 canvas, painted white first so any pixel still white
        // was not drawn on.
        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        assertEquals(expected, printable.print(g, new PageFormat(), pageIndex));
        g.dispose();
        return image;
    }

    @Test
    void aPageRangeIsPrintedIntoAnImage() throws Exception
    {
        RangePrintable printable = new RangePrintable(paginate());
        // Only page 2 is in the range, so print's page index 0 means report page 2 and index 1 has
        // no page.
        printable.setPageRanges(new int[][] {{2, 2}});
        BufferedImage image = print(printable, 0, Printable.PAGE_EXISTS);
        // The footer follows the page header, both below the top margin: 360 + 360 twips, 36
        // points; the box starts 72 points right of the left margin (18 points).
        assertEquals(Color.red.getRGB(), image.getRGB(18 + 72 + 40, 36 + 30));
        // The box covers points 90 to 234 across and 36 to 108 down, so (130, 66) is inside it and
        // (290, 66) is past its right edge.
        assertEquals(Color.white.getRGB(), image.getRGB(18 + 72 + 200, 36 + 30));
        // The picture covers 306 to 378 across, so 342 is its middle.
        assertEquals(Color.blue.getRGB(), image.getRGB(18 + 288 + 36, 36 + 30));
        // The text below the box, 75 points down, is drawn in black.
        int dark = 0;
        // Rows 111 to 130 start below the box's bottom at 108, so its red, whose blue channel is
        // 0, does not count; columns 18 to 233 end before the picture.
        for (int x = 18; x < 18 + 216; x++)
        {
            for (int y = 36 + 75; y < 36 + 95; y++)
            {
                // The low byte of getRGB is the blue channel, below 128 for black text and 255 for
                // the white background.
                dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        assertNotEquals(0, dark);
        print(printable, 1, Printable.NO_SUCH_PAGE);
    }

    /** A line from left to right within one section, which the model counts as zero length. */
    @Test
    void aHorizontalLineIsDrawn() throws Exception
    {
        ReportSection footer = (ReportSection) document.getContext().getSectionList().get(3);
        InsertLineObjectCommand.createLineWithStyle(document, footer, new Bounds(0, 300, 1400, 300), footer,
            new TwipPoint(1400, 300), "Rule", LineStyle.singleLine, LineWidth.defaultWidth, Color.green, false);
        RangePrintable printable = new RangePrintable(paginate());
        printable.setPageRanges(new int[][] {{2, 2}});
        // The line runs 0 to 70 points across, so the pixel checked below, 30 points in, lies on
        // it.
        BufferedImage image = print(printable, 0, Printable.PAGE_EXISTS);
        // 300 twips, 15 points, below the footer's top.
        assertEquals(Color.green.getRGB(), image.getRGB(18 + 30, 36 + 15));
    }

    @Test
    void theObjectAtAPointIsFound() throws Exception
    {
        Paginator paginator = paginate();
        paginator.moveToPage(2);
        FormattedPage page = paginator.getCurrentPage();
        // Margin 360 + page header 360 + 100 down, margin 360 + box 1440 + 500 across.
        HitResult hit = page.hitTest(new TwipPoint(360 + 1440 + 500, 720 + 100));
        // The hit position (500, 100) is measured from the box's top left, which lies 360 + 1440
        // twips across and 720 down.
        assertEquals("Red", hit.formatObject.getName());
        assertEquals("(500, 100)", hit.position.toString());
        // 9360 twips across is past the box (to 4680) and the picture (to 7560), so only the
        // footer section is hit.
        HitResult section = page.hitTest(new TwipPoint(360 + 9000, 720 + 100));
        assertEquals(document.getContext().getSectionList().get(3), section.formatObject.getReportObject());
        // (100, 100) is inside the margins, where nothing lies, so hitTest returns null.
        assertNull(page.hitTest(new TwipPoint(100, 100)));
    }

    @Test
    void aPageIsWrittenToTheRecordStreamAndReadBack() throws Exception
    {
        Paginator paginator = paginate();
        paginator.moveToPage(2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter writer = new ArchiveWriter(bytes, 256);
        paginator.getCurrentPage().encapsulate(new EncapsulationContext(), writer);
        writer.close();

        ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256);
        // The reader uses the same 256 as the writer, and reads the nested records in the order
        // encapsulate wrote them.
        reader.startRecord(FormattedPage.PAGE_RECORD, 0, -1);
        assertEquals(2, reader.readInt());
        assertEquals(1, reader.readInt());
        reader.readInt();
        reader.readInt();
        assertEquals(3, reader.readInt());
        reader.startRecord(59, 0, -1);
        // The first object record is passed over unread.
        reader.endRecord();
        reader.startRecord(59, 0, -1);
        assertEquals("SectionObject", reader.readString());
        reader.readString();
        // The section starts at the margins, 360 and 720 twips; 2000 is the footer height set in
        // paginate.
        assertEquals(360, reader.readInt());
        assertEquals(720, reader.readInt());
        reader.readInt();
        assertEquals(2000, reader.readInt());
        assertEquals(3, reader.readInt());
        reader.startRecord(59, 0, -1);
        assertEquals("FormattedBoxObject", reader.readString());
        assertEquals("Red", reader.readString());
        // The box's record holds its page position, 360 + 1440 twips across and 720 down.
        assertEquals(360 + 1440, reader.readInt());
        assertEquals(720, reader.readInt());
        assertNotEquals(0, reader.readInt());
        reader.endRecord();
        // The text's record holds the records of its paragraph and lines.
        reader.startRecord(59, 0, -1);
        assertEquals("FormattedTextObject", reader.readString());
        assertEquals("Note", reader.readString());
        reader.skip(16);
        reader.startRecord(RecordTags.TEXT.paragraph, 0, -1);
        reader.endRecord();
        reader.startRecord(RecordTags.TEXT.line, 0, RecordTags.TEXT.paragraphEnd);
    }
}
