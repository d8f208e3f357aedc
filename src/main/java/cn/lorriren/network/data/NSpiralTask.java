/*
 * Gson-mapped task description with a type, included and excluded tag ids, range and count
 * settings, an id and optional evaluation questions.
 */
package cn.lorriren.network.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NSpiralTask extends NData {
    @SerializedName("task_type") public int task_type;
    /**
     * Starts as an empty list, and the implicit no-argument constructor runs this initialiser, so
     * a reply without the key leaves an empty list rather than null.
     */
    @SerializedName("tag_ids") public List<Integer> tag_ids = new ArrayList<>();
    @SerializedName("exclude_tag_ids") public List<Integer> exclude_tag_ids = new ArrayList<>();
    @SerializedName("top_range") public float top_range;
    @SerializedName("evaluate_range") public int evaluate_range;
    @SerializedName("evaluate_num") public int evaluate_num;
    @SerializedName("task_id") public int task_id;
    /**
     * Unlike the tag lists this has no default value, so a missing key leaves it null.
     */
    @SerializedName("evaluate_page") @Nullable public List<NEvaluatePage> evaluate_page;
}
