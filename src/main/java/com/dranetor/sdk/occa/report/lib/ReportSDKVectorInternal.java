/*
 * Adds change notification to ReportSDKVector: the overridden add, remove, set and clear methods
 * call the parent method, then send an EventObject whose source is this list to the registered
 * IListEventListener objects, in registration order. Listeners live in a lazily created Vector and
 * are not carried over by copyTo or clone.
 */
package com.dranetor.sdk.occa.report.lib;

import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

/**
 * This list notifies all registered listeners whenever the calling application changes it
 * (add, delete element etc).
 */
public class ReportSDKVectorInternal extends ReportSDKVector
{
	private Vector listeners = null;

	// List methods
	public boolean add(Object obj) {
		boolean fAdd = super.add(obj);
		// Methods returning a changed flag notify only when it is true; add(int), set, remove(int)
		// and clear notify every time, even when clear finds the list already empty.
		if (fAdd)
			notifyListeners(new EventObject(this));
		return fAdd;
	}

	public void add(int index, Object obj) {
		super.add(index, obj);
		notifyListeners(new EventObject(this));
	}

	public boolean addAll(Collection obj) {
		boolean fAdd = super.addAll(obj);
		if (fAdd) notifyListeners(new EventObject(this));
		return fAdd;
	}

	public boolean addAll(int index, Collection obj) {
		boolean fAdd = super.addAll(index, obj);
		if (fAdd) notifyListeners(new EventObject(this));

		return fAdd;
	}

	public void addElement(Object obj) {
		// super.addElement calls add(Object), which this class overrides and which already
		// notifies, so one addElement produces two events.
		super.addElement(obj);
		notifyListeners(new EventObject(this));
	}

	public void clear() {
		super.clear();
		notifyListeners(new EventObject(this));
	}
	public Object remove(int i) {
		Object obj = super.remove(i);
		notifyListeners(new EventObject(this));
		return obj;
	}

	public boolean remove(Object obj) {
		boolean fRemove = super.remove(obj);
		if (fRemove) notifyListeners(new EventObject(this));
		return fRemove;
	}

	public boolean removeAll(Collection coll) {
	    boolean fRemove = super.removeAll(coll);
		if (fRemove) notifyListeners(new EventObject(this));
		return fRemove;
	}

	public boolean retainAll(Collection coll) {
	    boolean fRetained = super.retainAll(coll);
		if (fRetained) notifyListeners(new EventObject(this));
		return fRetained;
	}

	public void removeAllElements() {
		clear();
	}

	public Object set(int index, Object obj) {
		Object objReturn = super.set(index, obj);
		notifyListeners(new EventObject(this));
		return objReturn;
	}


	public void addEventListener(IListEventListener listener)
	{
		if (listeners == null)
		{
			listeners = new Vector();
		}
		// The same listener added twice is called twice for each event.
		listeners.add(listener);
	}

	void notifyListeners(EventObject event)
	{
		if (event == null)
		{
			return;
		}
		int sizeToCheck = 0;

		if (listeners != null)
		{
			// The count is read once, so a listener registered during onChange is not called for
			// the event in progress; entries that are not IListEventListener, such as null, are
			// skipped.
			sizeToCheck = listeners.size();
		}

		for(int i=0; i< sizeToCheck; i++)
		{
			if (listeners.elementAt(i) instanceof IListEventListener)
			{
				((IListEventListener)listeners.elementAt(i)).onChange(event);
			}
		}
	}
}
