/*
 * Gives domain objects a JSON round trip through Gson, with Bitmap fields carried as Base64 text
 * of PNG bytes. toJson registers BitmapSerializer and fromJson registers BitmapDeserializer, each
 * on a fresh GsonBuilder per call, so the two adapters must agree: whatever string one writes, the
 * other must be able to decode.
 */
package com.norbevan.seastorm.domainobjects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

import com.norbevan.seastorm.util.Logger;

public abstract class BaseObject {
    /**
     * Holds the simple name of the runtime subclass, so exceptions logged from fromJson name the
     * concrete type rather than BaseObject.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Returns a new instance of the runtime class, not this one; on any parse failure it logs and
     * returns null.
     */
    public BaseObject fromJson(String jsonString) {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());

        try {
            // Passing getClass() makes Gson build the subclass, so fields declared only in
            // subclasses are filled too.
            return gson.create().fromJson(jsonString, this.getClass());
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return null;

    }

    public String toJson() {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
        return gson.create().toJson(this);
    }

    public class BitmapSerializer implements JsonSerializer<Bitmap> {
        public JsonElement serializeBitmap(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the pixels; the
            // whole image is buffered in memory before encoding.
            src.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();
            // NO_WRAP keeps the encoded image on one line with no embedded newlines inside the
            // JSON string.
            String temp = Base64.encodeToString(b, Base64.NO_WRAP);
            return new JsonPrimitive(temp);
        }

        @Override
        public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeBitmap(src, typeOfSrc, context);
        }
    }

    public class BitmapDeserializer implements JsonDeserializer<Bitmap> {

        @Override
        public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A DEFAULT decode reads the NO_WRAP output written by BitmapSerializer;
            // decodeByteArray yields null when the bytes are not a decodable image.
            byte[] decodedString = Base64.decode(json.getAsString(), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
    }
}
