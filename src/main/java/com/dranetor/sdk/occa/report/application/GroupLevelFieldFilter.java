package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IGroupNameField;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.ISummaryField;

/**
 * This class will filter out fields for the specified groupLevel.
 * It accepts the fields that belong to the specified group level:
 * group condition fields, summary fields and group names of that
 * level. Without a group level every field is accepted.
 */
class GroupLevelFieldFilter implements IFieldFilter 
{
    /**
     * -1 means no group path was given, and accept then passes every field.
     */
    private int groupLevel = -1;
	private Groups groups = null;

    GroupLevelFieldFilter(IDataDefinition dataDef, IGroupPath groupPath) {
		this.groups = dataDef.getGroups();
        if (groupPath != null) {
			this.groupLevel = groupPath.size();
		}
	}
        
    GroupLevelFieldFilter(IDataDefinition dataDef, IGroupPath groupPath, int groupLevel) {
		this.groups = dataDef.getGroups();
		this.groupLevel = groupLevel;
        // A non-null path overrides the explicit groupLevel with the path size.
        if (groupPath != null) {
			this.groupLevel = groupPath.size();
		}
	}

	public boolean accept(IField f) {
        if (this.groupLevel == -1) {
			return true;
		}
      
		FieldKind fieldKind = f.getKind();

        GroupLevelLookupResult tempInfo = new GroupLevelLookupResult();
		// groupLevel will be used to filter the field
		long groupLevel = 0;
        long groupCount = 0;
        
        if (this.groups != null) {
			groupCount = this.groups.size();
		}
        
		switch (fieldKind.value()) {
			case 1:
			case 2:
			case 7:
            {
                findGroupLevel(f, tempInfo); 
                groupLevel = tempInfo.a;
                // A field of these kinds that is not a group condition field is placed one level
                // below the last group. With 3 groups it gets level 4, and with no groups it stays
                // at 0.
                if (!tempInfo.if_ && (groupCount > 0)) {
					groupLevel = groupCount+1;    // this is detail fields
                }
                break;
            }
			case 3:
            {
                groupLevel = 0;
                break;
            }
			case 4:
            {
                groupLevel = 0;
                break;
            }
			case 5: // summary field
            {
                IGroup group = ((ISummaryField)f).getGroup();
                if (group != null) {
                    // A summary whose group is not in the collection keeps level 0, the same as a
                    // grand total.
                    int index = this.groups.findIndexOf(group);
                    if (index >= 0) {
						groupLevel = index + 1; // group index is 0 based
					}
                }
                else { // this is grand total
					groupLevel = 0;
				}

                break;
            }
			case 6: // group name field
            {
                IGroup group = ((IGroupNameField)f).getGroup();
    
                // A group that is not in the collection leaves the level at 0.
                int index = this.groups.indexOf(group);
                // if group index is found, add 1 for groupIndex since the index is
                // 0 based, otherwise index is < 0 and is set as inavlid level
                if (index >= 0) {
					groupLevel = index + 1;
				}    
    
				break;
            }
			default:
				break;
		}
        
        // Computed levels are 1-based. Filter level 0 accepts levels 0 and 1, and any other filter
        // level n accepts only n + 1. With 2 groups, a path of size 2 accepts level 3, the fields
        // below the last group.
        if ( this.groupLevel == 0 ) // First Group Level
        {
            return (groupLevel==0 || groupLevel==1);
        }
        else    // Not First Group Level
        {
            return this.groupLevel + 1 == groupLevel;
        }
	}

    /**
     * Look for the field among the condition fields of the groups.
     * @param col the field to look for
     * @param tempInfo Temporary object to hold the 1 based group level and whether the field was found
     */
    private void findGroupLevel(IField col, GroupLevelLookupResult tempInfo)
    {
        // loop through each group and look for the index of the given column
        // remember that group index is 0 based.
        int groupsSize = 0;
        if (this.groups != null) {
			groupsSize = this.groups.size();
		}
        
        // The first group whose condition field equals col wins. The comparison uses equals, not
        // the formula form.
        for (int i = 0; i < groupsSize; i++)
        {
            IField groupCondCol = ((IGroup)this.groups.getGroup(i)).getConditionField();
                           
            if (groupCondCol != null && groupCondCol.equals(col))
            {
                tempInfo.a = i+1;
                tempInfo.if_ = true;
                return;
            }
        }
        // If we did not find it, then set the level to 0 and the flag to false.
        tempInfo.a = 0;
        tempInfo.if_ = false;
    }
}
