/*
 * Keeps a bounded set of ids, each stamped with a time and ordered oldest first, so the oldest is
 * evicted when the cache is full; the set can be written to and read back from a single string.
 * addId replaces any entry with the same id and then evicts; isIdExist and getId look up by id
 * alone; saveIds and loadIds convert to and from "id|time" pieces joined by "@". Every public
 * method locks on the instance, and addId and loadIds call saveIds and addId again while holding
 * that lock.
 */
package com.ss.android.common.util;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @description 用于各种Id的缓存，用来过滤push，通知。
 */
public class IdCache {
    private static final String TAG = "IdCache";

    /** Type used for push */
    public static final int TYPE_PUSH = 0;
    /** Type used for notify */
    public static final int TYPE_NOTIFY = 1;
    /**
     * Each key is also its own value, so the map works as a time-ordered set.
     */
    private final TreeMap<Id, Id> mIds;
    private final int mMaxCount;


    /**
     * @param maxCount The max number for Id.
     */
    public IdCache(int maxCount) {
        super();
        mIds = new TreeMap<Id, Id>(new Comparator<Id>() {
            // Returns 0 only when the ids are equal; otherwise lhs.time <= rhs.time gives -1, so
            // two different ids at the same time never compare equal. Because put passes the new
            // key as lhs, a later-inserted id with time 50 sorts before an earlier one with time
            // 50. A null argument sorts after any non-null one.
            public int compare(Id lhs, Id rhs) {
                // Equal ids match; otherwise ordered by time
                int ret = 1;
                if (lhs != null) {
                    if (rhs == null) {
                        ret = -1;
                    } else {
                        if (lhs.equals(rhs)) {
                            ret = 0;
                        } else {
                            if (lhs.time <= rhs.time) {
                                ret = -1;
                            }
                        }
                    }
                }
                return ret;
            }
        });
        mMaxCount = maxCount;
    }

    /**
     * Check id is already in this cache.
     * @param id
     */
    public synchronized boolean isIdExist(final Id id) {
        boolean ret = false;
        if (id != null) {
            ret = findStoredId(id) != null;
            if (Logger.debug()) {
                Logger.d(TAG, "isidExist : " + ret);
            }
        }
        return ret;
    }


    /**
     * Get Id from cache.
     * @param id
     */
    public synchronized Id getId(final Id id) {
        Id ret = null;
        if (id != null) {
            try {
                ret = findStoredId(id);
                if (Logger.debug() && ret != null) {
                    Logger.d(TAG, "getId : " + ret.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Add id to cache.
     * @param id
     */
    public synchronized void addId(final Id id) {
        if (id != null) {
            try {
                if (Logger.debug()) {
                    Logger.d(TAG, "addId : " + id.toString());
                }
                if (Logger.debug()) {
                    Logger.d(TAG, "before removeIds");
                    saveIds();
                }
                // Dropping the entry with the same id first means that re-adding id 7 with a newer
                // time moves it to the newest end instead of keeping two entries, and an update
                // never triggers eviction.
                final Id stored = removeStoredId(id);
                if (stored != null && Logger.debug()) {
                    Logger.d(TAG, "removeId : " + stored.toString());
                }
                // Evicts before inserting, so the size stays at most mMaxCount: with mMaxCount 3
                // and times 10, 20, 30 stored, adding a new id at time 40 drops the time-10 entry.
                // With mMaxCount 0 the map is empty, firstKey throws, and the catch below leaves
                // the id out.
                if (mIds.size() >= mMaxCount) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "removeId : " + mIds.get(mIds.firstKey()).toString());
                    }
                    mIds.remove(mIds.firstKey());
                }
                mIds.put(id, id);
                if (Logger.debug()) {
                    Logger.d(TAG, "after removeIds");
                    saveIds();
                }
                if (Logger.debug()) {
                    Logger.d(TAG, "Ids size : " + mIds.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Id findStoredId(final Id id) {
        // Scans with equals instead of calling mIds.get, because the tree is navigated by time and
        // only reaches a stored entry with the same id when the times line up; the scan finds it
        // whatever time either side carries.
        for (Id stored : mIds.keySet()) {
            if (id.equals(stored)) {
                return stored;
            }
        }
        return null;
    }

    private Id removeStoredId(final Id id) {
        // Removes through the key-set iterator, so the entry leaves the map without a second
        // lookup by time.
        final Iterator<Id> it = mIds.keySet().iterator();
        while (it.hasNext()) {
            final Id stored = it.next();
            if (id.equals(stored)) {
                it.remove();
                return stored;
            }
        }
        return null;
    }

    /**
     * Save ids in this cache to String. Note: This will not be cleared.
     */
    public synchronized String saveIds() {
        String ret = "";
        try {
            StringBuilder sb = new StringBuilder();
            final Set<Map.Entry<Id,Id>> entries = mIds.entrySet();
            int i = 0;
            // Entries come out oldest first, so id 5 at time 100 and id 7 at time 200 give
            // "5|100@7|200".
            for (Map.Entry<Id,Id> entry : entries) {
                Id id = entry.getValue();
                if (id != null) {
                    if (i != entries.size() - 1) {
                        sb.append(id.toString()).append("@");
                    } else {
                        sb.append(id.toString());
                    }
                    i++;
                }
            }
            ret = sb.toString();
            if (Logger.debug()) {
                Logger.d(TAG, "saveIds : " + ret);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Load ids from a string produced by {@link #saveIds()}. Note: This cache is cleared before load.
     * @param str The string to load from
     */
    public synchronized void loadIds(String str) {
        // A null or empty string leaves the current contents untouched; any other string clears
        // the cache first.
        if (!StringUtils.isEmpty(str)) {
            if (Logger.debug()) {
                Logger.d(TAG, "loadIds : " + str);
            }
            try {
                mIds.clear();
                final String[] strs = str.split("@");
                if (strs != null) {
                    for (String s : strs) {
                        Id id = new Id();
                        id.parseString(s);
                        // Going through addId applies the capacity limit again and drops repeated
                        // ids. A piece that fails Long.valueOf throws out of the loop into the
                        // catch, so the pieces after it are not loaded.
                        addId(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @description Class for Ids
     */
    public class Id {
        /**
         * Identity is this id alone: equals and hashCode ignore time, which only orders entries in
         * the cache. Id is an inner class, so instances are built through an IdCache instance, as
         * loadIds does with new Id().
         */
        public Long id;
        public long time;
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Id) || o == null) {
                return super.equals(o);
            }
            return id.equals(((Id)o).id);
        }
        @Override
        public int hashCode() {
            return id.hashCode();
        }
        @Override
        public String toString() {
            return id + "|" + String.valueOf(time);
        }
        public void parseString(String s) {
            if (s != null) {
                // The pipe is escaped because split takes a regex. A piece that does not split
                // into exactly two parts leaves both fields as they were.
                final String split = "\\|";
                final String[] values = s.split(split);
                if (values != null && values.length == 2) {
                    id = Long.valueOf(values[0]);
                    time = Long.valueOf(values[1]);
                }
            }
        }
    }
}
