/*
 * Converts HTTP bodies to and from JSON with Jackson for Retrofit. The constructor configures one
 * mapper, and fromBody and toBody share it. The class also offers two helpers that fromBody and
 * toBody don't use: a separate mapper that escapes a few HTML-sensitive characters, and a module
 * that writes enum names in lower case. That module only takes effect when addSerializer is called
 * on a mapper.
 */
package com.gallania.android.app.server;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.gallania.android.app.utils.StringUtilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JacksonConverter implements Converter
{
    private final ObjectMapper mapper;

    public JacksonConverter()
    {
        this(new ObjectMapper());
    }

    /**
     * The given mapper is configured in place, so a caller's own mapper is changed as well.
     */
    public JacksonConverter(ObjectMapper mapper)
    {
        this.mapper = mapper;
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // Incoming enum values are matched against each constant's toString rather than its name.
        mapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
        // Extra fields sent by the server are dropped instead of failing the whole response.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.registerModule(new JodaModule());
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            String bodyString = StringUtilities.convertStreamToString(body.in());
            // An empty body becomes "{}", so an object target gets default fields instead of a
            // parse error; for a String target the caller receives "{}".
            if (TextUtils.isEmpty(bodyString)) // Occurs when OK response from server, but empty response.
                bodyString = "{}";
            // For a String target the raw text is returned without parsing, even when it is JSON.
            if (type != String.class) { // if we're converting a json type object to a string, don't try to parse it
                JavaType jacksonType = mapper.getTypeFactory().constructType(type);
                return mapper.readValue(bodyString, jacksonType);
            } else {
                return bodyString;
            }
        } catch (JsonParseException | JsonMappingException e) {
            throw new ConversionException(e);
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            String jsonString = mapper.writeValueAsString(object);
            // The declared charset matches the UTF-8 bytes that follow.
            return new TypedByteArray("application/json; charset=UTF-8", jsonString.getBytes("UTF-8"));
        } catch (JsonProcessingException e) {
            // toBody declares no checked exceptions, so a serialization failure surfaces as an
            // unchecked AssertionError.
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Inner class, so it needs an enclosing converter instance; getEscapingMapper supplies one.
     */
    public class AppDefaultCharacterEscapes extends com.fasterxml.jackson.core.io.CharacterEscapes {
        /** We'll use a simple lookup table that works well for ascii range.
         */
        private final int[] asciiEscapes;

        public AppDefaultCharacterEscapes() {
            // start with basic ascii escape definitions
            int[] escapes = CharacterEscapes.standardAsciiEscapesForJSON();
            // and force escaping of a few others:
            escapes['<'] = -1;
            escapes['>'] = -1;
            escapes['&'] = -1;
            escapes['\''] = -1;
            asciiEscapes = escapes;
        }

        @Override
        public int[] getEscapeCodesForAscii() {
            return asciiEscapes;
        }

        /**
         * Returning null means no custom sequence is used for characters above the ASCII range.
         */
        @Override
        public com.fasterxml.jackson.core.SerializableString getEscapeSequence(int ch) {
            // no further escaping (beyond ASCII chars) needed:
            return null;
        }
    }

    /**
     * Writes any enum as its constant name in lower case; Locale.ROOT keeps the result the same on
     * every device locale, so ACTIVE always becomes "active".
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    final static class EnumLowerCaseSerializer extends StdSerializer {

        public EnumLowerCaseSerializer()
        {
            super(Enum.class);
        }

        @Override
        public final void serialize(Object value,
                              JsonGenerator jgen, SerializerProvider sp) throws IOException
        {
            /* Write the enum constant's name in lower case
		     */
            jgen.writeString(((Enum) value).name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Affects only the mapper passed in; the converter's own mapper changes only if that mapper is
     * the argument.
     */
    @SuppressWarnings("unchecked")
    public void addSerializer(ObjectMapper objectMapper){
        //create a module
        SimpleModule module = new SimpleModule("enumSerializer");
// add our custom serializer
        module.addSerializer(Enum.class, new EnumLowerCaseSerializer());
// register the module
        objectMapper.registerModule(module);
    }
    /**
     * Builds a fresh mapper on each call, without the constructor's settings such as the Joda
     * module or tolerance of unknown fields.
     */
    public ObjectMapper getEscapingMapper(){
        ObjectMapper mapper = new ObjectMapper();
        mapper.getJsonFactory().setCharacterEscapes(new AppDefaultCharacterEscapes());
        return mapper;
    }

    public byte[] serializeWithEscapes(Object object) throws JsonProcessingException {
        ObjectMapper mapper = getEscapingMapper();
        // writeValueAsBytes encodes as UTF-8.
        return mapper.writeValueAsBytes(object);
    }

}
