package com.dranetor.reports.formatter.formatter.layout;

/**
 * The state of the page being modelled; the modeller keeps one for all its pages.
 */
public class PageState
{
}
