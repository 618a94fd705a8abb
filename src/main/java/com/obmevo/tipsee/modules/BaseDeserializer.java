/*
 * Gson deserializer that unwraps a response envelope with result, message and optional data fields
 * into a ResponseData subclass. When data holds an object, a fresh Gson maps it onto the target
 * class. Otherwise a default instance is created by reflection. In both cases result and message
 * are then copied onto the returned object.
 */
package com.obmevo.tipsee.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseDeserializer<T extends ResponseData> implements JsonDeserializer<ResponseData> {
    final Class<T> typeParameterClass;

    public BaseDeserializer(Class<T> typeParameterClass) {
        super();
        this.typeParameterClass = typeParameterClass;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // The result and message keys must both be present: for a missing key get returns null and
        // the getAsString call throws.
        String result = jsonObject.get("result").getAsString();
        String message = jsonObject.get("message").getAsString();
        JsonObject object;
        // If data is absent, JSON null or not an object (for example an array), object stays null
        // and the reflected default instance is returned.
        if(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()) {
            object = jsonObject.get("data").getAsJsonObject();
        }else{
            object=null;
        }

        Gson gson=new GsonBuilder().create();
        T obj = null;
        try {
            obj = typeParameterClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(object!=null) {
            // This replaces the reflected instance. The plain Gson has no adapters registered, so
            // this deserializer is not run again on the nested data.
            obj = gson.fromJson(object, typeParameterClass);
        }

        obj.setResult(result);
        obj.setMessage(message);

        return obj;
    }
}
