/*
 * Builds a formatter over another formatter's contents that keeps only the placed objects picked
 * by a line selector. The constructor takes the source's contents, line count and layout mode. It
 * then calls selectLines, which fills the selected and accepted lists and the map passed to the
 * base constructor, and sorts the accepted objects when there is more than one.
 */
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.formatter.formatter.objectformatter.LineSelector;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the placed objects of another formatter that are named by a
 * line selector, or all of them when the selector names this section.
 */
public class LineFilterFormatter extends FormatterBase
{
	public LineFilterFormatter(final ReportSection section, final Map map, final FormatterBase source, final LineSelector selector)
	{
		super(section, map);
		contents =  source.getContents();
		lineCount =  source.getLineCount();
		layoutMode =  source.getLayoutMode();
		selectLines(source, map, selector);
	}

	//////////////////////////////////////////////////////////////////////
	// FormatterBase interface
	protected boolean isAccepted(Map selectedObjectsMap)
	{
		// Filtering already happens in selectLines, so this accepts every object.
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////
	// private methods
	private void selectLines(final FormatterBase source, final Map selectedObjectsMap, final LineSelector selector)
	{
		// Wrapping the lowercased names in semicolons makes matching case-insensitive and
		// whole-name only: for "Total;Detail" the text is ";total;detail;", which contains
		// ";detail;" but not ";tail;".
		String lineNames = ";" + selector.lineNames.toLowerCase() + ";";
		boolean matched = false;
		if(lineNames.indexOf(";" + section.getName().toLowerCase() + ";") > -1)
			matched = true;
		List sourceObjects = source.getPlacedObjects(false);
		PlacedObject po;
		ReportObject o;
		for(Iterator i = sourceObjects.iterator(); i.hasNext(); )
		{
			po = (PlacedObject)i.next();
			o = po.getReportObject();
			if(matched || lineNames.indexOf(";" + o.getName().toLowerCase() + ";") > -1)
			{
				selectedObjects.add(po);
				selectedObjectsMap.put(o, po);
				acceptedObjects.add(po);
			}
		}
		if(acceptedObjects.size() > 1)
			sortObjects();
	}
}
