package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ReportFlag;

import java.util.HashMap;

/**
 * FlagSet holds one boolean per report flag
 * to denote which flags are currently set.
 */

public class FlagSet {
    private boolean[] flags = null;
    /**
     * One slot per flag, indexed by ReportFlag.getValue(). Values 0 to 16 fit.
     */
    private final static int FLAG_COUNT = 17;


    public FlagSet() {
        Assertions.check(true);
        flags = new boolean[FLAG_COUNT]; // all false
    }

    public void setFlag(ReportFlag aFlag, boolean aValue) {
        // Flags that ReportFlag.isValid rejects are ignored here, and getFlag reports false for
        // them.
        if (ReportFlag.isValid(aFlag.getValue())) {
            flags[aFlag.getValue()] = aValue;
        }
    }

    public boolean getFlag(ReportFlag aFlag) {
        if (ReportFlag.isValid(aFlag.getValue())) {
            return flags[aFlag.getValue()];
        }
        return false;
    }

    /**
     * Merges in place: a flag set in either set stays set. fs must not be null.
     */
    public void or( FlagSet fs ){
        for (int index=0; index<FLAG_COUNT; ++index){
            flags[index] = (flags[index] | fs.flags[index]);
        }
    }



    /**
     * Converts the boolean[] to a Map from each flag to its value.
     */  
    public HashMap toMap() {
        HashMap map = new HashMap();
        
        // Every index gets an entry, so the map always has FLAG_COUNT keys, including unset flags.
        for (int index=0; index<FLAG_COUNT; ++index){
            map.put(    ReportFlag.fromValue(index),
                        new Boolean(flags[index]));
        }
       
        return map;
    }
}
