package com.brariza.family.rest;

import android.os.Handler;
import android.os.Looper;

import com.brariza.family.util.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * System property that points the app at another server, such as a backend on this machine.
     */
    public static final String SERVER_URL_PROPERTY = "family.server.url";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String url = System.getProperty(SERVER_URL_PROPERTY, Constants.SERVER_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as the activities expect.
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
