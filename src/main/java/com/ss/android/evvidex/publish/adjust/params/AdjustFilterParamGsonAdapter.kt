/*
 * Lets Gson store AdjustFilterParam subclasses polymorphically: serialize wraps the subclass's
 * fields under a class-name tag, and deserialize reads that tag back through Class.forName to pick
 * the concrete type, falling back to a default base instance.
 */
package com.ss.android.evvidex.publish.adjust.params

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class AdjustFilterParamGsonAdapter : JsonDeserializer<AdjustFilterParam>,
    JsonSerializer<AdjustFilterParam> {
    override fun serialize(
        src: AdjustFilterParam,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jo = JsonObject()
        val classname = src.javaClass.name
        // A plain base instance is written as an empty object, which deserialize turns into a
        // fresh default instance.
        if(classname == AdjustFilterParam::class.java.name){
            return jo
        }
        jo.addProperty(SERIALIZE_CLASSNAME, classname)
        context?.let {
            jo.add(SERIALIZE_INSTANCE, it.serialize(src))
        }
        return jo
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdjustFilterParam {
        // Any failure, such as non-object JSON, an unknown class name or a missing instance, and
        // any null result all end in a new default AdjustFilterParam instead of an exception.
        return runCatching {
            val jsonObject = json?.asJsonObject
            val classname = jsonObject?.get(SERIALIZE_CLASSNAME)?.asString
            if(!classname.isNullOrEmpty() && context != null) {
                context.deserialize<AdjustFilterParam>(jsonObject!!.get(SERIALIZE_INSTANCE), Class.forName(classname))
            } else AdjustFilterParam()
        }.getOrNull() ?: AdjustFilterParam()
    }

    companion object {
        const val SERIALIZE_CLASSNAME = "classname"
        const val SERIALIZE_INSTANCE = "instance"
    }
}
