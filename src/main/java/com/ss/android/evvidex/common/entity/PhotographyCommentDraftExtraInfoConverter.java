/*
 * Stores a PhotographyCommentDraftExtraInfo in a text column as JSON and restores it, taking the
 * Gson instance from NanoInject on every call.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.Gson;
import com.ss.android.evvidex.publish.model.PhotographyCommentDraftExtraInfo;

import org.greenrobot.greendao.converter.PropertyConverter;

import platform.nanoinject.NanoInject;

public class PhotographyCommentDraftExtraInfoConverter implements PropertyConverter<PhotographyCommentDraftExtraInfo, String> {
    @Override
    public PhotographyCommentDraftExtraInfo convertToEntityProperty(String s) {
        try {
            return NanoInject.instance().get(Gson.class).fromJson(s, PhotographyCommentDraftExtraInfo.class);
        } catch (Exception e) {
            // A column that fails to parse becomes an empty extra-info object, so a damaged draft
            // still loads instead of failing the whole query.
            return new PhotographyCommentDraftExtraInfo(); // 兜底的写法
        }
    }

    @Override
    public String convertToDatabaseValue(PhotographyCommentDraftExtraInfo draftExtraInfo) {
        return NanoInject.instance().get(Gson.class).toJson(draftExtraInfo);
    }
}
