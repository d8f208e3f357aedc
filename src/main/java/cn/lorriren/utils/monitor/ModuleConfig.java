/*
 * Base for module configurations. A subclass passes its module name and an optional flag, false by
 * default, then calls register to map each operation key to an EventEntry carrying that module
 * name and the given argument names. getEntry returns the map field itself, so callers see and can
 * change later registrations.
 */
package cn.lorriren.utils.monitor;

import java.util.HashMap;
import java.util.Map;

abstract class ModuleConfig {

    protected String name;
    protected Map<String, EventEntry> entry = new HashMap<>();
    private boolean isForSdk;

    protected ModuleConfig(String name, boolean isForSdk) {
        this.name = name;
        this.isForSdk = isForSdk;
    }

    protected ModuleConfig(String name) {
        this(name, false);
    }

    /**
     * A repeated op replaces the earlier entry, because HashMap.put overwrites the value for an
     * existing key.
     */
    protected void register(String op, String... args) {
        entry.put(op, new EventEntry(name, args));
    }

    public Map<String, EventEntry> getEntry() {
        return entry;
    }

    boolean isForSdk() {
        return isForSdk;
    }

    static class EventEntry {
        private String name;
        private String[] args;

        EventEntry(String name, String... args) {
            this.name = name;
            this.args = args;
        }

        public String getName() {
            return name;
        }

        public String[] getArgs() {
            return args;
        }
    }
}
