/*
 * Plain storage for five summary strings on top of ChangeNotifier; the setters only assign and
 * call no notification themselves.
 */
package com.dranetor.reports.common;

/**
 * Base of the report documents: holds the summary information a document carries (title,
 * comments, author, subject and keywords). Each value is null until it is set.
 */
public abstract class ReportDocumentBase extends ChangeNotifier
{
    /**
     * No field is checked or trimmed, so a getter returns exactly what the last setter stored, and
     * setting null restores the unset state.
     */
    private String title;
    private String comments;
    private String author;
    private String subject;
    private String keywords;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getComments()
    {
        return comments;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getKeywords()
    {
        return keywords;
    }

    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }
}
