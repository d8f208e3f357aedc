/*
 * Wraps an image path as an IMusicBg and builds a list of them from selected image paths, keeping
 * an optional MusicBgParam for each item.
 */
package com.ss.android.evvidex.common.entity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SimpleMusicBg implements IMusicBg {
    public String path;

    public static ArrayList<SimpleMusicBg> getSimpleMusicBgList(@Nullable List<String> selectedImagesPath, boolean hasSendFileProtocol){

        // 16 is only the starting capacity when there are no paths; a null or empty input still
        // returns an empty list.
        int size = 16;
        int len;
        if(selectedImagesPath == null){
            len = size;
        }else{
            len = selectedImagesPath.size();
            if(len == 0){
                len = size;
            }
        }
        ArrayList<SimpleMusicBg> simpleMusicBgList = new ArrayList<>(len);
        if(selectedImagesPath != null && selectedImagesPath.size() > 0){
            String imageUrl;
            for (String path : selectedImagesPath){
                SimpleMusicBg simpleMusicBg = new SimpleMusicBg();
                imageUrl = path;
                if(hasSendFileProtocol){
                    imageUrl = "file://" + path;
                }
                simpleMusicBg.path = imageUrl;
                simpleMusicBgList.add(simpleMusicBg);
            }
        }

        return simpleMusicBgList;
    }

    /**
     * 是否显示在 第几张图
     */
    private MusicBgParam mShowLocation = null;

    @Nullable
    @Override
    public MusicBgParam getBgParam() {
        return mShowLocation;
    }

    @Override
    public void setBgParam(@Nullable MusicBgParam mShowLocation) {
        this.mShowLocation = mShowLocation;
    }

}
