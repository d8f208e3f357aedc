/*
 * Resolves a page name for a class. It first checks the shared PageNameMap.map lookup, and only on
 * a miss reads the class's runtime @PageName annotation. The value found by reflection is returned
 * without being stored in the map. Timing logs run only when the static DEBUG flag is true.
 */
package com.ss.android.evvidex.common.fragment;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

public class PageNameUtils {

    private static boolean DEBUG = false;
    private static long startTime = 0;

    public static String getName(@NotNull Class<?> clazz){
        if(DEBUG) {
            startTime = System.nanoTime();

        }
        String name = null;
        if((name = PageNameMap.map.get(clazz)) != null){
            if(DEBUG) {
                long duration = System.nanoTime() - startTime;
                Log.v("PageNameUtils","use cache "+ clazz.getCanonicalName() + " " + name + " " + duration/1000 +"us");
            }
            return name;
        }

        if(DEBUG) {
            startTime = System.nanoTime();
        }
        PageName annotation = clazz.getAnnotation(PageName.class);
        // A class without @PageName yields an empty string, never null, so callers can't tell it
        // apart from an annotation whose value is empty.
        String classPageName = annotation != null? annotation.value(): "";
        if(DEBUG) {
            long duration = System.nanoTime() - startTime;
            Log.v("PageNameUtils","use reflect "+ clazz.getCanonicalName() + " " + classPageName + " " + duration/1000 +"us");
        }

        return classPageName;
    }
}
