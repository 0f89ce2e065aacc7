/*
 * Base for section screens. onCreate sets the subclass layout, which must contain
 * R.id.loadingView, and keeps it loading until setLoading(false). Work for the background is added
 * to managerTask and started with launch. getApiController builds a new API client from the
 * configured base URL and the user's token.
 */
package com.valreren.app.next.activity;

import android.os.Bundle;
import android.view.View;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helpers.ApiConfig;
import network.ApiClient;
import network.ApiRequestBuilder;

/**
 * A section screen: its layout shows R.id.loadingView until setLoading(false).
 */
public abstract class BaseSectionActivity extends ValrerenActionBarActivity {
    protected final ManagerTask managerTask = new ManagerTask();

    protected abstract Integer getDefaultLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getDefaultLayout());
        setLoading(true);
    }

    protected void setLoading(boolean loading) {
        findViewById(R.id.loadingView).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the screen offers the section drawer; this program has none to show.
     */
    public boolean isActiveDrawer() {
        return true;
    }

    protected ApiRequestBuilder getApiController() {
        return new ApiRequestBuilder(new ApiClient(ApiConfig.getBaseUrl().concat("/")), this, ApiConfig.getToken());
    }

    /**
     * Queued tasks, run in order off the main thread on launch().
     */
    public static class ManagerTask {
        private final List<Runnable> tasks = new ArrayList<>();

        public void addTask(Runnable task) {
            tasks.add(task);
        }

        public void launch() {
            // The queue is copied and cleared first. Tasks added while this batch runs then wait
            // for the next launch instead of changing the list being iterated.
            List<Runnable> queued = new ArrayList<>(tasks);
            tasks.clear();
            // Each launch gets its own single thread, so the tasks of one batch run one after
            // another. shutdown lets them finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> queued.forEach(Runnable::run));
            executor.shutdown();
        }
    }
}
