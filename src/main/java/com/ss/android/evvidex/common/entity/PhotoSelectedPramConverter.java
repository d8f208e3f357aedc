/*
 * Lets greenDAO store a PhotoSelectedPram in a text column by turning it into JSON and back with
 * the Gson instance taken from NanoInject.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

import platform.nanoinject.NanoInject;

public class PhotoSelectedPramConverter implements PropertyConverter<PhotoSelectedPram, String> {
    @Override
    public PhotoSelectedPram convertToEntityProperty(String s) {
        try {
            return NanoInject.instance().get(Gson.class).fromJson(s, PhotoSelectedPram.class);
        } catch (Exception e) {
            // Any parse failure yields an empty default object instead of an exception, so a
            // damaged column loads as a blank selection.
            return new PhotoSelectedPram(); // 兜底的写法
        }
    }

    @Override
    public String convertToDatabaseValue(PhotoSelectedPram uploadedImage) {
        return NanoInject.instance().get(Gson.class).toJson(uploadedImage);
    }
}
