// Stand-in for an obfuscated class of the Xiaomi push SDK (com.xiaomi.push.service.aq), served only by Xiaomi's
// repository: its nested a is a named job (id, name) whose onCallback the push service runs. Push is not reached
// in this build, so no job is ever run.
package com.xiaomi.push.service;

public final class aq {
    private aq() {
    }

    public abstract static class a {
        private final int id;
        private final String name;

        protected a(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public abstract void onCallback();
    }
}
