// Stand-in for the maker's APM SDK (com.bytedance.apm), which no registry serves: the hook its instrumentation puts in
// click handlers. Each click is kept in a small local record (the last MAX_RECORDS, read back with getRecords()):
// the view's class and id name. Nothing is sent.
package com.bytedance.apm.agent.v2.instrumentation;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClickAgent {
    private static final int MAX_RECORDS = 200;
    private static final LinkedList<String> sRecords = new LinkedList<>();

    public static void onClick(View view) {
        if (view == null) {
            return;
        }
        String id = "no_id";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = String.valueOf(view.getId());
            }
        }
        synchronized (sRecords) {
            sRecords.add(view.getClass().getName() + "#" + id);
            if (sRecords.size() > MAX_RECORDS) {
                sRecords.removeFirst();
            }
        }
    }

    public static List<String> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }
}
