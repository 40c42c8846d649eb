/*
 * Keeps an alert's name, enabled flag, condition text, title and message. The constructor and
 * update take one path, so an existing alert is changed in place rather than replaced.
 */
package com.dranetor.reports.reportdefinition;

/**
 * An alert of a report: when enabled, it is raised for the records that fulfil its condition
 * formula, and shows its title and message. Its three values are the text of the condition
 * formula (value 1), the title (value 2) and the message (value 3).
 */
public class ReportAlert
{
    private String name;
    private boolean enabled;
    private String condition;
    private String title;
    private String message;

    ReportAlert(String name, boolean enabled, String condition, String title, String message)
    {
        update(name, enabled, condition, title, message);
    }

    void update(String name, boolean enabled, String condition, String title, String message)
    {
        // Nothing is checked here; findAlert calls getName().equalsIgnoreCase on every alert, so a
        // null name makes those lookups throw NullPointerException.
        this.name = name;
        this.enabled = enabled;
        this.condition = condition;
        this.title = title;
        this.message = message;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * The text of the condition formula.
     */
    public String getValue1()
    {
        return condition;
    }

    /**
     * The title.
     */
    public String getValue2()
    {
        return title;
    }

    /**
     * The message.
     */
    public String getValue3()
    {
        return message;
    }
}
