/*
 * Turns a PhotographyCommentWorkListModel into JSON for the draft table's comment_work_model
 * column and back, fetching Gson from NanoInject on each call.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.Gson;
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel;

import org.greenrobot.greendao.converter.PropertyConverter;

import platform.nanoinject.NanoInject;

public class PhotographyCommentWorkListModelConverter implements PropertyConverter<PhotographyCommentWorkListModel, String> {
    @Override
    public PhotographyCommentWorkListModel convertToEntityProperty(String s) {
        try {
            return NanoInject.instance().get(Gson.class).fromJson(s, PhotographyCommentWorkListModel.class);
        } catch (Exception e) {
            // Unparsable JSON yields a blank work-list model rather than an exception, so reading
            // the draft row does not fail.
            return new PhotographyCommentWorkListModel(); // 兜底的写法
        }
    }

    @Override
    public String convertToDatabaseValue(PhotographyCommentWorkListModel pictureText) {
        return NanoInject.instance().get(Gson.class).toJson(pictureText);
    }
}
