/*
 * Pairs a LayoutNode with an integer key and orders such pairs by key alone, through both
 * compareKey and the nested comparator; the entry reference plays no part in comparison or
 * equality.
 */
package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.common.debug.Assertions;
import java.util.Comparator;

/**
 * A LayoutNode entry ordered by an integer key.
 */
class OrderedEntry
{
	
    public int key;
    public LayoutNode entry;
	
    public OrderedEntry(){
        this.key = 0;
        this.entry = null;
    }

    /**
     * Returns -1, 0 or 1 from the two keys, e.g. keys 3 and 7 give -1; an argument that is not an
     * OrderedEntry, null included, fails an assertion check, then throws IllegalArgumentException.
     */
    public int compareKey(Object anObject) {
        if (anObject instanceof OrderedEntry){
            OrderedEntry key = (OrderedEntry) anObject;
            if (this.key < key.key) {
                return -1;
				}
            else if (this.key > key.key) {
                return 1;
				}
            else {
					return 0;
				}
        } else {
            Assertions.check(false);
            throw new IllegalArgumentException();
        }
    }


    /**
     * Returns true if the given object is an OrderedEntry with the same key.
     */
    public boolean equals(Object anObject) {
        if (anObject instanceof OrderedEntry) {
            OrderedEntry objectToTest = (OrderedEntry) anObject;
            // Two entries holding different LayoutNodes but the same key count as equal.
            return (this.key == objectToTest.key);	
        } else { 
            return false; 
        }
    }

    public static class OrderedEntryComparator implements Comparator{
        public int compare(Object x, Object y) {
            if (x instanceof OrderedEntry && y instanceof OrderedEntry)
            {
                OrderedEntry x1 = (OrderedEntry) x;
                OrderedEntry y1 = (OrderedEntry) y;
                if (x1.key < y1.key) {
						return -1;
					}
                else if (x1.key > y1.key) {
						return 1;
					}
                else {
						return 0;
					}
            }
            else
            {
                // Null or any other non-OrderedEntry argument is rejected rather than ordered.
                Assertions.check(false);
                throw new IllegalArgumentException();
            }
        }
    }
}
