/*
 * Holds a set of process names that may share a process and tests whether some given names all
 * belong to it. The set is a synchronized wrapper, so single adds and lookups from several threads
 * work on it under its lock.
 */
package com.bytedance.frameworks.plugin.am;

import com.bytedance.frameworks.plugin.util.Preconditions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ProcessSharedGroup {
    private Set<String> mSharedProcessSet = Collections.synchronizedSet(new HashSet<String>());
    public ProcessSharedGroup(String... processes) {
        if (null != processes && processes.length > 0) {
            for (String process : processes) {
                mSharedProcessSet.add(process);
            }
        }
    }

    public void addProcess(String processName) {
        processName = Preconditions.checkNotNull(processName, "processName must not be null or blank");
        mSharedProcessSet.add(processName);
    }

    /**
     * Returns the live set itself, so changes made through it show up in later matches.
     */
    public Set<String> getCurrrentSharedProcessSet() {
        return mSharedProcessSet;
    }

    /**
     * True only when every given name is in the set, and false for null or empty input. Example:
     * for set {a,b}, match(a,b) is true, while match(a,c) stops at c and returns false.
     */
    public boolean match(String... processes) {
        boolean match = false;
        if (null != processes && 0 != processes.length) {
            for (String process : processes) {
                if (!mSharedProcessSet.contains(process)) {
                    return match;
                }
            }
            match = true;
        }
        return match;
    }
}
