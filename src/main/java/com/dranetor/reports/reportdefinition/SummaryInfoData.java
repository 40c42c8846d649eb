/*
 * Holds a report's summary information strings in final fields that the constructor sets once. The
 * constructor takes creator first and title fourth, which is not the field order, and it has no
 * parameter for product.
 */
package com.dranetor.reports.reportdefinition;

/**
 * The summary information strings of a report as they are stored: title, author, comments,
 * template, last author, revision and the creator string, which names the product that wrote
 * the report. The alias is the name the report is known by where it serves as a data source.
 */
class SummaryInfoData
{
    final String title;
    final String author;
    final String comments;
    final String template;
    final String lastAuthor;
    final String revision;
    final String creator;
    final String product;
    final String alias;

    SummaryInfoData(String creator, String author, String comments, String title, String template,
                    String lastAuthor, String revision, String alias)
    {
        this.creator = creator;
        this.author = author;
        this.comments = comments;
        this.title = title;
        this.template = template;
        this.lastAuthor = lastAuthor;
        this.revision = revision;
        this.alias = alias;
        // product has no argument of its own and always holds the same string as creator.
        this.product = creator;
    }
}
