/*
 * Declares a store of totallers keyed by LayoutContainer. put registers a totaller with its index
 * bounds, and find returns a TotallerEntry that holds the totaller and its grid offset. The store
 * is sized through setCapacity and getCapacity, takes a StreamStorage source, and flushes to an
 * ArchiveWriter.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.totaller.LayoutContainer;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerException;

/**
 * Totallers kept by key (a group level, a record and a field), each with its offset in a grid;
 * IndexedTotaller is the one kind.
 */
interface IndexableTotaller
{
    void setCapacity(int n);

    int getCapacity();

    void setSource(StreamStorage source) throws TotallerException;

    void flush(ArchiveWriter destination) throws TotallerException;

    TotallerEntry find(LayoutContainer key) throws TotallerException;

    void put(LayoutContainer key, Totaller totaller, int firstIndex, int lastIndex) throws TotallerException;

    void onBegin(FieldObject fieldObject);

    void onEnd();

    void clear();
}
