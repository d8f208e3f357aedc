/*
 * Holds immutable libra settings whose JSON keys come from the SerializedName annotations, and a
 * process-wide default that callers can replace.
 */
package cn.lorriren.utils.property.libra;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/*
 * the config of libra
 */

public class LibraConfig {
    /**
     * Built-in default traced through the constructor: set name "lite", cvExcludeVideo true,
     * similarThres 0.72, cvBitmapMaxSize 1080, momentDeleteDeprecated true, skipDuplicateMoment
     * false, momentSkipNoCV false.
     */
    private static LibraConfig DEFAULT = new LibraConfig("lite", true,0.72f, 1080,true,false,false);

    /**
     * A null argument is ignored and the current default stays; the field is not volatile and the
     * method is not synchronized.
     */
    public static void setDefault(LibraConfig c) {
        if (c!=null) {
            DEFAULT = c;
        }
    }


    @SerializedName("config_set_name")
    public final String configSetName;

    public static @NonNull LibraConfig getDEFAULT() {
        return DEFAULT;
    }

    /**
     * The constructor takes momentDeleteDeprecated fifth, before skipDuplicateMoment and
     * momentSkipNoCV, which is not the order the fields are declared in.
     */
    public LibraConfig(String configSetName, boolean cvExcludeVideo, float similarThres,
                       int cvBitmapMaxSize, boolean momentDeleteDeprecated,
                       boolean skipDuplicateMoment, boolean momentSkipNoCV) {
        this.configSetName = configSetName;
        this.cvExcludeVideo = cvExcludeVideo;
        this.similarThres = similarThres;
        this.cvBitmapMaxSize = cvBitmapMaxSize;
        this.skipDuplicateMoment = skipDuplicateMoment;
        this.momentSkipNoCV = momentSkipNoCV;
        this.momentDeleteDeprecated = momentDeleteDeprecated;
    }

    @SerializedName("cv_exclude_video")
    public final boolean cvExcludeVideo;

    @SerializedName("similar_thres")
    public final float similarThres;

    @SerializedName("cv_bitmap_max_size")
    public final int cvBitmapMaxSize;

    @SerializedName("skip_duplicate_moment")
    public final boolean skipDuplicateMoment;

    /*
     * the moment without cv will be skipped.
     */
    @SerializedName("moment_skip_no_cv")
    public final boolean momentSkipNoCV;

    @SerializedName("moment_auto_delete_deprecated")
    public final boolean momentDeleteDeprecated;
}
