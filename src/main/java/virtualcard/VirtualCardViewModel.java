/*
 * Loads a virtual card over the network on a worker thread and exposes it, along with a failure
 * flag, as LiveData for the UI. The constructor builds the request builder from ApiConfig's base
 * URL and token, and loadCard runs fetchCardSync, which posts either the card or true to
 * errorState. getVirtualCard must run before a fetch posts, because the card LiveData is only
 * created there.
 */
package virtualcard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import helpers.ApiConfig;

import network.ApiRequestBuilder;
import network.ApiClient;

import com.valreren.app.next.virtual_card.VirtualCard;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualCardViewModel extends AndroidViewModel {

    private final ApiRequestBuilder repository;
    MutableLiveData<VirtualCard> virtualCard;
    /**
     * Starts false and is only ever set to true by this class.
     */
    MutableLiveData<Boolean> errorState = new MutableLiveData<>(false);

    public VirtualCardViewModel(@NonNull Application application) {
        super(application);

        // Appends a trailing slash to the configured base URL before building the client.
        final ApiClient apiClient = new ApiClient(ApiConfig.getBaseUrl().concat("/"));
        repository = new ApiRequestBuilder(apiClient, application.getApplicationContext(), ApiConfig.getToken());
    }

    public void loadCard(final String id) {
        // A new single-thread executor per call, shut down once its one fetch ends; each fetch runs
        // off the main thread, so results go out through postValue.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> fetchCardSync(id));
        executor.shutdown();
    }

    private void fetchCardSync(final String id) {
        // Sends the device's language code, e.g. en, with the card id.
        Call<VirtualCard> call = repository.getVirtualCard(id, Locale.getDefault().getLanguage());
        try {
            // execute blocks the worker thread until the response arrives or an IOException is
            // thrown.
            Response<VirtualCard> response = call.execute();
            if (response.isSuccessful()) {
                // A successful response with no body posts null as the card.
                virtualCard.postValue(response.body());
            } else {
                errorState.postValue(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorState.postValue(true);
        }
    }

    public MutableLiveData<VirtualCard> getVirtualCard() {
        // Created on the first call and reused afterwards, so every observer gets the same
        // LiveData.
        if (virtualCard == null) {
            virtualCard = new MutableLiveData<>(null);
        }
        return virtualCard;
    }

    public MutableLiveData<Boolean> getErrorState() {
        return errorState;
    }
}
