/*
 * One instance per XMLObjectSerializer, passed to every save and load. XMLWriter fills and queries
 * the saved ids, and ClassFactory fills and queries the loaded objects. The SaveOption is held by
 * reference, so its current settings apply at each write.
 */
package com.dranetor.xml.serialization;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * State shared by everything written or read in one save or load: the save options and the ids
 * of the objects met so far. When identical objects are skipped, an object written a second time
 * is written as a reference to the id of its first copy, and on loading that id finds the object
 * already read.
 */
public class XMLSerializationContext
{
    private final SaveOption saveOption;
    /**
     * Keyed by identity, not equals, so two equal but distinct objects are each written in full.
     */
    private final Map savedIds = new IdentityHashMap();
    /**
     * Keyed by the id string read from the document.
     */
    private final Map loadedObjects = new HashMap();

    public XMLSerializationContext(SaveOption saveOption)
    {
        this.saveOption = saveOption;
    }

    public SaveOption getSaveOption()
    {
        return saveOption;
    }

    /**
     * The id given to obj earlier in this save, or null when obj has not been written yet.
     */
    public String getSavedId(Object obj)
    {
        return (String) savedIds.get(obj);
    }

    /**
     * Gives obj the next id of this save and returns it.
     */
    public String addSavedObject(Object obj)
    {
        // With n objects recorded, the next id is n + 1, so the first one is "1".
        String id = String.valueOf(savedIds.size() + 1);
        savedIds.put(obj, id);
        return id;
    }

    /**
     * The object read under id earlier in this load, or null.
     */
    public Object getLoadedObject(String id)
    {
        return loadedObjects.get(id);
    }

    public void addLoadedObject(String id, Object obj)
    {
        loadedObjects.put(id, obj);
    }

    /**
     * Forgets the objects of the last save or load.
     */
    public void reset()
    {
        savedIds.clear();
        loadedObjects.clear();
    }
}
