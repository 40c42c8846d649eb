package com.dranetor.reports.reportdefinition;

import java.util.Set;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Holds one chart object and gives it this element's index, which is unique among elements created
 * in this process.
 */
public abstract class ChartElement
{
	/**   Unique index of this ChartElement. The same index is given to its Chart object.   */    
    private int m_index;
    
    /**
     * Starts at 1, so the constructor never hands out index 0. readChart moves it past any index
     * it reads, so new elements don't reuse that index.
     */
    private static int c_indexCounter = 1;
    
    protected ReportDefinition m_rptdef;
    
    private ChartReportObjectBase m_chart;

    /**
     * The settings of the chart's own grouping, made when first asked for.
     */
    private RunningTotalSettings m_groupSettings;

    ChartElement(ReportContext2 rd)
    {
        m_index = 0;
        m_rptdef = rd;
        // Takes the next counter value and advances the counter, so the 0 assigned above is always
        // overwritten.
        m_index = c_indexCounter++;
    }

    void detach()
    {
        setChartData(null);  //release Chart pointer.
    }
    
	 public ReportDefinition getSource()
	 {
		  return m_rptdef;
	 }
    
	 public ReportKind getFormat()	{return m_chart.getReportKind(); }

    public ChartReportObjectBase getChartData()
    {
        return m_chart;
    }
    
    void setChartData(ChartReportObjectBase c)
    {
        // The old chart is released before it is replaced, so detach, which passes null, releases
        // the current chart.
        if (m_chart != null)
        {
            m_chart.release();
        }
        m_chart = c;

        if (m_chart != null)
        {
            // The chart is given this element's index, keeping the two numbers equal.
            m_chart.setIndex(m_index);
        }
    }
	 
    public int getSize() {return m_chart.getSize();}

    /**
     * The settings of the chart's own grouping (its top N); enabled while the chart is grouped.
     */
    public RunningTotalSettings getGroupSettings()
    {
        if (m_groupSettings == null)
        {
            m_groupSettings = new RunningTotalSettings(m_rptdef == null ? null : m_rptdef.getObjectFactory());
        }
        return m_groupSettings;
    }
	
    
    public void attach()
    {
        if (m_chart != null)
        {
            m_chart.attach();
            if (m_rptdef == null)
            {
                // Taken from the chart only when the constructor was given no report definition.
                m_rptdef = m_chart.getReportDefinition();
            }
        }
    }

    
    public boolean isFixed()
    {
        return false;
    }

   
    public void collect(Set fieldSet, SectionFlags sectionFlags)
    {
        if (m_chart != null)
        {
            m_chart.collect(fieldSet, sectionFlags);
        }
    }

  
    boolean isValid()
    {
        return m_chart.isValid();
    }
    
	/**   
	* Reads the Chart from its records.
	*/
	 void readChart(ArchiveReader ie, ReportContext2 pReportDefinition)
		 throws SaveLoadException, ArchiveException
	{
	  ie.startRecord(284, 1792, 101);
	  ie.readInt();  // size

	  // This value is read only to advance the stream. The chart type comes from the next record
	  // header.
	  ReportKind.fromValue(ie.readShort());  // Type of Chart kind.
	  // The index field is optional. When it is absent, the index from the constructor stays.
	  if (ie.bytesRemaining()>0)
		{
		m_index = ie.readInt();  // object's index
		// Keeps the counter one past the highest index read, so reading 7 leaves it at least 8.
		if (c_indexCounter < (m_index + 1))
		  c_indexCounter = m_index + 1;
		}
	  ie.endRecord();

	  ChartReportObjectBase chart;
	  RecordHeader p = new RecordHeader();
	  p = ie.readRecordHeader(p);

	  // The record type decides which reader parses the chart. Olap and unknown types throw a
	  // SaveLoadException.
	  switch (p.recordType) 
	  {
		case 287:
		chart = ChartRecord287.read(ie, pReportDefinition);
		break;

		case 290:
		chart = ChartGridObject.load(ie, pReportDefinition);
		break;

		case 292:      // Olap
		throw new SaveLoadException(ReportDefinitionResources.getFactory(), "OlapChartsNotSupported");

		case 294:
		chart = ChartRecord294.read(ie, pReportDefinition);
		break;

		default:
		Assertions.check(false, "Unexpected UnknownDataTypeForChart");
		throw new SaveLoadException(ReportDefinitionResources.getFactory(), "UnknownDataTypeForChart");
	  }

	  setChartData(chart);
	  // A closing record 285 follows the chart data, matching the order writeChart uses.
	  ie.startRecord(285, 1792, 101);
	  ie.endRecord();
	}

	
	//    Write the Chart records.
	    void writeChart(ArchiveWriter writer, ReportContext2 pReportDefinition) throws SaveLoadException, ArchiveException
	    {
	        // getSize and getFormat both call into m_chart, so a chart must be set before writing.
	        int l = getSize();
	        ReportKind reportKind = getFormat();

	        // Layout is an int size, a short kind and an int index, the same order readChart reads
	        // them in.
	        writer.startRecord(284, 1792, 4);
	        writer.writeInt(l);  // Total Size of Chart
	        writer.writeShort(reportKind.getValue());  // Chart data type
	        writer.writeInt(m_index);  // Chart object's index
	        writer.endRecord();
	        m_chart.writeChart(writer, pReportDefinition);
	        writer.startRecord(285, 1792, 0);
	        writer.endRecord();
	    }
	    
		public void write(ArchiveWriter iw) throws SaveLoadException, ArchiveException
		{
		    // The kind is written first so readElement can create the matching chart type before
		    // reading it.
		    iw.writeShort(m_chart.getReportKind().getValue());  // Chart format
		    m_chart.write(iw);
		}
		
	    void readElement(ArchiveReader in)
	        throws ArchiveException, SaveLoadException
	    {
	        ReportKind pepf = ReportKind.fromValue(in.readShort());

	        // Create a new Chart of the specified data type, if supported.
	        ChartReportObjectBase pIChart = ChartReportObjectBase.create(pepf, (ReportContext2) getSource());

	        // The chart is read before setChartData, so a failed read leaves the current chart in
	        // place.
	        pIChart.read(in);

	        setChartData(pIChart);
	    }
}
