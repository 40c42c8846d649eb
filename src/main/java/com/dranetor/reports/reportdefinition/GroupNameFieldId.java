package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Identifies a group name field by a group kind and a group number.
 * The field itself is obtained from a factory in {@link #resolve}.
 */
public class GroupNameFieldId extends FieldDescriptor
{

  private final GroupKind groupType;
  private final int groupNum;

  private GroupNameFieldId(GroupKind groupType,int groupNum)
	{
	 this.groupType = groupType;
   this.groupNum = groupNum;
  }

  public static GroupNameFieldId create(GroupKind groupType,int groupNum)
	{
		return new GroupNameFieldId(groupType,groupNum);
	}

	 ReportObjectType getKind()
  {
     return ReportObjectType.FIFTH;
  }

  /**
	 * Get the DataField2 corresponding to this FieldDescriptor
    * for the given ReportObjectFactory.
	 */
 public DataField2 resolve(ReportObjectFactory factory)
  {
   // The field is looked up from the factory on each call, and nothing is cached here.
   return factory.getSortFor(this.groupType,this.groupNum);
  }


  /**
   * The group kind is written first and then the number; load reads them back in that order.
   */
  public void writeBody(ArchiveWriter destination)
	 throws SaveLoadException, ArchiveFormatException
{
   destination.writeByte(groupType.getValue());
   destination.writeInt(groupNum);
 }

  static FieldDescriptor load(ArchiveReader source) throws SaveLoadException, ArchiveFormatException
  {
		GroupKind groupType = GroupKind.fromValue(source.readByte());
		int groupNumber=source.readInt();
		return new GroupNameFieldId(groupType,groupNumber);
  }

  /**
   * Produces, for example, "GroupNameFieldID:<groupType=...><groupNum=2>".
   */
  public String toString()
  {
  	StringBuffer buff=new StringBuffer();
  	buff.append("GroupNameFieldID:");
  	buff.append("<groupType="+groupType+">");
  	buff.append("<groupNum="+groupNum+">");
  	return buff.toString();
  }



}  //closes class GroupNameFieldId
