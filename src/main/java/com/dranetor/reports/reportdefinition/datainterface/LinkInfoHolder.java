/*
 * Stores a table link as field and table names plus its operator, join type and enforced type, so
 * the link can be described and rebuilt after the original LinkObject is removed or changed. The
 * two field getters resolve the names through the DataInterface on every call. toLink uses them to
 * build a fresh LinkObject in a given link container. It serves as the snapshot in
 * DeleteTableLinkCommand and as the old and new states in ModifyTableLinkCommand.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.queryengine.DynamicGraphicObject;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.LinkOperator;
import com.dranetor.reports.queryengine.LinkContainer;
import com.dranetor.reports.queryengine.JoinType;
import com.dranetor.reports.queryengine.EnforcedJoinType;

public class LinkInfoHolder implements DynamicGraphicObject {

    /**
     * If the newLinkDescriptor is of type DynamicGraphicObject...these fields from it are all it requires....
     */
    String fromFieldName;
    String fromTableName;
    String toFieldName;
    String toTableName;
    LinkOperator linkOperator;
    JoinType joinType;
    EnforcedJoinType enforcedType;

    /**
     * Used to resolve the stored names back to QueryField objects.
     */
    DataInterface dataInterface;

    /**
     * @param newLinkDescriptor
     */
    public LinkInfoHolder(DynamicGraphicObject newLinkDescriptor, DataInterface DI) {
        // Any failure while reading the descriptor, such as a field or table lookup throwing,
        // becomes a plain IllegalArgumentException.
        try {
            this.fromFieldName = newLinkDescriptor.getFromField().getName();
            this.fromTableName = newLinkDescriptor.getFromField().getTable().getName();
            this.toFieldName = newLinkDescriptor.getToField().getName();
            this.toTableName = newLinkDescriptor.getToField().getTable().getName();
            this.linkOperator = newLinkDescriptor.getLinkOperator();
            this.joinType = newLinkDescriptor.getJoinType();
            this.enforcedType = newLinkDescriptor.getEnforcedType();

            this.dataInterface = DI;

        } catch (Exception e) {
                throw new IllegalArgumentException();
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("LinkInfoHolder:");
        buffer.append("<fromFieldName=" + this.fromFieldName + ">");
        buffer.append("<fromTableName=" + this.fromTableName + ">");
        buffer.append("<toFieldName=" + this.toFieldName + ">");
        buffer.append("<toTableName=" + this.toTableName + ">");
        buffer.append("<linkOperator=" + this.linkOperator.getName() + ">");
        buffer.append("<joinType=" + this.joinType.getName() + ">");
        buffer.append("<enforcedType=" + this.enforcedType.getName() + ">");
        // The DataInterface appears only as its hash code in hex, which tells holders for
        // different interfaces apart.
        buffer.append("<dataInterface=" + Integer.toHexString(this.dataInterface.hashCode()) + ">");
        return buffer.toString();
    }

    public QueryField getFromField() throws QueryEngineException {
        try {
            // Resolves the field at call time, so the result reflects the DataInterface's current
            // tables; lookup errors are rethrown as QueryEngineException to fit the interface's
            // signature.
            return dataInterface.getField(fromFieldName, fromTableName);
        } catch (DataInterfaceException e) {
            throw new QueryEngineException(e);
        }
    }

    /**
     * Keeps only the names of the given field and its table; the QueryField itself is not stored.
     */
    public void setFromField(QueryField columnObject) throws QueryEngineException {
        this.fromFieldName = columnObject.getName();
        this.fromTableName = columnObject.getTable().getName();
    }

    public QueryField getToField() throws QueryEngineException {
        try {
            return dataInterface.getField( this.toFieldName, this.toTableName);
        } catch (DataInterfaceException e) {
            throw new QueryEngineException (e);
        }
    }

    public void setToField(QueryField columnObject) throws QueryEngineException {
        this.toFieldName = columnObject.getName();
        this.toTableName = columnObject.getTable().getName();

    }

    public LinkOperator getLinkOperator() throws QueryEngineException {
        return this.linkOperator;
    }

    public void setLinkOperator(LinkOperator lop) throws QueryEngineException {
        this.linkOperator = lop;
    }

    public JoinType getJoinType() throws QueryEngineException {
        return this.joinType;
    }

    public void setJoinType(JoinType jt) throws QueryEngineException {
        this.joinType = jt;
    }

    /**
     * Not supported for a holder; always throws.
     */
    public boolean rejectLink(LinkObject tl) throws QueryEngineException {
        throw new IllegalArgumentException();
    }

    public EnforcedJoinType getEnforcedType() throws QueryEngineException {
        return this.enforcedType;
    }

    public void setEnforcedType(EnforcedJoinType ejt) throws QueryEngineException {
        this.enforcedType = ejt;
    }

    
    public MapObject getUnsupportedOperation() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }


    /**
     * Returns null when any step fails, for example when a field name no longer resolves in the
     * DataInterface, so callers must be ready for a null link.
     */
    public LinkObject toLink(LinkContainer tb) {
        LinkObject ddfvLink;
        try {
            ddfvLink = new LinkObject(tb);
            ddfvLink.setFromField(getFromField());
            ddfvLink.setToField(getToField());
            ddfvLink.setLinkOperator(getLinkOperator());
            ddfvLink.setJoinType(getJoinType());
            ddfvLink.setEnforcedType(getEnforcedType());

            return ddfvLink;
        }

        catch (Exception e) {
            return null;
        }

    }

}
