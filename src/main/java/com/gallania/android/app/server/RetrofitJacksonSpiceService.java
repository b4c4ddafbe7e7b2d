/*
 * Runs the app's Retrofit requests on a RoboSpice service that uses Jackson for both network
 * bodies and the on-disk cache. createCacheManager and createRestAdapterBuilder each store what
 * they build in fields. Later steps read those fields: the request runner receives the stored
 * cache manager, and getRetrofitService builds and caches one proxy per interface from the stored
 * builder. On a request failure, a 401 or 403 response flips the runner's guest or user "access
 * token denied" flags before listeners hear of it. A timeout change swaps the HTTP client and
 * drops the cached proxies.
 */
package com.gallania.android.app.server;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.persistence.retrofit.RetrofitObjectPersisterFactory;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.RequestProcessor;
import com.octo.android.robospice.request.RequestProgressManager;
import com.octo.android.robospice.request.RequestRunner;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.notifier.DefaultRequestListenerNotifier;
import com.octo.android.robospice.request.notifier.RequestListenerNotifier;
import com.octo.android.robospice.retrofit.RetrofitSpiceService;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.config.BuildValues;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.Converter;

/**
 * SpiceService that handles various {@link RetrofitSpiceRequest}. It is used as
 * a Service, so it can spawn several threads to proceed requests.
 */
public abstract class RetrofitJacksonSpiceService extends
        RetrofitSpiceService implements
        ChangeTimeoutSpiceManagerCommand.TimeoutChangeListener {
    public static final String LOG_TAG = RetrofitJacksonSpiceService.class.getSimpleName();
    /**
     * Held so the same instance that writes the static call statistics stays reachable from the
     * service.
     */
    private Profiler<Profiler.RequestInformation> profiler;
    private CacheManager cacheManager;
    /**
     * Static, so every instance shares it and it holds the status of the most recent call that
     * went through the profiler, from any request.
     */
    private static int statusCode;
    /**
     * Elapsed time reported by the profiler for the most recent call, shared across instances in
     * the same way as statusCode.
     */
    private static long callElapsedTime;

    private RestAdapter.Builder restAdapterBuilder;
    private Converter converter;

    /**
     * One proxy per Retrofit interface class. It is filled lazily by getRetrofitService and
     * emptied by changeTimeouts.
     */
    private Map<Class<?>, Object> retrofitServices;
    /**
     * Set in createRequestProcessor. The failure notifier writes its denied-state flags through
     * this reference.
     */
    private AppDefaultRequestRunner requestRunner;

    public RetrofitJacksonSpiceService() {
        retrofitServices = new HashMap<Class<?>, Object>();
        // The same converter instance is used for request and response bodies and for the cache
        // persister, so cached and live results deserialize identically.
        converter = new JacksonConverter(new ObjectMapper());
    }

    public void changeTimeouts(int timeout) {
        // Only the stored builder is changed; proxies already created keep the client they were
        // built with.
        setRestAdapterClient(new OkClient(new AppOkClient(timeout)));
        // Clearing forces the next getRetrofitService call to build a fresh adapter that picks up
        // the new client, for example one built from a 30 timeout instead of the default.
        retrofitServices.clear();
    }

    public static long getCallElapsedTime() {
        return callElapsedTime;
    }

    public static int getStatusCode() {
        return statusCode;
    }

    // Uses the app's own request runner, which tracks the access token denied states
    @Override
    public RequestProcessor createRequestProcessor(
            CacheManager spiceCacheManager,
            RequestProgressManager requestProgressManager,
            RequestRunner requestRunner) {

        ExecutorService executorService = getExecutorService();
        NetworkStateChecker networkStateChecker = getNetworkStateChecker();

        // The runner receives the cacheManager field filled by createCacheManager rather than the
        // spiceCacheManager argument. That field is null until createCacheManager has run.
        this.requestRunner = new AppDefaultRequestRunner(
                AppInstanceStates.getAppInstanceStates(),
                getApplicationContext(), cacheManager, executorService,
                requestProgressManager, networkStateChecker);
        // The processor itself still gets the argument cache manager, paired with the custom
        // runner.
        return new RequestProcessor(spiceCacheManager, requestProgressManager,
                this.requestRunner);
    }

    @Override
    protected RequestListenerNotifier createRequestRequestListenerNotifier() {
        return new AppDefaultRequestListenerNotifier();
    }

    @Override
    public CacheManager createCacheManager(Application application) throws com.octo.android.robospice.persistence.exception.CacheCreationException {
        cacheManager = new CacheManager();
        // Results are persisted with the shared Jackson converter into the folder returned by
        // getCacheFolder.
        cacheManager.addPersister(new RetrofitObjectPersisterFactory(
                application, converter, getCacheFolder()));
        return cacheManager;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // Starts from the parent's builder and then overrides converter, interceptor, client,
        // profiler and log level in turn.
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        builder.setConverter(converter);
        builder.setRequestInterceptor(new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
                // nothing is added to the requests
            }
        });
        // Default client with the AppOkClient no-argument settings; changeTimeouts replaces it
        // later.
        builder.setClient(new OkClient(new AppOkClient()));
        profiler = new Profiler() {
            @Override
            public void afterCall(RequestInformation requestInformation,
                                  long elapsedTime, int statusCode, Object beforeCallData) {
                callElapsedTime = elapsedTime;
                RetrofitJacksonSpiceService.statusCode = statusCode;
            }

            @Override
            public Object beforeCall() {
                return null;
            }
        };
        builder.setProfiler(profiler);
        // Full logging is the default; it is turned off only when the configured hostname matches
        // one of the three names below, compared case-insensitively.
        builder.setLogLevel(RestAdapter.LogLevel.FULL);
        if ("WawaDev".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        } else if ("WawaProd".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        } else if ("WawaUAT".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }
        // Stored so getRetrofitService and setRestAdapterClient work on this same builder
        // instance.
        setRestAdapterBuilder(builder);
        return builder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T getRetrofitService(Class<T> serviceClass) {
        // The map is keyed by the interface class, so the unchecked cast returns the proxy created
        // for exactly that type.
        T retrofitService = (T) retrofitServices.get(serviceClass);
        if (retrofitService == null) {
            // Requires createRestAdapterBuilder to have stored a builder first; each cache miss
            // builds a new adapter from its current settings.
            retrofitService = getRestAdapterBuilder().build().create(
                    serviceClass);
            retrofitServices.put(serviceClass, retrofitService);
        }
        return retrofitService;
    }

    protected RestAdapter.Builder getRestAdapterBuilder() {
        return restAdapterBuilder;
    }

    protected void setRestAdapterBuilder(RestAdapter.Builder restAdapterBuilder) {
        this.restAdapterBuilder = restAdapterBuilder;
    }

    /**
     * Mutates the stored builder in place; it affects only proxies built after the map is cleared.
     */
    protected void setRestAdapterClient(Client old) {
        getRestAdapterBuilder().setClient(old);
    }

    /**
     * Override this function to provide your own folder. For example, if you
     * want to use external memory
     *
     * @return a writable {@link File} in which results will be persisted.
     */
    public File getCacheFolder() {
        return null;
    }

    @Override
    protected Converter createConverter() {
        // Returns the instance made in the constructor, so the parent and this class share one
        // converter.
        return converter;
    }

    @Override
    public void onChangeTimeouts(int timeout) {
        // Entry point for the timeout-change command; it delegates directly to changeTimeouts.
        changeTimeouts(timeout);
    }


    /**
     * Inner class, so it reads the enclosing service's requestRunner when a failure arrives.
     */
    public class AppDefaultRequestListenerNotifier extends DefaultRequestListenerNotifier {

        @Override
        public <T> void notifyListenersOfRequestSuccess(CachedSpiceRequest<T> request, T result, Set<RequestListener<?>> listeners) {
            super.notifyListenersOfRequestSuccess(request, result, listeners);

        }

        @Override
        public <T> void notifyListenersOfRequestFailure(CachedSpiceRequest<T> request, SpiceException spiceException, Set<RequestListener<?>> listeners) {
            // The RoboSpice exception wraps the Retrofit error, which in turn wraps the low-level
            // cause; both layers are unwrapped here.
            Throwable cause = spiceException.getCause();
            if (cause instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) cause;
                Throwable causeCause = error.getCause();
                if (causeCause instanceof SocketTimeoutException || causeCause instanceof JSONException) {
                    // timeouts and JSON errors leave the token states untouched
                    super.notifyListenersOfRequestFailure(request, spiceException, listeners);
                    return;
                }

                // Response is null when no HTTP response arrived, and then no token state changes.
                Response response = error.getResponse();

                if (response != null && (401 == response.getStatus()
                        || 403 == response.getStatus())) {
                    // Only the token types the request declares are marked denied. For example,
                    // UpdateDeviceRequest needs only the guest token, so a 403 on it sets just
                    // guestAccessTokenInDeniedState.
                    if (request.getSpiceRequest() instanceof AppDefaultRetrofitSpiceRequest) {
                        AppDefaultRetrofitSpiceRequest appDefaultRsRequest = (AppDefaultRetrofitSpiceRequest) request
                                .getSpiceRequest();
                        if (appDefaultRsRequest.isGuestAccessTokenRequired()) {
                            requestRunner.guestAccessTokenInDeniedState = true;
                        }
                        if (appDefaultRsRequest.isUserAccessTokenRequired()) {
                            requestRunner.userAccessTokenInDeniedState = true;
                        }
                    } else {
                        // Requests that do not declare their token needs, such as
                        // WawaAuthenticateGuest, mark both tokens denied.
                        requestRunner.userAccessTokenInDeniedState = true;
                        requestRunner.guestAccessTokenInDeniedState = true;
                    }
                }
            }
            // Reached for every failure except the early-return cases, after any flag update, so
            // listeners see the new denied state.
            super.notifyListenersOfRequestFailure(request, spiceException, listeners);
        }
    }
}
