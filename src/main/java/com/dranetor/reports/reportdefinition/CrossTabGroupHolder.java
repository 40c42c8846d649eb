/*
 * Holds one GroupCondition used as a row or column group of a cross-tab, plus a DatePeriodPosition
 * anchor that is either the first or the last date in a period. The holder sets itself as the
 * condition's holder, and setGroup swaps conditions by attaching the new one to the owning
 * element's chart data source and detaching and releasing the old one. Most queries pass straight
 * through to the condition. Two save paths exist: applyToFormat and applyToLayout stream the whole
 * condition between empty marker records, while visit and renderTo stream only a presence flag and
 * the condition's key.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.Set;

public class CrossTabGroupHolder extends ReportObjectBase
{
    private static final boolean loggingEnabled = false;

    private GroupCondition group = null;
    private DatePeriodPosition anchor = DatePeriodPosition.FIRST;
    /**
     * Field name that marks a placeholder standing for a group not yet bound to data; isPending
     * and isGroupable both test for it.
     */
    private static final String unboundGroupName = "unboundCrossTabGroup";

    /**
     * A null field counts as not a placeholder; otherwise the test is an exact, case-sensitive
     * comparison of the field's name.
     */
    private static final boolean isUnboundCrossTabGroup(DataField2 dataField2)
    {
       if (dataField2 == null)
       {
           return false;
       }
        String name = dataField2.getName();

        return name.equals(unboundGroupName);
    }


    /**
     * Only plain fields qualify: not null, not the unbound placeholder, neither computed nor
     * aggregate, and of kind 0, 1 or 10: a database field, a formula or a SQL expression.
     */
    static boolean isGroupable(DataField2 dataField)
    {
        if (dataField == null
            || isUnboundCrossTabGroup(dataField) ) return false;

        if (!dataField.isComputed() && ! dataField.isAggregate())
        {
            switch (dataField.getObjectType().getValue())
            {
                case 0:
                case 1:
                case 10:
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * Starts with a fresh condition on the report definition, linked back to this holder; the
     * anchor keeps its FIRST default.
     */
    CrossTabGroupHolder(ReportDefinition r)
    {
        this.group = new GroupCondition(r);
        this.group.setHolder(this);
    }



    /**
     * Releases the condition's resources but keeps the reference, so getGroup still returns the
     * same object afterwards.
     */
    void clearCache()
    {
        if (this.group != null)
        {
            this.group.release();
        }
    }



    /**
     * The condition is copied, not shared, and relinked to the new holder; the anchor goes through
     * of() so the copy holds the shared FIRST or LAST instance.
     */
    CrossTabGroupHolder(CrossTabGroupHolder source)
    {
        this.group = new GroupCondition(source.group);
        this.group.setHolder(this);
        this.anchor = DatePeriodPosition.of(source.anchor.getIndex());
    }



    public ReportObjectModel getGroup()
    {
        return group;
    }

    GroupCondition getCrossTabGroup()
    {
        return group;
    }



    /**
     * True when the group's format field is the unbound placeholder.
     */
    public boolean isPending()
    {
        return isUnboundCrossTabGroup(getModel());
    }


    /**
     * Passing the current condition returns at once, so it is not detached and released. The new
     * condition is stored before attachListener, which reads this.group; a null one leaves the
     * holder empty with nothing attached. The old condition is only cut loose after the new one is
     * in place.
     */
    void setGroup(GroupCondition group, ReportElement element)
    {
        if (group == this.group) return;

        GroupCondition oldGroup = this.group;

        this.group = group;

        if (this.group != null)
        {
            this.group.setHolder(this);
            attachListener(element);
        }

        if (oldGroup != null)
        {
            oldGroup.setHolder(null);
            oldGroup.setActive(false);
            oldGroup.release();
        }
    }


    DatePeriodPosition getAnchor()
    {
        return this.anchor;
    }


    void setAnchor(DatePeriodPosition anchor)
    {
        this.anchor = anchor;
    }


    public DataField2 getModel()
    {
        return group.getFormat();
    }

    public DataField2 getDefinition()
    {
        return group.getKind();
    }

    public boolean isLinked()
    {
        return group.isLinked();
    }

    public boolean isEmpty()
    {
        return group.isEmpty();
    }


    /**
     * Only a field object that is not data bound gets the group's definition field; a bound field
     * keeps its own.
     */
    void setFieldOn(FieldObject2 fieldObj)
    {
        if (!fieldObj.getDataField().isDataBound())
        {
            DataField2 groupField = getDefinition();
            Assertions.check(groupField != null);
            fieldObj.setDataField(groupField);
        }
    }

    public boolean isVisible()
    {
        return group.isVisible();
    }


    /**
     * The element must be expandable or linked; expandable gives a row group, otherwise a column
     * group, and the key packs the element's z-order with its chart data source's id.
     */
    void attachListener(ReportElement modelObject)
    {
        Assertions.check( modelObject.isExpandable()
                || modelObject.isLinked());

        ReportOwner modelObjectOwner = modelObject.getOwner();
        Assertions.check(modelObjectOwner != null);
        ChartDataSource cds = (ChartDataSource)modelObjectOwner.getFieldObject();
        Assertions.check(cds != null);

        int v = packKey(modelObject.getZOrder(), cds.getId());
            // v may be negative

        GroupKind gk;
        if (modelObject.isExpandable())
        {
            gk = GroupKind.CROSS_TAB_ROW_GROUP;
        }
        else
        {
            gk = GroupKind.CROSS_TAB_COL_GROUP;
        }

        group.attach(gk, v, cds.getContext(), true);
    }

    /**
     * Example: z-order 5 and id 3 give 5 | (3 << 8) = 5 | 768 = 773.
     */
    private int packKey(short shortHighByte,
                        short shortLowByte)
    {
        int key = shortHighByte
                | ((int) shortLowByte << 8);
        return key;
    }


    /**
     * Adds the condition's text info field only when the condition's user-space flag equals
     * inUserSpace; with inUserSpace true and a condition outside user space nothing is added.
     */
    public void updateDependents(Set d, boolean inUserSpace)
    {
        if (inUserSpace && this.group.isInUserSpace() ||
            !inUserSpace && !this.group.isInUserSpace())
        {
            DataField group = this.group.getTextInfo();

            if (group != null) d.add(group);
        }
    }

    /**
     * Empty records 223 and 224 bracket the condition's own data; applyToLayout reads the same
     * three parts in the same order.
     */
    void applyToFormat(ArchiveWriter wtr, ReportContext2 format)
        throws SaveLoadException, ArchiveFormatException
    {
        wtr.startRecord(223,
                     1792,
                    0);
            wtr.endRecord();

        group.writeTo(wtr, format);

            wtr.startRecord(224,
                     1792,
                    0);
            wtr.endRecord();
    }


           void applyToLayout(
                ArchiveReader rdr,
               ReportDefinition rd,
               GroupArea.Group rdg
           ) throws SaveLoadException, ArchiveFormatException
    {
            rdr.startRecord(223,
                                                1792,
                                                101);
            rdr.endRecord();

        group.read(rdr, rd, rdg);

        rdr.startRecord(224,
                               1792,
                                                101);

        rdr.endRecord();
    }


    /**
     * Writes a presence flag and, only when the condition has a format field, its key; renderTo
     * reads this pair back.
     */
    public void visit(ArchiveWriter visitor)
        throws SaveLoadException, ArchiveFormatException
    {
        boolean hasModelField = group.getFormat() != null;
        visitor.writeBoolean(hasModelField);
        if (hasModelField) group.writeKey(visitor);
    }


    /**
     * When the flag is false the current condition is left as it is; otherwise a new condition is
     * built from the key, resolved and installed through setGroup, which releases the old one and
     * attaches the new one to attachTo.
     */
    public void renderTo(ArchiveReader reader,
                  ReportObjectFactory fact,
                  ReportElement attachTo)
        throws SaveLoadException
    {
        if (reader.readBoolean())
        {
            GroupCondition newGroup = new GroupCondition(fact.createRecordSet());

            newGroup.readKey(reader, fact);

            newGroup.resolve(null);
            setGroup(newGroup, attachTo);
        }
    }



      /**
       * Only two shared instances are handed out for valid indexes, so positions can be compared
       * with ==.
       */
      public static final class DatePeriodPosition
      {
        public static final int FIRST_INDEX = 0;
        public static final int LAST_INDEX = 1;
        public static final DatePeriodPosition FIRST = new DatePeriodPosition(FIRST_INDEX);
        public static final DatePeriodPosition LAST = new DatePeriodPosition(LAST_INDEX);

        private final int index;

        private DatePeriodPosition(int idx)
        {
            index = idx;
        }

        /**
         * Any index other than 0 or 1 fails the assertion; if execution goes on, an unshared
         * instance with that index is returned and its toString gives "?".
         */
        public static DatePeriodPosition of(int idx)
        {
            switch (idx)
            {
                case FIRST_INDEX:
                    return FIRST;
                case LAST_INDEX:
                    return LAST;
            }
            Assertions.check(false);

            return new DatePeriodPosition(idx);
        }

        public static boolean isValid(int i)
        {
            return (i >= FIRST_INDEX) && (i <= LAST_INDEX);
        }

        public int getIndex()
        {
            return index;
        }


        public String toString()
        {
            switch (index )
            {
            case FIRST_INDEX: return "firstDateInPeriod";
            case LAST_INDEX: return "lastDateInPeriod";
            default: return "?";
            }
        }
      }

}
