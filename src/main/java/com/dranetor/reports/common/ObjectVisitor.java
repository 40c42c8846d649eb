package com.dranetor.reports.common;

/**
 * Visits report objects; an object accepts a visitor together with the data of the visit.
 */
public interface ObjectVisitor
{
    /**
     * Visits the object.
     *
     * @param object the object that accepted the visitor
     * @param callData the data of the visit, or null
     */
    void visit(Object object, Object callData);
}
