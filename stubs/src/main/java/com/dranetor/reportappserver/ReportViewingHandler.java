// Stand-in for the report application server (a separate host program that is not rebuilt): the
// pages of a report as a viewer reads them. It has no report engine to format pages: a page lists
// the report's records as lines of text, each group starting with a line naming it.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A page (fetchReportPage, counted from 1), the number of the last page (fetchLastPageNumber) and
 * the first page from the request's page on whose text holds the search string, ignoring case, or
 * 0 (findText). A page holds LINES_PER_PAGE lines.
 */
final class ReportViewingHandler implements RequestHandler
{
    static final int[] IDS = {RequestID.fetchReportPage, RequestID.fetchLastPageNumber, RequestID.findText};
    static final int LINES_PER_PAGE = 40;

    private final RowsetHandler rowsets;

    ReportViewingHandler(RowsetHandler rowsets)
    {
        this.rowsets = rowsets;
    }

    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        List pages = pages(rowsets.data(state.document(request.getDocumentID()), state.rows(request.getDocumentID())));
        FetchReportViewingRequest viewing = (FetchReportViewingRequest) request.getObject();
        PropertyBag answer = new PropertyBag();
        if (request.id == RequestID.fetchLastPageNumber)
        {
            answer.put("LastPageNumber", Integer.valueOf(pages.size()));
            return RequestHandler.succeeded(answer);
        }
        if (request.id == RequestID.findText)
        {
            int found = 0;
            for (int page = Math.max(1, viewing.getPageN()); page <= pages.size() && found == 0; page++)
            {
                if (((String) pages.get(page - 1)).toLowerCase().contains(viewing.getSearchString().toLowerCase()))
                    found = page;
            }
            answer.put("PageNumber", Integer.valueOf(found));
            return RequestHandler.succeeded(answer);
        }
        if (viewing.getPageN() < 1 || viewing.getPageN() > pages.size())
            return RequestHandler.failed(ReportSDKServerError._failed, "The report has no page " + viewing.getPageN() + ".");
        return new ByteArray(((String) pages.get(viewing.getPageN() - 1)).getBytes(StandardCharsets.UTF_8));
    }

    private static List pages(ReportData data)
    {
        List lines = new ArrayList();
        for (int key = 0; key < data.size(); key++)
        {
            for (int level = 0; level < data.groupLevels(); level++)
            {
                if (key == 0 || !data.groupName(key, level).equals(data.groupName(key - 1, level)))
                    lines.add("  ".repeat(level) + data.groupName(key, level));
            }
            StringBuilder line = new StringBuilder();
            for (Object value : data.line(key))
                line.append(line.length() == 0 ? "" : "\t").append(value);
            lines.add(line.toString());
        }
        List pages = new ArrayList();
        for (int first = 0; first < lines.size() || pages.isEmpty(); first += LINES_PER_PAGE)
        {
            StringBuilder page = new StringBuilder();
            for (int i = first; i < Math.min(lines.size(), first + LINES_PER_PAGE); i++)
                page.append(lines.get(i)).append('\n');
            pages.add(page.toString());
        }
        return pages;
    }
}
