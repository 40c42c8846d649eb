/*
 * Identifies a report section by an AreaCode (area kind, group index, header flag) and a section
 * number, and supports equality, ordering, hashing, text output and archiving of such codes.
 * Equality uses both parts, and compareTo orders by AreaCode first and section number second. Most
 * queries forward to the AreaCode. hashCode caches its result, and setKind and setHeader clear
 * that cache after swapping in a new AreaCode. write and read wrap the data in record 157, while
 * writeKind and readFields handle the same two values with no record around them.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

public final class SectionCode
  implements Comparable
{
  /**
   * Each standard section code pairs a placeholder area code with section number 0.
   */
  public static final SectionCode ReportHeaderCode = new SectionCode(AreaCode.RH_PLACEHOLDER, 0);
  public static final SectionCode ReportFooterCode = new SectionCode(AreaCode.RF_PLACEHOLDER, 0);
  public static final SectionCode PageHeaderCode = new SectionCode(AreaCode.PH_PLACEHOLDER, 0);
  public static final SectionCode PageFooterCode = new SectionCode(AreaCode.PF_PLACEHOLDER, 0);
  public static final SectionCode GroupHeaderCode = new SectionCode(AreaCode.GH_PLACEHOLDER, 0);
  public static final SectionCode GroupFooterCode = new SectionCode(AreaCode.GF_PLACEHOLDER, 0);
  public static final SectionCode DetailCode = new SectionCode(AreaCode.D_PLACEHOLDER, 0);
  /** The code of no section: the bounds of the report's record positions. */
  public static final SectionCode UNDEFINED = new SectionCode(com.dranetor.reports.common.enums.AreaKind.INVALID, 0, true, 0);
  
  public SectionCode(AreaCode paramAreaCode, int paramInt)
  {
    this.kind = paramAreaCode;
    this.sectionN = paramInt;
  }
  
  /**
   * The first three arguments build the AreaCode (kind, group index, header flag); the last is the
   * section number.
   */
  public SectionCode(com.dranetor.reports.common.enums.AreaKind paramAreaKind, int paramInt1, boolean paramBoolean, int paramInt2)
  {
    this(new AreaCode(paramAreaKind, paramInt1, paramBoolean), paramInt2);
  }
  
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if ((paramObject == null) || (getClass() != paramObject.getClass())) {
      return false;
    }
    SectionCode localSectionCode = (SectionCode)paramObject;
    return (this.sectionN == localSectionCode.sectionN) && (this.kind.equals(localSectionCode.kind));
  }
  
  public int hashCode()
  {
    // A hash that computes to 0 is not cached and is recomputed on each call. Example: a kind hash
    // of 3 with sectionN 2 caches 17*3+2 = 53.
    if (this.hash == 0) {
      this.hash = (17 * this.kind.hashCode() + this.sectionN);
    }
    return this.hash;
  }
  
  public boolean isSameKind(SectionCode paramSectionCode)
  {
    return this.kind.equals(paramSectionCode.kind);
  }
  
  public int compareTo(Object paramObject)
  {
    // The cast has no type check, so a non-SectionCode argument throws ClassCastException.
    // Example: equal kinds with sectionN 1 and 4 return -1.
    SectionCode localSectionCode = (SectionCode)paramObject;
    int i = this.kind.compareTo(localSectionCode.kind);
    if (i != 0) {
      return i;
    }
    if (this.sectionN != localSectionCode.sectionN) {
      return this.sectionN < localSectionCode.sectionN ? -1 : 1;
    }
    return 0;
  }
  
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer("SectionCode:");
    localStringBuffer.append("<kind=");
    localStringBuffer.append(this.kind.getKind());
    localStringBuffer.append(">");
    localStringBuffer.append("<groupN=");
    localStringBuffer.append(this.kind.getIndex());
    localStringBuffer.append(">");
    localStringBuffer.append("<isHeader=");
    localStringBuffer.append(this.kind.isHeader());
    localStringBuffer.append(">");
    
    localStringBuffer.append("<sectionN=");
    localStringBuffer.append(this.sectionN);
    localStringBuffer.append(">");
    return localStringBuffer.toString();
  }
  
  public int getSectionN()
  {
    return this.sectionN;
  }

  /**
   * Gives the code another area kind, keeping the area index and the header flag.
   */
  void setKind(com.dranetor.reports.common.enums.AreaKind areaKind)
  {
    this.kind = new AreaCode(areaKind, this.kind.getIndex(), this.kind.isHeader());
    // The new AreaCode changes the hash, so the cached value is cleared for hashCode to recompute.
    this.hash = 0;
  }

  /**
   * Makes the code one of a header or of a footer area, keeping kind and index.
   */
  void setHeader(boolean header)
  {
    this.kind = new AreaCode(this.kind.getKind(), this.kind.getIndex(), header);
    this.hash = 0;
  }
  
  public AreaCode getKind()
  {
    return this.kind;
  }
  
  public SectionKey getGroup()
  {
    return this.kind.getKey();
  }
  
  public boolean isHeader()
  {
    return this.kind.isHeader();
  }
  
  public boolean isVoid()
  {
    return this.kind.isVoid();
  }
  
  public boolean isEmptyable()
  {
    return this.kind.isEmptyable();
  }
  
  public boolean isFirstOnPage()
  {
    return this.kind.isFirstOnPage();
  }
  
  public boolean isLastOnPage()
  {
    return this.kind.isLastOnPage();
  }
  
  public boolean isGroupStart()
  {
    return this.kind.isGroupStart();
  }
  
  public boolean isGroupEnd()
  {
    return this.kind.isGroupEnd();
  }
  
  public com.dranetor.reports.common.enums.AreaKind getAreaKind()
  {
    return this.kind.getKind();
  }
  
  public int getGroupN()
  {
    return this.kind.getIndex();
  }
  
  public boolean isSectionBreak()
  {
    return this.kind.isSectionBreak();
  }
  
  public boolean isKeepTogether()
  {
    return this.kind.isKeepTogether();
  }
  
  public boolean isRepeatable()
  {
    return this.kind.isRepeatable();
  }
  
  public boolean isNewPageAfter()
  {
    return this.kind.isNewPageAfter();
  }
  
  // Area pair rank in the thousands, then the group number and the section number
  public int getAreaPairCode()
  {
    int i = 0;
    boolean bool = isHeader();
    int j = 0;
    // Rank digits: kind 2 header 1, kind 1 header 2, kind 3 header 3, kind 4 rank 4, then footers
    // of kinds 3, 1 and 2 at 5, 7 and 8. Ascending codes therefore list headers inward and footers
    // outward in mirror order.
    switch (getAreaKind().getValue())
    {
    case 3: 
      j = bool ? 3 : 5;
      break;
    case 2: 
      j = bool ? 1 : 8;
      break;
    case 1: 
      j = bool ? 2 : 7;
      break;
    case 4: 
      j = 4;
      break;
    default: 
      // Any other area kind fails the assertion and the method returns 0.
      Assertions.check(false, "Unexpected AreaPairKind");
      return 0;
    }
    // Group mod 25 plus section mod 40 times 25 stays below 1000, keeping the rank in the
    // thousands digit; larger numbers wrap and can share a code. Example: kind 3 header, group 2,
    // section 3 gives 3000 + 2 + 75 = 3077.
    return j * 1000 + getGroupN() % 25 + this.sectionN % 40 * 25;
  }
  
  // Turns a section number into letters, upper or lower case
  static String toSectionLetters(int paramInt, boolean paramBoolean)
  {
    int i = 26;
    // 65 and 97 are the character codes of 'A' and 'a', chosen by paramBoolean.
    int j = paramBoolean ? 65 : 97;
    String str1 = new String();int k;
    do
    {
      k = paramInt % 26;
      Character localCharacter = new Character((char)(j + k));
      str1 = String.valueOf(localCharacter) + str1;
      paramInt /= 26;
    } while (paramInt > 26);
    Assertions.check((paramInt >= 0) && (paramInt <= i), "Failed Assert: sectionN >= 0 && sectionN <= base");
    if (paramInt > 0)
    {
      Character localCharacter = new Character((char)(j + paramInt - 1));
      str1 = String.valueOf(localCharacter) + str1;
    }
    return str1;
  }
  
  public void write(com.dranetor.reports.common.archive.ArchiveWriter paramArchiveWriter)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    // The record holds the AreaCode and then the section number, the order read expects.
    paramArchiveWriter.startRecord(157, 1792, 1);
    this.kind.write(paramArchiveWriter);
    paramArchiveWriter.writeInt(this.sectionN);
    paramArchiveWriter.endRecord();
  }
  
  public static SectionCode read(com.dranetor.reports.common.archive.ArchiveReader paramArchiveReader)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    paramArchiveReader.startRecord(157, 1792, 101);
    AreaCode localAreaCode = AreaCode.read(paramArchiveReader);
    int i = paramArchiveReader.readInt();
    paramArchiveReader.endRecord();
    return new SectionCode(localAreaCode, i);
  }
  
  public void writeKind(ArchiveWriter paramValueWriter)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    // Writes the same two values as write but with no enclosing record; readFields reads them back
    // in this order.
    AreaCode.writeTo(paramValueWriter, getKind());
    paramValueWriter.writeInt(getSectionN());
  }
  
  public void readFields(ArchiveReader paramValueReader)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    // Overwrites both parts of this instance in place rather than creating a new code.
    this.kind = AreaCode.readFrom(paramValueReader);
    this.sectionN = paramValueReader.readInt();
  }
  
  private AreaCode kind = null;
  private int sectionN = 0;
  private int hash = 0;
}
