/*
 * Defines the lifecycle shared by the CV tasks: construct, init with a Context and options Bundle,
 * execute once per TaskParams, then release. Model file paths live in public static fields shared
 * by all tasks. The first constructor call, or getModelPaths, fills each empty path from a base
 * directory, so subclasses only check that their file exists. checkHandle is the common native
 * handle test, where 0 means none.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.exception.EPError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class Task<T> {

    /**
     * Resolved once from FileUtils.getDefaultFileDirString() and reused for every path.
     */
    private static String baseModelDir;

    /**
     * 0 marks a missing native handle, the value checkHandle rejects.
     */
    protected static final int HANDLE_IDLE = 0;

    protected static final int SUCCESS = 0;

    protected static final int FAILED = -1;

    /**
     * These fields are public and mutable, so a path assigned before the first task is built
     * survives initModelPath, which fills only empty ones.
     */
    public static String afterEffect;

    public static String bigBrother;

    public static String c1;

    public static String c2;

    public static String face;

    public static String faceAttr;

    public static String faceAttrExtra;

    public static String faceVerify;

    public static String pornClassifier;

    public static String colorParse;
    public static String similarity;

    public Task() {
        initModelPath();
    }

    /**
     * Each path is baseModelDir, separator, subfolder, separator, file name; e.g. with
     * baseModelDir "/d" on a '/' system, face becomes "/d/ttfacemodel/tt_face_v8.2.model".
     * Non-empty fields are left alone, so repeated calls never overwrite.
     */
    private static void initModelPath() {
        if (TextUtils.isEmpty(baseModelDir)) {
            baseModelDir = FileUtils.getDefaultFileDirString();
        }
        if (TextUtils.isEmpty(afterEffect)) {
            afterEffect = baseModelDir + File.separator + "after_effect" + File.separator + "tt_after_effect_v4.0.model";
        }
        if (TextUtils.isEmpty(bigBrother)) {
            bigBrother = baseModelDir + File.separator + "big_brother" + File.separator + "tt_bigbrother_v3.0.model";
        }
        if (TextUtils.isEmpty(c1)) {
            c1 = baseModelDir + File.separator + "c1" + File.separator + "tt_c1_small_v6.0.model";
        }
        if (TextUtils.isEmpty(face)) {
            face = baseModelDir + File.separator + "ttfacemodel" + File.separator + "tt_face_v8.2.model";
        }
        if (TextUtils.isEmpty(faceAttr)) {
            faceAttr = baseModelDir + File.separator + "ttfaceattrmodel" + File.separator + "tt_face_attribute_v5.0.model";
        }
        if (TextUtils.isEmpty(faceAttrExtra)) {
            faceAttrExtra = baseModelDir + File.separator + "ttfaceattrmodel" + File.separator + "tt_face_attribute_extra_v2.0.model";
        }
        if (TextUtils.isEmpty(faceVerify)) {
            faceVerify = baseModelDir + File.separator + "faceverify" + File.separator + "tt_faceverify_v5.0.model";
        }
        if (TextUtils.isEmpty(pornClassifier)) {
            pornClassifier = baseModelDir + File.separator + "porn_classifier" + File.separator + "tt_porn_classifier_v1.0.model";
        }
        if (TextUtils.isEmpty(colorParse)) {
            colorParse = baseModelDir + File.separator + "color_parse" + File.separator + "tt_colorparse_v1.0.model";
        }
        if (TextUtils.isEmpty(similarity)) {
            similarity = baseModelDir + File.separator + "similarity" + File.separator + "tt_sim_v2.0.model";
        }
        if (TextUtils.isEmpty(c2)) {
            c2 = baseModelDir + File.separator + "c2" + File.separator + "tt_C2Cls_v4.0.model";
        }
    }

    /**
     * Calls initModelPath first, so the map is filled even before any task exists; each call
     * returns a new HashMap keyed by the eleven bare file names.
     */
    public static Map<String, String> getModelPaths() {
        initModelPath();
        Map<String, String> map = new HashMap<>();
        map.put("tt_after_effect_v4.0.model", afterEffect);
        map.put("tt_bigbrother_v3.0.model", bigBrother);
        map.put("tt_c1_small_v6.0.model", c1);
        map.put("tt_face_v8.2.model", face);
        map.put("tt_face_attribute_v5.0.model", faceAttr);
        map.put("tt_face_attribute_extra_v2.0.model", faceAttrExtra);
        map.put("tt_faceverify_v5.0.model", faceVerify);
        map.put("tt_porn_classifier_v1.0.model", pornClassifier);
        map.put("tt_colorparse_v1.0.model", colorParse);
        map.put("tt_sim_v2.0.model", similarity);
        map.put("tt_C2Cls_v4.0.model", c2);
        return map;
    }

    public enum TaskCategory {
        FaceVerifyTask, ClusterTask, CategoryTask, PornClassifierTask, SimilarityTask, AfterEffectTask,
        ColorParseTask, SimilarityClusterTask, C2Task,
    }

    /**
     * The implementations here throw EPError when a model file is missing or a native handle
     * cannot be created, and return SUCCESS otherwise.
     */
    public abstract int init(Context context, Bundle options) throws EPError;

    public abstract T execute(TaskParams taskParams);

    public abstract int release();

    public abstract String getName();

    protected boolean checkHandle(long handle) {
        return 0 != handle;
    }
}
