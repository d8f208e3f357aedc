/*
 * Gson-mapped wrapper for the list under "assets"; it stays null when that key is absent.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NAssetFaceResult extends NData {

    @SerializedName("assets") public List<NAssetFaces> assets;
}
