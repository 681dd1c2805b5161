package com.norbevan.seastorm.net;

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
import com.norbevan.seastorm.util.Logger;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

/**
 * This is the base-most JavaBean class
 *
 */
public class JsonModel
{
    /**
     * Log tag taken from the runtime subclass, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Returns the JSON representation of this object. Bitmap data is
     * serialized as Base64-encoded PNG data.
     *
     * @return the JSON string representation of this object
     */
    public String toJson()
    {
        // A Bitmap adapter is registered on each call; Bitmap fields are written as Base64 PNG
        // text.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
        return builder.create().toJson(this);
    }

    /**
     * Returns a JavaBean object constructed from its JSON representation
     *
     * @param json
     *            the JSON representation of the JavaBean object
     * @return JavaBean object, or this object on any failure deserializing
     *         the JSON string
     *
     */
    public JsonModel fromJson(final String json)
    {
        // Reading uses a matching adapter that decodes Base64 back into a Bitmap.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());

        JsonModel jsonBean = null;
        try
        {
            // Parses into the runtime class, so subclasses get an instance of their own type.
            jsonBean = builder.create().fromJson(json, this.getClass());
        }

        catch (Exception ex)
        {
            Logger.logException(TAG, ex);
            // On any parse failure the current object is returned unchanged rather than null.
            jsonBean = this;
        }

        return jsonBean;
    }

    /**
     * Custom deserializer for a Bitmap
     *
     */
    public class BitmapDeserializer implements JsonDeserializer
    {
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext jctx)
        {
            return decodeBitmap(json, typeOfT, jctx);
        }

        public Bitmap decodeBitmap(final JsonElement json, final Type typeOfT, final JsonDeserializationContext jctx)
        {
            // Flag 0 is Base64.DEFAULT, which accepts the NO_WRAP output written by the
            // serializer.
            byte[] img = Base64.decode(json.getAsString(), 0);
            return BitmapFactory.decodeByteArray(img, 0, img.length);
        }
    }

    /**
     * Custom serializer for a Bitmap
     *
     */
    public class BitmapSerializer implements JsonSerializer<Bitmap>
    {
        @Override
        public JsonElement serialize(final Bitmap src, final Type typeOfSrc,
                                final JsonSerializationContext context)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            src.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] img = baos.toByteArray();
            // NO_WRAP keeps the encoded string on one line inside the JSON value.
            String base64 = Base64.encodeToString(img, Base64.NO_WRAP);
            return new JsonPrimitive(base64);
        }
    }
}
