/*
 * An untyped ArrayList with Vector-style helper names plus copy and compare rules for IClone
 * elements. copyTo does the copying for both the copy constructor and clone, and findIndexOf falls
 * back to content matching when plain equality finds nothing.
 */
package com.dranetor.sdk.occa.report.lib;

import com.dranetor.client.helper.CloneUtil;

import java.util.ArrayList;

public class ReportSDKVector extends ArrayList implements IClone {
    /**
     * Deep-copies objSource into the new list; a null source throws NullPointerException at the
     * copyTo call.
     */
    public ReportSDKVector(ReportSDKVector objSource) { super(); objSource.copyTo(this, true); };
    public ReportSDKVector() { super(); }

    public void addElement(Object obj) { add(obj); };

    /**
     * See {@link IClone#clone(boolean)}, NOTE: returns null if the derived class has no
     * accessible no-argument constructor.
     */
    @Override
    public Object clone(boolean isDeepCopy) {
        Object res = null;
        try {
            // Uses the runtime class, so a subclass clones into its own type.
            res = getClass().newInstance();
        } catch (InstantiationException ie) {
        } catch (IllegalAccessException iae) {
        }
        if (res != null)
            copyTo(res, isDeepCopy);
        return res;
    }

    public void copyTo(Object objDest, boolean isDeepCopy) {
        if (objDest == null) throw new NullPointerException();
        if (!(objDest instanceof ReportSDKVector)) throw new ClassCastException();
        ReportSDKVector vectDest = (ReportSDKVector) objDest;

        // The destination is emptied first and then filled by one addAll call, so a listening
        // subclass sees a clear event and then at most one add event, not one per element.
        vectDest.removeAllElements();
        int scObj = size();
        ArrayList vectContent = new ArrayList();
        Object objCur;
        for (int ixObj = 0; ixObj < scObj; ++ixObj) {
            objCur = get(ixObj);
            // Only IClone elements are copied in a deep copy; other elements, and all elements in
            // a shallow copy, are shared by reference.
            if ((objCur instanceof IClone) && isDeepCopy)
                objCur = ((IClone)objCur).clone(isDeepCopy);
            vectContent.add(objCur);
        }
        vectDest.addAll(vectContent);
    };

    public Object elementAt(int ixPos) { return get(ixPos); }
    public int findIndexOf(Object objToFind) {
       // A null target returns -1 even if the list holds null; otherwise equality is tried first,
       // then for an IClone target content matching against each element in order, returning the
       // first hit.
       if (objToFind == null) return -1;
       int ixFound = indexOf(objToFind);
       if (ixFound != -1) return ixFound;
       if (!(objToFind instanceof IClone)) return -1;
       IClone itemCloneable = (IClone)objToFind;

       int scObj = size();
       Object objCur;
       for (int ixObj = 0; ixObj < scObj; ++ixObj) {
           objCur = get(ixObj);
           if (itemCloneable.hasContent(objCur)) return ixObj;
       }
        return -1;
    }

    public boolean hasContent(Object objOther) {
        if (objOther == null) return false;
        if (!(objOther instanceof ReportSDKVector)) return false;
        ReportSDKVector vectOther = (ReportSDKVector) objOther;
        int scObj = vectOther.size();
        // If size mismatch, then they're different...
        if (size() != scObj) return false;
        // Compare each value, without type casting (which would cause this to not be generic)
        Object objCur;
        Object objOtherCur;
        // Elements are compared only at the same index, so order matters; IClone elements go
        // through CloneUtil.hasContent and others through CloneUtil.equalObjects.
        for (int ixObj = 0; ixObj < scObj; ++ixObj) {
            objCur = get(ixObj);
            objOtherCur = vectOther.get(ixObj);
            if (objCur instanceof IClone) {
                if (!CloneUtil.hasContent(objCur, objOtherCur)) return false;
            } else {
                if (!CloneUtil.equalObjects(objCur, objOtherCur)) return false;
            }
        }
        return true; // All the contents are the same.
    }

    /**
     * Takes the element before the index, the reverse of add(int, Object).
     */
    public void insertElementAt(Object objData, int idxPos) { add(idxPos, objData); }
    public void removeAllElements() { clear(); }
}
