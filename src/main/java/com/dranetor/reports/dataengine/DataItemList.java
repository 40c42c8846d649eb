package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.ReportDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * List of data items, searchable by key, report object, source and equality.
 */
class DataItemList
{
    /**
     * List of all known data items.
     */
    private List items;


    /**
     * Default constructor.
     */
    public DataItemList()
    {
        // Items keep insertion order. Every lookup below is a linear scan that returns the first
        // match, so earlier items win when several match.
        items = new ArrayList();
    }


    /**
     * Size of list.
     *
     * @return The number of items.
     */
    int size()
    {
        return items.size();
    }


    /**
     * Get item.
     *
     * @param index
     * @return The item at the index.
     */
    DataItem getItem(int index)
    {
        return (DataItem)items.get(index);
    }


    /**
     * Finds the data item with the key, adding a new one if none exists.
     *
     * @param key The key of the data item.
     * @return Returns the data item.
     */
    public DataItem findOrAddByKey(FieldKey key) throws DataEngineException
    {
        // Keys are compared by value with equals, so this path never adds a second item for an
        // equal key. Each stored item must have a non-null key.
        DataItem item = findByKey(key);

        if (item == null)
        {
            // New items are appended to the end of the list.
            item = new DataItem(key);
            items.add(item);
        }

        return item;
    }


    /**
     * Find or add data item by object reference.
     *
     * @param object       The report definition object.
     * @param checkReadFlagOnly True to only match items that aren't flagged as read.
     * @param checkHideFlagOnly True to only match items that aren't hidden.
     * @return The item.
     */
    DataItem findOrAddByObject(ReportDocument object, boolean checkReadFlagOnly, boolean checkHideFlagOnly )
            throws DataEngineException
    {
        // Objects are matched by reference and the read and hide filters apply. If the only item
        // for the object is read or hidden, a second item for the same object is added.
        DataItem item = findByObject(object, checkReadFlagOnly, checkHideFlagOnly );

        if (item == null)
        {
            item = DataItem.fromObject(object);
            items.add(item);
        }

        return item;
    }


    /**
     * Locate a data item by using its record index
     *
     * @param index The record index
     * @return null if not found otherwise the data item
     */
    DataItem findByIndex(int index)
    {
        DataItem result = null;

        // Do the match
        int nbrItems = items.size();
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            // Every item is assumed to have a non-null key. The first item whose key index matches
            // is returned.
            if ( item.getKey().getIndex() == index)
            {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Find data item by its report defn object.
     *
     * @param object
     * @param checkReadFlagOnly True to only match items that aren't flagged as read.
     * @param checkHideFlagOnly True to only match items that aren't hidden.
     * @return null if not found.
     */
    DataItem findByObject(ReportDocument object, boolean checkReadFlagOnly, boolean checkHideFlagOnly)
    {
        DataItem result = null;

        // Do the match
        int nbrItems = items.size();
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            if (item.getObject() == object)
            {
                // A false flag turns its test off, so with both flags false any item holding the
                // same object matches.
                if ( ( ! checkReadFlagOnly ||
                       ( ! item.isRead() ) ) &&
                     ( ! checkHideFlagOnly ||
                       ( ! item.isHidden() ) ) )
                {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Use this data item if an equivalent is not found.
     *
     * @param item Data item.
     * @return If a matching item IS found, then that item.
     *         If a matching data item IS NOT found, then the new data item.
     */
    DataItem addIfAbsent(DataItem item)
    {
        if (item == null)
        {
            // A null argument adds nothing and returns null.
            return null;
        }

        // Search for equivalent
        DataItem result = findEqual(item);
        // Callers must use the returned item, because an equal item already in the list is
        // returned instead of the argument.
        if (result == null)
        {
            // No match, add new one
            items.add(item);
            result = item;
        }

        return result;
    }


    /**
     * Deletes a data item from the list.
     * <p>
     * Note: only items flagged as new are deleted. Matching is done by object equality NOT content equality.
     *
     * @param item The item to remove.
     */
    void removeItem(DataItem item)
    {
        // Items not flagged as new are left in place even when they are in the list.
        if (item != null && item.isNew())
        {
            // Search backwards
            for (int i = items.size(); i > 0; i--)
            {
                // Items are compared by reference. Scanning from the end removes only the last
                // occurrence if the same item was added twice.
                if ((DataItem)items.get(i - 1) == item)
                {
                    items.remove(i - 1);
                    break;
                }
            }
        }
    }


    /**
     * Delete all items flagged as new.
     */
    void removeNew()
    {
        // Walking from the end keeps the indices still to be visited valid after a removal. With
        // three items, index 2 is checked first, and removing it leaves indices 0 and 1 unchanged.
        for (int i = items.size(); i > 0; i--)
        {
            DataItem item = (DataItem)items.get(i - 1);
            if (item.isNew())
            {
                items.remove(i - 1);
            }
        }
    }


    /**
     * Removes all new data items that are not locked.
     */
    void removeNonLocked()
    {
        for (int i = items.size(); i > 0; i--)
        {
            DataItem item = (DataItem)items.get(i - 1);
            // Locked items stay even when new, and items not flagged as new are always kept.
            if ( ! item.isLocked() && item.isNew())
            {
                items.remove(i - 1);
            }
        }
    }


    /**
     * Resets all data items associated with the source.
     *
     * @param source
     */
    void resetBySource(TextSpan source) throws DataEngineException
    {
        // Unlike resetByObject, a null source resets nothing.
        if (source == null)
        {
            return;
        }

        int nbrItems = items.size();
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            if (item.getSource() == source)
            {
                item.reset();
            }
        }
    }


    /**
     * Resets all data items matching the object, or all items if the object is null.
     *
     * @param object       The report object.
     */
    void resetByObject(ReportDocument object)
    {
        int nbrItems = items.size();
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            // A null object resets every item in the list.
            if (object == null || item.getObject() == object)
            {
                item.reset();
            }
        }
    }


    /**
     * Locate a data item that exactly matches this item, using data item equality
     *
     * @param src The source
     * @return null if not found
     */
    private DataItem findEqual( DataItem src)
    {
        DataItem result = null;

        int nbrItems = items.size();
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            // Matching uses DataItem.equals, so it depends on what that method compares, not on
            // reference.
            if ( item.equals(src))
            {
                result = item;
                break;
            }
        }

        return result;
    }


    /**
     * Locates a data item by the key.
     *
     * @param key The key of the data item.
     * @return null if not found.
     */
    private DataItem findByKey(FieldKey key)
    {
        int nbrItems = items.size();

        // Match by value
        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            if (item.getKey().equals(key))
            {
                return item;
            }
        }

        return null;
    }


    /**
     * Finds a data item by the text source.
     *
     * @param source
     * @return null if not found.
     */
    private DataItem findBySource(TextSpan source) throws DataEngineException
    {
        int nbrItems = items.size();

        for (int i = 0; i < nbrItems; i++)
        {
            DataItem item = (DataItem)items.get(i);
            if (item.getSource() == source)
            {
                return item;
            }
        }

        return null;
    }

}
