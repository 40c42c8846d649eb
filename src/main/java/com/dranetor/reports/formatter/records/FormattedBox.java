/*
 * Pairs a box definition with its size as a formatted box object; ReportSection builds these for
 * collidable box objects of a section.
 */
package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.objectformatter.FormattedBoxObject;
import com.dranetor.reports.reportdefinition.BoxObject;

public class FormattedBox extends FormattedBoxObject
{
    public FormattedBox(BoxObject p, TwipSize s) throws FormatterException{
        super(p, s);
    }

}
