/*
 * Result of DataInterface.verify. In that method, a failed verification always reports no
 * modification.
 */
package com.dranetor.reports.reportdefinition.datainterface;

/**
 * The outcome of verifying the data interface of a report: whether every field it uses was found,
 * and whether the verification changed the report.
 */
public class VerifyResult
{
    private final boolean successful;
    private final boolean modified;

    /**
     * Package-private, so only the data interface creates results.
     */
    VerifyResult(boolean successful, boolean modified)
    {
        this.successful = successful;
        this.modified = modified;
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public boolean isModified()
    {
        return modified;
    }
}
