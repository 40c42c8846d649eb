/*
 * A report object that shows a chart. It holds a GraphData, whose settings and chart data describe
 * the graph, and a size. There are two save formats, write/read and the record-based
 * writeTo/readFrom, and each reader expects the order its writer uses. After loading, and in
 * updatePosition, the graph's height is set to its section's height. create assembles the
 * settings, chart data and GraphData and attaches them to a new object.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

public class GraphObject extends ReportSectionBase
{
    static final String GRAPH_NAME = "Graph";
    /**
     * Stored by both writers and replaced by both readers; create and the two-argument constructor
     * set it directly.
     */
    private TwipSize size;
    
    /**
     * Used when reading; the size stays zero until read or readFrom sets it.
     */
    GraphObject(final ReportSection section) {
        super(section);
        this.size = TwipSize.ZERO_SIZE;
    }
    
    GraphObject(final ReportSection section, final GraphData chartobj) {
        super(section, chartobj);
        // 1440 twips on each side, which is one inch square.
        this.size = new TwipSize(1440, 1440);
        if (section != null) {
            this.getName();
        }
    }
    
    @Override
    public boolean isGraph() {
        return true;
    }
    
    public GraphData getGraphData() {
        // The chart element is expected to be GraphData; any other type would fail this cast.
        return (GraphData)super.getChartElement();
    }
    
    /**
     * The chart data the graph plots now.
     */
    public ChartReportObjectBase getCurrentChart() {
        return this.getGraphData().getChartData();
    }
    
    public GraphSettings getGraphSettings() {
        return this.getGraphData().getSettings();
    }
    
    @Override
    public void write(final ArchiveWriter writer) throws SaveLoadException, ArchiveException {
        // The order is base data, graph data, then size, and read follows the same order.
        super.write(writer);
        this.getGraphData().write(writer);
        this.size.store(writer);
    }
    
    @Override
    void read(final ArchiveReader textSpan, final FieldObjectSource fieldObjectSource) throws ArchiveException, SaveLoadException {
        // Only a section may own a graph.
        Assertions.check(fieldObjectSource instanceof ReportSection);
        super.read(textSpan, fieldObjectSource);
        final ReportSection reportSection = this.position.getOwner();
        final ReportContext2 reportContext = this.getContext();
        final GraphData chartData = new GraphData(reportContext);
        chartData.readElement(textSpan);
        this.setChart(chartData);
        // The graph takes the full height of its section.
        this.setHeight(reportSection.getHeight());
        this.size = TwipSize.LoadFrom(textSpan);
    }
    
    static ReportObject readGraph(final ArchiveReader reader, final ReportContext2 reportContext2, final ReportSection reportSection) throws SaveLoadException, ArchiveException {
        final GraphObject graphObject = new GraphObject(reportSection);
        graphObject.readFrom(reader, reportContext2);
        return graphObject;
    }
    
    void writeTo(final ArchiveWriter writer, final ReportContext2 reportContext2) throws SaveLoadException, ArchiveException {
        // The layout is a header record with the base data and size, then the field records, the
        // graph data and an empty closing record. readFrom must expect them in this order.
        writer.startRecord(180, 1792, 2);
        super.writeTo(writer, reportContext2);
        this.size.store(writer);
        writer.endRecord();
        super.writeBody(writer, reportContext2);
        this.getGraphData().writeTo(writer, reportContext2);
        writer.startRecord(181, 1792, 0);
        writer.endRecord();
    }
    
    void readFrom(final ArchiveReader reader, final ReportContext2 reportContext2) throws SaveLoadException, ArchiveException {
        // The parent section is taken before the base data is read, and it is used for the body
        // and the height.
        final ReportSection reportSection = this.getParentSection();
        super.readFrom(reader, reportContext2);
        this.size = TwipSize.LoadFrom(reader);
        // Closes the header record that writeTo opens first.
        reader.endRecord();
        super.readBody(reader, reportContext2, reportSection);
        reader.startRecord(296, 1792, 181);
        final GraphData readGraphData = GraphData.readGraphData(reader, reportContext2, this.getParentSection());
        // Reads and closes the empty record that writeTo writes last.
        reader.startRecord(181, 1792, 101);
        reader.endRecord();
        this.setChart(readGraphData);
        this.setHeight(reportSection.getHeight());
    }
    
    @Override
    void updatePosition() {
        // Keeps the height tied to the section and resets the chart data when it is present.
        this.setHeight(this.getSection().getHeight());
        if (this.getGraphData() != null) {
            this.getGraphData().reset();
        }
    }
    
    @Override
    void setSize(final TwipSize size) {
        super.setSize(size);
        // The size is also passed on to the dimensions in the graph settings.
        this.getGraphSettings().getDimensions().setSize(size);
    }
    
    @Override
    protected String getTypeName() {
        return "Graph";
    }
    
    @Override
    protected int getObjectType() {
        return 11;
    }
    
    static GraphObject create(final ReportSection reportSection, final ReportKind reportKind, final ChartDefinition chart, final TwipSize twipSize) {
        // Returns null rather than failing when no section is given.
        if (reportSection == null) {
            return null;
        }
        final ReportContext2 reportContext = reportSection.getContext();
        final ChartReportObjectBase chartObject = ChartReportObjectBase.create(reportKind, reportContext);
        final GraphSettings graphSettings = new GraphSettings(reportContext, twipSize);
        final GraphObject graphObject = new GraphObject(reportSection);
        graphObject.size = twipSize;
        final GraphData graphData = new GraphData(reportContext);
        // The chart definition is set and the settings finished before they are attached to
        // GraphData.
        graphSettings.setChart(chart);
        graphSettings.finish();
        graphData.setGraphSettings(graphSettings);
        graphData.setChartData(chartObject);
        graphObject.setChart(graphData);
        graphObject.setSection(reportSection);
        return graphObject;
    }
}
