/*
 * Builds Retrofit services over one shared OkHttp builder. Callers add interceptors to that
 * builder directly or as named authorizations. Each createService call builds a new OkHttpClient
 * from the builder, so a service has only the interceptors present when it was created. All
 * services share one static Gson that reads and writes threeten OffsetDateTime and LocalDate as
 * ISO-8601 strings, with JSON null and Java null mapped to each other.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client of the app's REST API: an OkHttp builder that callers add interceptors to, and the
 * Retrofit services built on it (JSON through Gson, plain-text bodies as String).
 */
public class ApiClient {

    private final String baseUrl;
    private final OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    /**
     * Keeps the authorization names in insertion order, so a repeated name can be refused.
     */
    private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public OkHttpClient.Builder getOkBuilder() {
        return okBuilder;
    }

    /** Adds an authorization interceptor under [authName]; added once per name. */
    public ApiClient addAuthorization(String authName, Interceptor authorization) {
        // A repeated name throws before anything is added.
        if (apiAuthorizations.containsKey(authName)) {
            throw new RuntimeException("auth name \"" + authName + "\" already in api authorizations");
        }
        apiAuthorizations.put(authName, authorization);
        // OkHttp runs application interceptors in the order they were added.
        okBuilder.addInterceptor(authorization);
        return this;
    }

    public <S> S createService(Class<S> serviceClass) {
        // The base URL's path must end in a slash or Retrofit.Builder throws. Retrofit uses the
        // first converter that accepts a type, so String and primitive bodies go as plain text and
        // everything else goes through Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Shared by all services and by getGson, so JSON handled outside Retrofit gets the same date
     * handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(OffsetDateTime.class, new OffsetDateTimeAdapter())
            .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
            .create();

    /** ISO-8601 date-times with their offset. */
    static class OffsetDateTimeAdapter extends TypeAdapter<OffsetDateTime> {
        @Override
        public void write(JsonWriter out, OffsetDateTime value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value));
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            // A JSON null must be consumed with nextNull, or the reader stays on that token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Text without an offset, or not shaped as an ISO date-time, makes parse throw, which
            // fails the whole read.
            return OffsetDateTime.parse(in.nextString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }
    }

    /** ISO-8601 dates. */
    static class LocalDateAdapter extends TypeAdapter<LocalDate> {
        @Override
        public void write(JsonWriter out, LocalDate value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(DateTimeFormatter.ISO_LOCAL_DATE.format(value));
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Expects year-month-day text, such as yyyy-MM-dd.
            return LocalDate.parse(in.nextString(), DateTimeFormatter.ISO_LOCAL_DATE);
        }
    }
}
