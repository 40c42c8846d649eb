/*
 * Builds an Orders table with two fields and a data definition that groups on Country and sorts
 * records by OrderID descending. It round-trips both through the XML serializer and clones the
 * definition, comparing each result with hasContent. The table is kept in a field so that
 * saveAndLoad can save it as well. JUnit makes a new test instance for each method, so each test
 * starts with an empty table.
 */
package com.dranetor.sdk.occa.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A data definition with a table's fields, a group and sorts survives the XML serializer and
 * cloning with its content unchanged.
 */
class DataDefinitionTest
{
    private final Table table = new Table();

    /**
     * Must run only once per test instance, because it appends its fields to the shared table. The
     * definition's result fields, group and sorts all hold the same DBField objects as the table.
     */
    private DataDefinition createDataDefinition()
    {
        this.table.setName("Orders");
        this.table.setAlias("Orders");
        DBField orderId = createField("OrderID", FieldValueType.int32sField);
        DBField country = createField("Country", FieldValueType.stringField);
        this.table.getDataFields().add(orderId);
        this.table.getDataFields().add(country);

        DataDefinition definition = new DataDefinition();
        definition.getResultFields().add(orderId);
        definition.getResultFields().add(country);
        Group group = new Group();
        group.setConditionField(country);
        definition.getGroups().add(group);
        Sort groupSort = new Sort();
        groupSort.setSortField(country);
        definition.getGroupSorts().add(groupSort);
        Sort recordSort = new Sort();
        recordSort.setSortField(orderId);
        recordSort.setDirection(SortDirection.descendingOrder);
        definition.getRecordSorts().add(recordSort);
        // After this call, getSorts() holds the group sort first and the record sort second. The
        // tests read Country at index 0 and the descending OrderID sort at index 1.
        definition.rebuildSortCollection();
        // The load test expects the single group's index to be 0 once this has run.
        definition.adjustGroupIndex();
        return definition;
    }

    private DBField createField(String name, FieldValueType type)
    {
        DBField field = new DBField();
        field.setName(name);
        field.setHeadingText(name + " heading");
        // The alias matches the table's alias, which gives formula forms such as {Orders.Country}.
        field.setTableAlias("Orders");
        field.setType(type);
        return field;
    }

    private Object saveAndLoad(IXMLSerializable object) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Separate serializer instances are used to save and to load, so the load can depend only
        // on the bytes written.
        new XMLObjectSerializer().save(object, out);
        return new XMLObjectSerializer().load(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    void loadsBackWhatWasSaved() throws Exception
    {
        DataDefinition definition = createDataDefinition();

        DataDefinition loaded = (DataDefinition) saveAndLoad(definition);
        Table loadedTable = (Table) saveAndLoad(this.table);

        assertTrue(definition.hasContent(loaded));
        // The table is round-tripped on its own as well as through the definition.
        assertTrue(this.table.hasContent(loadedTable));
        assertEquals(0, loaded.getGroups().getGroup(0).getGroupIndex());
        assertEquals("{Orders.Country}", loaded.getSorts().getSort(0).getSortField().getFormulaForm());
        assertSame(SortDirection.descendingOrder, loaded.getSorts().getSort(1).getDirection());
    }

    @Test
    void cloneIsEqualAndIndependent()
    {
        DataDefinition definition = createDataDefinition();

        // The copy must be deep enough that changing its field heading and its record sort below
        // leaves the original unchanged.
        DataDefinition copy = (DataDefinition) definition.clone(true);
        assertTrue(definition.hasContent(copy));

        ((DBField) copy.getResultFields().getField(1)).setHeadingText("Changed");
        copy.getRecordSorts().getSort(0).setDirection(SortDirection.ascendingOrder);
        assertFalse(definition.hasContent(copy));
        // Field 1 is Country, the second one added, so the original must still show Country
        // heading.
        assertEquals("Country heading", ((IDBField) definition.getResultFields().getField(1)).getHeadingText());
        // The original's combined sort collection keeps the descending direction, so it does not
        // share that Sort object with the copy's record sorts.
        assertSame(SortDirection.descendingOrder, definition.getSorts().getSort(1).getDirection());
    }
}
