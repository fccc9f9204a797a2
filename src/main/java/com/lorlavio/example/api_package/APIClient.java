/*
 * Builds a Retrofit instance on top of an OkHttpClient with 20-second read, connect and write
 * timeouts, keeps it in a static field, and creates service proxies from it. Devices above KitKat
 * get a plain client, while older ones get a client that uses a TLSSocketFactory and its trust
 * manager. getClient must run before createService, because createService reads the static
 * instance that only getClient assigns.
 */
package com.lorlavio.example.api_package;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lorlavio.example.utils.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Stays null until getClient runs, and each later call to getClient replaces it with a new
     * instance.
     */
    private static Retrofit retrofit = null;

    public static <S> S createService(Class<S> serviceClass) {
        // Throws NullPointerException if getClient has not been called yet.
        return retrofit.create(serviceClass);
    }

    public static Retrofit getClient() {
        OkHttpClient client = null;
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }else{
            // older devices need an explicit TLS socket factory
            try {
                TLSSocketFactory tlsSocketFactory=new TLSSocketFactory();
                // If the factory has no trust manager, or its constructor throws one of the caught
                // exceptions, client stays null and the exception is only printed.
                if(tlsSocketFactory.getTrustManager()!=null)
                client = new OkHttpClient.Builder()
                        .readTimeout(20, TimeUnit.SECONDS)
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .sslSocketFactory(tlsSocketFactory,tlsSocketFactory.getTrustManager())
                        .build();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }

        retrofit = new Retrofit.Builder()
                // the setting api.base.url points the app at another server (the backend stand-in in stubs/)
                .baseUrl(System.getProperty("api.base.url", "https://api2.example/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }
}
