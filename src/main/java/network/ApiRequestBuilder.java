/*
 * Binds the attendee, availability and virtual card endpoints to one Retrofit interface and sends
 * the stored token on each call as an Authorization header. Each builder copies the given Retrofit
 * setup but swaps in the shared OkHttp client, so all builders share one connection pool and
 * cache. Calls are returned unexecuted, and the caller runs them with execute or enqueue.
 */
package network;

import android.content.Context;

import com.valreren.app.next.api.entities.AttendeeProfile;
import com.valreren.app.next.virtual_card.VirtualCard;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API calls, each sending the user's token, through one OkHttp client whose HTTP cache lives
 * in the app's cache dir.
 */
public class ApiRequestBuilder {
    interface Api {
        @GET("attendee/profile")
        Call<AttendeeProfile> fetchAttendeeProfile(@Header("Authorization") String token);

        @POST("attendee/availability/skip")
        Call<ResponseBody> skipAvailability(@Header("Authorization") String token);

        @POST("attendee/availability")
        Call<ResponseBody> saveAvailability(@Header("Authorization") String token, @Body Map<String, Object> body);

        @GET("virtual-cards/{id}")
        Call<VirtualCard> getVirtualCard(@Header("Authorization") String token, @Path("id") String id,
                                         @Query("language") String language);
    }

    /**
     * Shared by all builders and guarded by the class lock. It is replaced only when a builder is
     * made with a different cache directory.
     */
    private static OkHttpClient client;

    private final Api api;
    private final String token;

    public ApiRequestBuilder(ApiClient apiClient, Context context, String token) {
        this.token = "Token " + token;
        File cacheDir = new File(context.getCacheDir(), "http");
        synchronized (ApiRequestBuilder.class) {
            if (client == null || !client.cache().directory().equals(cacheDir)) {
                // The cache holds up to 10 MiB: 10 × 1024 × 1024 = 10,485,760 bytes.
                client = new OkHttpClient.Builder().cache(new Cache(cacheDir, 10 * 1024 * 1024)).build();
            }
        }
        api = apiClient.retrofit.newBuilder().client(client).build().create(Api.class);
    }

    public Call<AttendeeProfile> fetchAttendeeProfile() {
        return api.fetchAttendeeProfile(token);
    }

    public Call<ResponseBody> skipAvailabilityRequest() {
        return api.skipAvailability(token);
    }

    public Call<ResponseBody> saveAvailability(List<String> intervalIds, String type) {
        Map<String, Object> body = new HashMap<>();
        // The Gson converter sends this map as a JSON object, with intervals as an array of id
        // strings and type as a string.
        body.put("intervals", intervalIds);
        body.put("type", type);
        return api.saveAvailability(token, body);
    }

    public Call<VirtualCard> getVirtualCard(String id, String language) {
        return api.getVirtualCard(token, id, language);
    }

    public void clearCache() {
        try {
            // Evicts every cached response of the shared client, for all builders; an I/O failure
            // is only printed.
            client.cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
