package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.ArrayList;
import java.util.List;

/** 
 * The SectionItems stores data associated with the items in a section.
 */
public class SectionItems 
{
	private ReportSection section = null;

	private List items = new ArrayList();
    
	private boolean flagged = false;

	/**
     * Constructor to create an item list for the specified section
	 * @param sect The section that owns the list of items
	 * @param its The list of items to construct the list from
	 */
	public SectionItems(ReportSection sect, List its)
	{
		// A null section fails the assertion. A null list would make addAll throw
		// NullPointerException.
		Assertions.check(sect != null, "Section argument is null.");
		section = sect;
		// The list is copied, so later changes to the caller's list are not seen here.
		items.addAll(its);
	}

    /**
     * Returns the section that contains the items in this object
     * @return  The section that contains the items in this object
     */
    public ReportSection getSection()
    {
        return section;
    }

    /**
    * Returns the list of dependent items associated with the section's contents
    * @return the list of dependent items associated with the section's contents
    */
	public List getItems()
	{
        // Return a copy.
		return new ArrayList(items);
	}

    /**
     * Indicates whether the section is flagged.
     * @return True if the section is flagged
     */
	public boolean isFlagged()
	{
		return flagged;
	}

    /**
     * Sets whether the section is flagged
     * @param value The flag to set
     */
	void setFlagged(boolean value)
	{
		flagged = value;
	}
}
