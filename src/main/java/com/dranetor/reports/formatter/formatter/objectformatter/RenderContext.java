package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * The context a formatted object is drawn in. Drawing goes through the Graphics2D passed beside
 * it; this object carries nothing more yet, and is handed down unchanged to every child drawn.
 */
public class RenderContext
{
}
