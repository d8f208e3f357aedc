/*
 * Serializable holder for a list of MusicModel entries and a boolean more flag. Both fields stay
 * at Java defaults, null and false, until they are filled.
 */
package com.ss.android.evvidex.publish.model;

import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class HotMusicResultModel implements Serializable {
    public boolean more;
    public ArrayList<MusicModel> list;
}
