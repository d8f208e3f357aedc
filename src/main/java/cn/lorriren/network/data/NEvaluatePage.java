/*
 * Gson-mapped question entry with its text, choices, required flag, id and type. It does not
 * extend NData and is received inside NSpiralTask.evaluate_page.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NEvaluatePage {

    @SerializedName("question") public String question;
    @SerializedName("choice") public List<String> choice;
    @SerializedName("is_require") public boolean is_require;
    @SerializedName("question_id") public int question_id;
    @SerializedName("question_type") public int question_type;
}
