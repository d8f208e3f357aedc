/*
 * Converts a PublishDraftSelectedParam to and from a JSON text column for greenDAO, using a Gson
 * instance fetched from NanoInject on each call.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.Gson;
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam;

import org.greenrobot.greendao.converter.PropertyConverter;

import platform.nanoinject.NanoInject;

public class PublishDraftSelectedParamConverter implements PropertyConverter<PublishDraftSelectedParam, String> {

    @Override
    public PublishDraftSelectedParam convertToEntityProperty(String databaseValue) {
        // Any failure while parsing, such as malformed JSON, yields a new empty
        // PublishDraftSelectedParam instead of an exception, so a bad stored value loads as
        // defaults.
        try {
            return NanoInject.instance().get(Gson.class).fromJson(databaseValue, PublishDraftSelectedParam.class);
        } catch (Exception e) {
            return new PublishDraftSelectedParam();
        }
    }

    @Override
    public String convertToDatabaseValue(PublishDraftSelectedParam entityProperty) {
        return NanoInject.instance().get(Gson.class).toJson(entityProperty);
    }
}
