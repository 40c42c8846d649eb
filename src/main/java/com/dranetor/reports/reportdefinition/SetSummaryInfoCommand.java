package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportDocumentBase;

import org.apache.log4j.Logger;
import org.apache.poi.hpsf.SummaryInformation;

/**  
 * <p>Command Manager for setting the document summary information.</p>
 * 
 * <p>Persistance is not required for this class, since only one instance
 * of a command is ever active on the command stack at a time.</p>
 * 
 */
public class SetSummaryInfoCommand extends ReportCommandBase
{
    /** This command's name -- used to group all of this command's items together in logging calls. */
    private static final String COMMAND_NAME = "SetSummaryInfoCommand";

    /** Instance of this classes' logger object. */
    private static Logger LOG = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);
    
    /** The report title, saved from the document */
    private String savedTitle; 
    
    /** The new report title, from SummaryInformation.title */
    private String title; 
    
    /** The report's comments, saved from the document */
    private String savedComments; 
    
    /** The new description of the report contents, from SummaryInformation.comments */
    private String comments;    
    
    /** The report's author, saved from the document */
    private String savedAuthor;   
    
    /** The new report author, from SummaryInformation.author */
    private String author;
    
    /** The report's subject, saved from the document */
    private String savedSubject;
    
    /** The new report subject, from SummaryInformation.subject */
    private String subject;  
    
    /** The report's keywords, saved from the document */
    private String savedKeywords;
    
    /** The new keywords, from SummaryInformation.keywords */
    private String keywords;
 
    /**
     * Factory method to instantiate a new command.
     * 
     * @param reportDomain The ReportDomain which contains all the information for the report.
     * @param summaryInfo The new document summary information.
     * @return The new instance of the command.
     * @exception com.dranetor.reports.common.CommandException Invalid or NULL parameters.
     */
    static public Command create(
        ReportDocument reportDomain,
        SummaryInformation summaryInfo)
        throws com.dranetor.reports.common.CommandException
    {
        // describeSummaryInfo accepts null, so logging can run before the null check below.
        if (LOG.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[] {
                "newSummaryInfo_=" + describeSummaryInfo(summaryInfo),
                };
            CommandLog.logEnterExitWithArgs(LOG, infoLevel, COMMAND_NAME, null, true, reportDomain, args);
        }

        // Both arguments are required, since the constructor reads every field from summaryInfo.
        if (reportDomain == null || summaryInfo == null)
        {
            throw new com.dranetor.reports.common.CommandException();
        }
        SetSummaryInfoCommand command = new SetSummaryInfoCommand(reportDomain, summaryInfo);
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logEnterExitWithArgs(LOG, infoLevel, COMMAND_NAME, command, false, reportDomain, null);
        }
        return command;
    }

    /**
     * Constructor
     * @param model ReportDocument object which stores all the report information
     */
    private SetSummaryInfoCommand(ReportDocument model, SummaryInformation summaryInfo)
    {
        super(model, COMMAND_NAME);
        // Null values become empty strings, so execute always passes non-null values to the
        // document setters.
        this.title = summaryInfo.getTitle();
        if (title == null)
            title = "";
        this.comments = summaryInfo.getComments();
        if (comments == null)
            comments = "";
        this.author = summaryInfo.getAuthor();
        if (author == null)
            author = "";
        this.subject = summaryInfo.getSubject();
        if (subject == null)
            subject = "";
        this.keywords = summaryInfo.getKeywords();
        if (keywords == null)
            keywords = "";
        
    }
    
    /**
     * Save details about existing summary information.
     * @throws CrystalException 
     */
    protected void setup()
        throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logSetup(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }
        ReportDocumentBase reportDocumentBase = getDocument();
        // The document's values are saved exactly as they are, so undo may pass null back when the
        // document held none.
        savedTitle = reportDocumentBase.getTitle();
        savedComments = reportDocumentBase.getComments();
        savedAuthor = reportDocumentBase.getAuthor();
        savedSubject = reportDocumentBase.getSubject();
        savedKeywords = reportDocumentBase.getKeywords();
        
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logSetup(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }       

    /**
     * Apply the new summary info to the document body.
     * @throws CrystalException 
     */
    protected void perform()
        throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logPerform(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }
        ReportDocumentBase reportDocumentBase = getDocument();
        // All five fields are written, including ones whose value is unchanged.
        reportDocumentBase.setTitle(this.title);
        reportDocumentBase.setComments(this.comments);
        reportDocumentBase.setAuthor(this.author);
        reportDocumentBase.setKeywords(this.keywords);
        reportDocumentBase.setSubject(this.subject);

        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logPerform(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }
    
    /**
     * @see ReportCommandBase#isEnabled()
     */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Undo the command by re-applying the original summary info.
     * @throws CrystalException 
     */
    protected void undo()
        throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logUndo(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }

        ReportDocumentBase reportDocumentBase = getDocument();
        // Restores what captureState recorded; the saved fields are set nowhere else.
        reportDocumentBase.setTitle(this.savedTitle);
        reportDocumentBase.setComments(this.savedComments);
        reportDocumentBase.setAuthor(this.savedAuthor);
        reportDocumentBase.setKeywords(this.savedKeywords);
        reportDocumentBase.setSubject(this.savedSubject);
        
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logUndo(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }
    
    /**
     * Convert the supplied SummaryInformation instance to a debug-logging String. 
     * 
     * @param summaryInfo The SummaryInformation to be converted. May be null.
     * @return A String representing the SummaryInformation (or "null").
     */
    static private String describeSummaryInfo(SummaryInformation summaryInfo)
    {
        // Used only for logging. Null fields are passed to quoteString as they are, unlike the new
        // values the constructor stores.
        String message;
        if (summaryInfo == null)
        {
            message = "null";
        }
        else
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("SummaryInformation:");
            buffer.append("<appName=" + CommandLog.quoteString(summaryInfo.getApplicationName()) + ">");
            buffer.append("<author=" + CommandLog.quoteString(summaryInfo.getAuthor()) + ">");
            buffer.append("<comments=" + CommandLog.quoteString(summaryInfo.getComments()) + ">");
            // createDate is tested for null first, because calling toString on null would throw.
            buffer.append("<createDate=" + (summaryInfo.getCreateDateTime() == null ? "null" : CommandLog.quoteString(summaryInfo.getCreateDateTime().toString())) + ">");
            // The remaining values are appended by plain concatenation, so a null shows as "null".
            buffer.append("<createDateString=" + summaryInfo.getCreateDateTime() + ">");
            buffer.append("<editTime=" + summaryInfo.getEditTime() + ">");
            buffer.append("<keywords=" + CommandLog.quoteString(summaryInfo.getKeywords()) + ">");
            buffer.append("<lastAuthor=" + CommandLog.quoteString(summaryInfo.getLastAuthor()) + ">");
            buffer.append("<lastPrintDate=" + summaryInfo.getLastPrinted() + ">");
            buffer.append("<lastSaveDate=" + summaryInfo.getLastSaveDateTime() + ">");
            buffer.append("<numChars=" + summaryInfo.getCharCount() + ">");
            buffer.append("<numPages=" + summaryInfo.getPageCount() + ">");
            buffer.append("<numWords=" + summaryInfo.getWordCount() + ">");
            buffer.append("<revNum=" + summaryInfo.getRevNumber() + ">");
            buffer.append("<subject=" + CommandLog.quoteString(summaryInfo.getSubject()) + ">");
            buffer.append("<template=" + CommandLog.quoteString(summaryInfo.getTemplate()) + ">");
            buffer.append("<title=" + CommandLog.quoteString(summaryInfo.getTitle()) + ">");
            message = buffer.toString();
        }
        return message;
    }

}
