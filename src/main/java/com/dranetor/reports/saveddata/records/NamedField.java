/*
 * Adds a changeable name to a record batch; the kind, encryption info and storage go unchanged to
 * the RecordBatch constructor.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.StreamStorage;

abstract class NamedField extends RecordBatch {
    private String name = null;

    public NamedField(ValueKind kind, String aName, EncryptionInfo encryptionInfo, StreamStorage parmDataSource) {
        super(kind, encryptionInfo, parmDataSource);
        this.name = aName;
    }

    String getName() {
        return this.name;
    }

    void setName(String newName) {
        this.name = newName;
    }
}
