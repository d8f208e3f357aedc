/*
 * Debug helpers for the memory-recycling code in MemoryRecycleUtils. They count which weakly held
 * views are still alive. They also use reflection to read private state of Glide's
 * ThumbnailRequestCoordinator and SingleRequest, writing the loaded resource's size into a
 * StringBuilder report. Reflection failures are logged through LogcatUtils.logException and turned
 * into null or zero results instead of being thrown.
 */
package com.ss.android.evvidex.common.util;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.ThumbnailRequestCoordinator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import platform.http.PageLifecycle;

public class MemoryRecycleLogUtils {
    /**
     * Counts references whose view has not been garbage collected; an empty list gives 0.
     */
    private static int getNonNullViewSize(List<WeakReference<View>> viewList) {
        int count = 0;
        for (WeakReference<View> viewRef : viewList) {
            if (viewRef.get() != null) {
                count++;
            }
        }
        return count;
    }

    // 通过反射读取coordinator中的Request字段
    private static Request getRequestFromCoordinator(ThumbnailRequestCoordinator coordinator, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on the coordinator's own runtime class,
            // not inherited ones, and setAccessible is what allows reading a non-public field.
            Field field = coordinator.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object object = field.get(coordinator);
            if (object instanceof Request) {
                return (Request) object;
            }
        } catch (NoSuchFieldException e) {
            LogcatUtils.logException(e);
        } catch (IllegalAccessException e) {
            LogcatUtils.logException(e);
        }
        // Null when the field is missing, cannot be read, or holds something other than a Request.
        return null;
    }

    // 通过反射读取request的resource，把大小信息写入builder，返回resource大小
    private static int fulfillStringBuilderByRequest(StringBuilder builder, SingleRequest request) {
        int size = 0;
        try {
            // Reads the field named resource from SingleRequest by reflection; the result tells
            // how large the loaded image is.
            Field field = SingleRequest.class.getDeclaredField("resource");
            if (field != null) {
                field.setAccessible(true);
                Object resourceObject = field.get(request);
                if (resourceObject instanceof Resource) {
                    Resource resource = (Resource) resourceObject;
                    size = resource.getSize();
                    // Appends " size:" plus the resource's reported size, then for a
                    // BitmapDrawable its intrinsic dimensions, e.g. " bitmapSize:400*300".
                    builder.append(" size:").append(size);
                    Object innerResource = resource.get();
                    if (innerResource instanceof BitmapDrawable) {
                        BitmapDrawable drawable = (BitmapDrawable) innerResource;
                        builder.append(" bitmapSize:").append(drawable.getIntrinsicWidth())
                                .append("*").append(drawable.getIntrinsicHeight());
                    } else {
                        builder.append(" innerResource ").append(innerResource.toString());
                    }
                } else {
                    builder.append(" resourceObj null ").append(request.toString());
                }
            } else {
                builder.append(" resource filed null");
            }
        } catch (Throwable t) {
            // Any error is logged, and the size read so far is returned; this is 0 if getSize was
            // never reached.
            LogcatUtils.logException(t);
        }
        return size;
    }

    static void logDebugInfo(String TAG, String message, int clearedPageCount, int clearedSize, int clearedMemory, int nonClearedMemory) {
    }
    static void debugLogClearedInfo(String TAG, PageLifecycle pageLifecycle, List<WeakReference<View>> viewList, int clearedViewCount, int clearedMemory, int nonClearedMemory) {
    }
    static void debugLogResumeInfo(String TAG, PageLifecycle pageLifecycle, List<WeakReference<View>> viewList, int resumeViewCount, int resumedMemory, int nonResumedViewCount, int nonResumedMemory, String message) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    static int debugLogViewInfo(String TAG, String message, PageLifecycle pageLifecycle, View view, boolean inMainThread) {
        return 0;
    }
}
