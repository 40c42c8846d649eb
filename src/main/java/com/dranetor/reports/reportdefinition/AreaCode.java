package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.AreaKind;

/**
 * An AreaCode unambiguously identifies a section in the report by encoding what area it
 * belongs to with a SectionKey and whether or not it's the header or footer.
 */
final public class AreaCode implements Comparable {

    // Placeholder codes, one per area kind, all at index 0.
    public static final AreaCode PH_PLACEHOLDER = new AreaCode( AreaKind.PAGE, 0, true );

    /**
     * Every placeholder uses index 0. Detail has only a header form, and toString prints "D" for
     * it either way.
     */
    public static final AreaCode PF_PLACEHOLDER = new AreaCode( AreaKind.PAGE, 0, false );

    public static final AreaCode RH_PLACEHOLDER = new AreaCode( AreaKind.REPORT, 0, true );

    public static final AreaCode RF_PLACEHOLDER = new AreaCode( AreaKind.REPORT, 0, false );

    public static final AreaCode GH_PLACEHOLDER = new AreaCode( AreaKind.GROUP, 0, true );

    public static final AreaCode GF_PLACEHOLDER = new AreaCode( AreaKind.GROUP, 0, false );

    public static final AreaCode D_PLACEHOLDER = new AreaCode( AreaKind.DETAIL, 0, true );

    // ...............................................................
    // Members and construction

    private final SectionKey key;

    private final boolean header;

    public AreaCode( AreaKind kind, int index, boolean header ) {
      this( new SectionKey( kind, index ), header );
    }

    public AreaCode( SectionKey key, boolean header ) {
      this.key = key;
      this.header = header;
    }

    // ...............................................................
    // Public interface, Object overrides

    @Override
    public int hashCode() {
      // Consistent with equals: both the key and the header flag take part. Two codes with equal
      // keys differ by exactly 1.
      return key.hashCode() * 17 + (header ? 1 : 0);
    }

    @Override
    public boolean equals( Object obj ) {
      if( this == obj ) {
        return true;
      }
      // The class is final, so this getClass comparison accepts the same objects as instanceof
      // would.
      if( (null == obj) || (getClass() != obj.getClass()) ) {
        return false;
      }
      final AreaCode rhs = (AreaCode)obj;
      return key.equals( rhs.key ) && (header == rhs.header);
    }

    @Override
    public String toString() {
      final StringBuffer buffer = new StringBuffer();
      buffer.append( "AreaCode:<" );
      String kindLabel;
      // Kind values 1 to 4 get labels and any other value gives "?". Group labels are 1-based:
      // index 0 prints "GH1" or "GF1".
      switch( getKind().getValue() ) {
       default:
         kindLabel = "?";
         break;
       case 1:
         kindLabel = header ? "PH" : "PF";
         break;
       case 2:
         kindLabel = header ? "RH" : "RF";
         break;
       case 3:
         kindLabel = header ? "GH" + (1 + getIndex()) : "GF" + (1 + getIndex());
         break;
       case 4:
         kindLabel = "D";
      }// end switch
      buffer.append( kindLabel );
      buffer.append( ">" );
      return buffer.toString();
    }

    public SectionKey getKey() {
      return key;
    }

    public boolean isHeader() {
      return header;
    }

    public boolean isPageHeader() {
      return isPage() && header;
    }

    public boolean isPageFooter() {
      return isPage() && !header;
    }

    public boolean isReportHeader() {
      return isReport() && header;
    }

    public boolean isReportFooter() {
      return isReport() && !header;
    }

    public boolean isGroupHeader() {
      return isGroup() && header;
    }

    public boolean isGroupFooter() {
      return isGroup() && !header;
    }

    public AreaKind getKind() {
      return key.getKind();
    }

    public int getIndex() {
      return key.getIndex();
    }

    public boolean isPage() {
      return key.isPage();
    }

    public boolean isReport() {
      return key.isReport();
    }

    public boolean isGroup() {
      return key.isGroup();
    }

    public boolean isDetail() {
      return key.isDetails();
    }

    // ...............................................................
    // What the kind of area implies for printing

    /** An area of no valid kind. */
    public boolean isVoid() {
      return getKind() == AreaKind.INVALID;
    }

    /** Blank areas print nothing: the same as isVoid. */
    public boolean isBlank() {
      return isVoid();
    }

    public boolean isPrintable() {
      return !isVoid();
    }

    /** The page header opens every page. */
    public boolean isFirstOnPage() {
      return isPageHeader();
    }

    /** The page footer closes every page. */
    public boolean isLastOnPage() {
      return isPageFooter();
    }

    public boolean isGroupStart() {
      return isGroupHeader();
    }

    public boolean isGroupEnd() {
      return isGroupFooter();
    }

    /** Page areas print on each page. */
    public boolean isForEachPage() {
      return isPage();
    }

    /** Page areas are printed again on every page. */
    public boolean isRepeatable() {
      return isPage();
    }

    public boolean isRepeated() {
      return isRepeatable();
    }

    public boolean isGrouped() {
      return isGroup();
    }

    /** Report and group areas start or end a break in the records. */
    public boolean isSectionBreak() {
      return isReport() || isGroup();
    }

    /** Report and group areas may print with no records at all. */
    public boolean isEmptyable() {
      return isSectionBreak();
    }

    /** Report and group areas can print their sections side by side, as cross-tabs do. */
    public boolean isCrossTabbed() {
      return isSectionBreak();
    }

    /** The details are printed for each record. */
    public boolean isLinked() {
      return isDetail();
    }

    /** Only the details are printed in columns, with the spacing between them. */
    public boolean isSpacingApplied() {
      return isDetail();
    }

    /** The details of a record are kept together. */
    public boolean isKeepTogether() {
      return isDetail();
    }

    /** The report header is the first area printed. */
    public boolean isInitial() {
      return isReportHeader();
    }

    /** The title page stands fixed on a page of its own. */
    public boolean isFixed() {
      return getKind() == AreaKind.TITLE_PAGE;
    }

    /** A new page follows the title page. */
    public boolean isNewPageAfter() {
      return isFixed();
    }

    public void write( ArchiveWriter writer ) throws SaveLoadException, ArchiveException {
      // The record holds the key and then the header flag; read must consume them in the same
      // order.
      writer.startRecord( 156, 1792, 1 );
      key.writeTo( writer );
      writer.writeBoolean( header );
      writer.endRecord();
    }

    public static AreaCode read( ArchiveReader reader ) throws SaveLoadException, ArchiveException {
      reader.startRecord( 156, 1792, 0x65 );
      final SectionKey key = SectionKey.readFrom( reader );
      final boolean header = reader.readBoolean();
      reader.endRecord();
      return new AreaCode( key, header );
    }

    /**
     * The stream form has no record framing, only the key followed by the header flag, and must
     * mirror readFrom.
     */
    public static void writeTo( ArchiveWriter writer, AreaCode value ) throws SaveLoadException, ArchiveException {
      SectionKey.writeKeyTo( writer, value.getKey() );
      writer.writeBoolean( value.header );
    }

    public static AreaCode readFrom( ArchiveReader reader ) throws SaveLoadException, ArchiveException {
      final SectionKey key = SectionKey.readKey( reader );
      return new AreaCode( key, reader.readBoolean() );
    }

    // ...............................................................
    // Comparable implementation

    public int compareTo( Object o ) {
      // The cast throws ClassCastException for a non-AreaCode, and a null argument throws
      // NullPointerException.
      final AreaCode rhs = (AreaCode)o;
      // All headers sort before all footers.
      if( header != rhs.header ) {
        return header ? -1 : 1;
      }

      // Among headers of different kinds, the page header always comes first. Footers get no such
      // special case.
      if( header && (getKind() != rhs.getKind()) ) {
        if( getKind() == AreaKind.PAGE ) {
          return -1;
        }
        if( rhs.getKind() == AreaKind.PAGE ) {
          return 1;
        }
      }

      int compare = key.compareTo( rhs.key );
      // Footers use reversed key order, so they mirror their headers. If GH1 sorts before GH2,
      // then GF2 sorts before GF1.
      if( !header ) {
        compare *= -1;
      }
      return compare;
    }

}
