/*
 * Sends API requests through a shared thread pool and HTTP request queue, keeps them on disk so
 * they can be replayed, and pushes cached analytics events to the server. enqueueRequest caches a
 * request when asked, then either runs a RequestTask at once or parks it in pendingTasks while the
 * session is preloading or loading; runPendingTasks later releases them. RequestTask adds device
 * and app body parameters, signs the body and queues an ApiRequest, whose response or error
 * reaches the request callback and clears its cache entry on success. flush resubmits tracked or
 * cached requests and event files, then arms a four-minute timer that calls flush; any
 * Reachability notification stops that timer and flushes at once. The static requestFiles and
 * flushFiles maps link live requests to their files and are shared by all these paths.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestManager implements Observer {

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static RequestManager instance;
    public RequestQueue requestQueue;
    /**
     * Maps each persistent non-track request to its file in fileCache. Entries are removed when
     * the request succeeds, and flush resubmits every key not in flight. The map is created in the
     * constructor, so it is null until the first getInstance call.
     */
    private static ConcurrentHashMap<Request, File> requestFiles;
    /**
     * Maps each analytics flush request to its event cache file; isFlushing is true while this
     * holds entries. An entry goes away on success, or on failure, so the next flush lists the
     * event files again.
     */
    private static ConcurrentHashMap<Request, File> flushFiles;
    private FileCache fileCache;
    /**
     * Its connected flag decides whether enqueueRequest sends a request or fails it straight away.
     */
    private Reachability reachability = null;
    // Tasks held back while the session is still preloading or loading
    private static List<Runnable> pendingTasks = new ArrayList<Runnable>();
    /**
     * Non-null while a countdown exists; startFlushTimer builds a new one only when this is null.
     */
    private CountDownTimer flushTimer;

    /**
     * Uses the application context for the queue, so the singleton keeps no reference to the
     * caller's context. Registering as an observer makes update run on each Reachability
     * notification.
     */
    private RequestManager(final Context context) {
        this.requestQueue = RequestQueueFactory.create(context.getApplicationContext());
        this.reachability = Reachability.getInstance();
        this.fileCache = new FileCache("CBRequestManager", false);
        requestFiles = new ConcurrentHashMap<Request, File>();
        flushFiles = new ConcurrentHashMap<Request, File>();
        this.reachability.addObserver(this);
    }

    /**
     * Double-checked locking on the class; the context matters only on the first call, and later
     * callers get the existing instance whatever context they pass.
     */
    public static RequestManager getInstance(final Context context) {
        if (null == instance) {
            synchronized (RequestManager.class) {
                if (null == instance) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drains pendingTasks under the SessionState class lock, the same lock enqueueRequest holds
     * when it adds to the list. The tasks then go to the executor outside the lock, so running
     * them never blocks enqueueRequest.
     */
    public static void runPendingTasks() {
        List<Runnable> tasks = new ArrayList<Runnable>();
        synchronized (SessionState.class) {
            tasks.addAll(pendingTasks);
            pendingTasks.clear();
        }

        Iterator<Runnable> task = tasks.iterator();
        while (task.hasNext()) {
            ThreadPool.getExecutor().execute(task.next());
        }
    }

    /**
     * Only persistent requests are written to disk. A request that is cacheable but not persistent
     * leaves cachedFile null, so it gets no requestFiles entry. A failed write also returns null
     * and adds nothing.
     */
    private void cacheRequest(final Request request) {
        if (request == null) {
            return;
        }

        File cachedFile = null;
        if (request.persistent) {
            cachedFile = this.fileCache.write(null, request.toJson());
        }

        if ((request.persistent || request.cacheable) && cachedFile != null) {
            requestFiles.put(request, cachedFile);
        }
    }

    /**
     * Reports one request outcome to analytics; a missing response or error is recorded as "None".
     * For example, an offline failure logs statuscode "None" with the INTERNET_UNAVAILABLE code.
     */
    private static void trackRequestResult(final Request request, final HttpResponse2 response, final ErrorInfo error, final boolean success) {
        if (request == null) {
            return;
        }

        final String event = "request";
        final String label = success ? "success" : "failure";
        Json.JsonObject requestResult = Json.object(
        Json.entry("endpoint", request.getEndpoint()), 
        Json.entry("statuscode", response == null ? "None" : Integer.valueOf(response.statusCode)), 
        Json.entry("error", error == null ? "None" : error.code), 
        Json.entry("errorDescription", error == null ? "None" : error.description), 
        Json.entry("retryCount", Integer.valueOf(request.retryCount)));
        Analytics2.track("request_manager", event, label, requestResult.toJSONObject());
    }

    /**
     * Replays every request file in the default cache, marking each as persistent before
     * submitting it. Files that read as invalid are left on disk. Any exception stops the loop and
     * is only logged. Runs under the class lock.
     */
    public static synchronized void loadCachedRequests() {
        try {
            FileCache cache = FileCache.getDefault();
            String[] files = cache != null ? cache.listFiles() : null;

            if (files != null && files.length > 0) {
                for (String file : files) {
                    Json.JsonObject fileObject = cache.read(file);
                    if (fileObject.isValid()) {
                        // The file is deleted before the submit, so a later call will not read it
                        // again even if the submit fails.
                        cache.delete(file);
                        Request request = Request.fromJson(fileObject);
                        if (request != null) {
                            request.persistent = true;
                            request.submit();
                        } else {
                            Log2.logWarning("CBRequestManager");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.logError("CBRequestManager");
        }
    }

    public static synchronized boolean isFlushing() {
        return !(flushFiles == null || flushFiles.isEmpty());
    }

    /**
     * Silently ignores a null request: no callback and no tracking.
     */
    protected final void enqueueRequest(final Request request, final Request.RequestCallback callback) {
        if (request != null) {
            // When offline the request fails at once with INTERNET_UNAVAILABLE, but it is cached
            // first so a later flush can retry it. Track events are dropped here with no callback.
            if (!this.reachability.connected) {
                final ErrorInfo error = new ErrorInfo(ErrorInfo.ErrorCode.INTERNET_UNAVAILABLE, null);
                request.inFlight = false;
                if (!request.isTrackEvent()) {
                    if (request.needsCaching) {
                        // Cleared before caching so that a later resubmission of the same request
                        // does not write a second file.
                        request.needsCaching = false;
                        cacheRequest(request);
                    }

                    trackRequestResult(request, null, error, false);
                    if (callback != null) {
                        callback.onFailure(null, request, error);
                    }
                }
            } else {
                // Caching before the send means the request is still on disk if the send fails.
                if (!request.isTrackEvent() && request.needsCaching) {
                    request.needsCaching = false;
                    cacheRequest(request);
                }

                RequestTask requestTask = new RequestTask(request);
                boolean enqueueRequest = false;

                // The state check and the add happen under one lock, so runPendingTasks cannot
                // drain the list between them and leave this task waiting.
                synchronized (SessionState.class) {
                    SessionState.State sessionStatus = SessionState.getState();
                    if (sessionStatus == SessionState.State.PRELOAD || sessionStatus == SessionState.State.LOADING) {
                        pendingTasks.add(requestTask);
                        enqueueRequest = false;
                    } else {
                        enqueueRequest = true;
                    }
                }

                if (enqueueRequest) {
                    ThreadPool.getExecutor().execute(requestTask);
                }
            }
        }
    }

    /**
     * Works in two stages under the instance lock, then arms the timer. The first stage resubmits
     * API requests. If requestFiles holds entries, each one not in flight is resent with
     * retryCount increased by one; if not, the map is rebuilt from disk. The second stage does the
     * same for analytics event files, or discards them when tracking is off.
     */
    public final void flush() {
        String[] files = null;
        synchronized (this) {
            if (requestFiles != null && !requestFiles.isEmpty()) {
                Iterator<Request> iterator = requestFiles.keySet().iterator();

                while (iterator.hasNext()) {
                    Request pending = iterator.next();
                    if (pending != null && !pending.inFlight) {
                        ++pending.retryCount;
                        pending.submitWith(pending.callback);
                    }
                }
            } else {
                // Taken when nothing is tracked in memory. Each readable file becomes a request
                // mapped back to its file. needsCaching is cleared so that submitting it does not
                // write a duplicate file.
                String[] cacheFiles = this.fileCache.listFiles();
                if (cacheFiles != null) {
                    for (int index = 0; index < cacheFiles.length; ++index) {
                        String file = cacheFiles[index];
                        Request request = null;
                        if (!TextUtils.isEmpty(file)) {
                            Json.JsonObject fileObject = this.fileCache.read(file);
                            if (fileObject != null) {
                                request = Request.fromJson(fileObject);
                            }
                        }

                        if (request != null) {
                            requestFiles.put(request, this.fileCache.getFile(file));
                            request.needsCaching = false;
                            ++request.retryCount;
                            request.submitWith(request.callback);
                        }
                    }
                }
            }

            Analytics2 analytics = Analytics2.getInstance();
            // With tracking disabled, pending flush entries are dropped and every cached event is
            // deleted instead of being sent.
            if (!Utils.isTrackingEnabled()) {
                if (flushFiles != null && !flushFiles.isEmpty()) {
                    flushFiles.clear();
                }

                analytics.eventCache.deleteAll();
            } else {
                synchronized (this) {
                    // New event uploads start only when none are outstanding; otherwise the
                    // outstanding ones that are not in flight are resent.
                    if (flushFiles.isEmpty()) {
                        try {
                            FileCache eventCache = analytics.eventCache;
                            if (eventCache != null) {
                                files = eventCache.listFiles();
                            }

                            if (files != null) {
                                for (int i = 0; i < files.length; ++i) {
                                    String file = files[i];
                                    // Files that Analytics2 reports as active are skipped.
                                    if (!Analytics2.isActiveFile(file)) {
                                        Json.JsonObject jsonObject = eventCache.read(file);
                                        if (jsonObject.isValid()) {
                                            new StringBuilder("### Flushing out ").append(file).append("track events from cache to server...");
                                            Log2.logInfo("CBRequestManager");
                                            Request flushRequest = Analytics2.requestFromJson(jsonObject);
                                            // The mapping is stored before submit so that
                                            // handleResponse can find and delete this file once
                                            // the upload succeeds.
                                            flushFiles.put(flushRequest, eventCache.getFile(file));
                                            flushRequest.submit();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log2.logError("CBRequestManager");
                        }
                    } else {
                        Iterator<Request> iterator = flushFiles.keySet().iterator();

                        while (iterator.hasNext()) {
                            Request pending = iterator.next();
                            if (pending != null && !pending.inFlight) {
                                ++pending.retryCount;
                                pending.submitWith(pending.callback);
                            }
                        }
                    }
                }
            }

            // Reached on every path through flush; because the timer is built only when none
            // exists, repeated flushes do not stack timers.
            this.startFlushTimer();
        }
    }

    public final void startFlushTimer() {
        if (this.flushTimer == null) {
            // A countdown of 240000 ms (four minutes) with one-second ticks. onTick does nothing;
            // only onFinish acts, by calling flush.
            this.flushTimer = new CountDownTimer(240000L, 1000L) {
                @Override
                public final void onFinish() {
                    RequestManager.this.flush();
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                }
            }.start();
        }

    }

    /**
     * Nulling the field after cancel lets the next startFlushTimer build a fresh countdown.
     */
    public final void stopFlushTimer() {
        Log2.logInfo("CBRequestManager");
        if (this.flushTimer != null) {
            this.flushTimer.cancel();
            this.flushTimer = null;
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        if (this.flushTimer != null) {
            this.stopFlushTimer();
        }

        this.flush();
    }

    /**
     * Runnable run on the thread pool that fills in a request's common parameters, signs it and
     * hands it to requestQueue.
     */
    final class RequestTask implements Runnable {
        private Request request;

        public RequestTask(final Request request) {
            this.request = request;
        }

        @Override
        public final void run() {
            Context context = Utils.getContext();
            this.request.putBodyParam("app", Utils.getAppId());
            // A build whose product is "sdk" is reported as an emulator model rather than its own
            // model string.
            if ("sdk".equals(Build.PRODUCT)) {
                this.request.putBodyParam("model", "Android Simulator");
            } else {
                this.request.putBodyParam("model", Build.MODEL);
            }
            this.request.putBodyParam("device_type", Build.MANUFACTURER + " " + Build.MODEL);
            this.request.putBodyParam("os", "Android " + Build.VERSION.RELEASE);
            this.request.putBodyParam("country", Locale.getDefault().getCountry());
            this.request.putBodyParam("language", Locale.getDefault().getLanguage());
            this.request.putBodyParam("sdk", "5.1.0");
            // Epoch milliseconds divided by 1000 and cut to an int; for example 123456789 ms gives
            // "123456".
            this.request.putBodyParam("timestamp", String.valueOf(Long.valueOf(new Date().getTime() / 1000L).intValue()));
            // Session count from preferences, 0 when none is stored.
            this.request.putBodyParam("session", Integer.valueOf(SdkInfo.getPreferences().getInt("cbPrefSessionCount", 0)));
            Reachability.getInstance();
            this.request.putBodyParam("reachability", Integer.valueOf(Reachability.getNetworkType()));
            this.request.addContextParams(context);
            this.request.putBodyParam("scale", "" + context.getResources().getDisplayMetrics().density);
            // If the package lookup throws, bundle_id is also skipped because it comes after
            // bundle; the failure is only logged.
            try {
                String packageName = context.getPackageName();
                this.request.putBodyParam("bundle", context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName);
                this.request.putBodyParam("bundle_id", packageName);
            } catch (Exception e) {
                Log2.logError("CBRequest");
            }

            // Carrier details are collected once and shared by all requests
            if (Request.carrierInfo == null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Devices without a phone get an empty carrier object, which is non-null, so the
                // lookup is not repeated.
                if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    String simOperator = telephonyManager.getSimOperator();
                    String countryCode = null;
                    String networkCode = null;
                    if (!TextUtils.isEmpty(simOperator)) {
                        // The SIM operator string is split after three characters; for example
                        // "310260" gives "310" as the country code and "260" as the network code.
                        // An empty string leaves both null.
                        countryCode = simOperator.substring(0, 3);
                        networkCode = simOperator.substring(3);
                    }
                    Request.carrierInfo = Json.object(Json.entry("carrier-name", telephonyManager.getNetworkOperatorName()),
                            Json.entry("mobile-country-code", countryCode), Json.entry("mobile-network-code", networkCode),
                            Json.entry("iso-country-code", telephonyManager.getNetworkCountryIso()),
                            Json.entry("phone-type", Integer.valueOf(telephonyManager.getPhoneType())));
                } else {
                    Request.carrierInfo = Json.JsonObject.empty();
                }
            }
            this.request.putBodyParam("carrier", Request.carrierInfo);
            this.request.putBodyParam("custom_id", Utils.getCustomId());
            this.request.putBodyParam("identity", SessionState.getIdentity());
            SessionState.State state = SessionState.getState();
            // A tracking value of -1 means none, and the parameter is then left out.
            if (state.tracking != -1) {
                this.request.putBodyParam("tracking", Integer.valueOf(state.tracking));
            }

            // The request URL is a fixed base host followed by the request's own path.
            String path = String.format("%s%s", "https://live.chartboost.com", this.request.getPath());
            String appId = Utils.getAppId();
            String appSignature = Utils.getAppSignature();
            // The signature covers the method, path, app signature and full body text, so every
            // putBodyParam must come before this line. A parameter added afterwards would not be
            // part of the signed body.
            String signature = Signer.encode(Signer.digest(String.format(Locale.US, "%s %s\n%s\n%s", this.request.httpMethod, this.request.getPath(), appSignature, this.request.body.toString()).getBytes()));
            this.request.putHeader("X-Chartboost-App", appId);
            this.request.putHeader("X-Chartboost-Signature", signature);
            // Makes sure the map exists before the direct puts below.
            if (this.request.headers == null) {
                this.request.headers = new HashMap<>();
            }
            this.request.headers.put("Accept", "application/json");
            this.request.headers.put("X-Chartboost-Client", SdkInfo.getClientName());
            this.request.headers.put("X-Chartboost-API", "5.1.0");
            this.request.headers.put("X-Chartboost-Client", SdkInfo.getClientName());
            HttpRequest api = new ApiRequest(path, this.request);
            api.retryPolicy = new RetryPolicy(30000, 0, 0.0F);
            // Retries are not done by this queue entry; a failed request is resent by flush.
            RequestManager.this.requestQueue.add(api);
        }

        /**
         * HTTP request that supplies the wrapped Request's body, headers and priority to the queue
         * and passes its parsed outcome back to the Request.
         */
        final class ApiRequest extends HttpRequest {
            private Request request;

            public ApiRequest(final String url, final Request request) {
                super(1, url, null);
                this.request = request;
            }

            /**
             * Calls the callback first, then clears state. A normal request has its cache file
             * deleted, its map entry removed and a success tracked. A track event has its event
             * file deleted, and Analytics2 is told the events were flushed.
             */
            private void handleResponse(final ResponseData responseData) {
                if (this.request.callback != null && responseData != null) {
                    this.request.callback.onSuccess(responseData.body, this.request);
                }

                if (!this.request.isTrackEvent()) {
                    RequestManager.this.fileCache.deleteFile(requestFiles.get(this.request));
                    requestFiles.remove(this.request);
                    RequestManager.trackRequestResult(this.request, responseData.response, null, true);
                } else {
                    Analytics2.getInstance().eventCache.deleteFile(flushFiles.get(this.request));
                    Analytics2.getInstance().onEventsFlushed();
                    Log2.logInfo("CBRequestManager");
                    flushFiles.remove(this.request);
                }

            }

            @Override
            public final String getContentType() {
                return Request.contentType();
            }

            @Override
            protected final Result<ResponseData> parseResponse(final HttpResponse2 response) {
                ErrorInfo error = null;
                Json.JsonObject body = null;
                int statusCode = response.statusCode;

                if (statusCode > 300 || statusCode < 200) {
                    new StringBuilder("Request ").append(this.request.getEndpoint()).append(" failed. Response code: ").append(statusCode);
                    Log2.logFailure("CBRequestManager");
                    error = new ErrorInfo(ErrorInfo.ErrorCode.NETWORK_FAILURE, "Request failed. Response code: " + statusCode + " is not valid ");
                } else {
                    try {
                        byte[] data = response.data;
                        String json = data != null ? new String(data) : null;
                        if (json != null) {
                            body = Json.JsonObject.wrap(new JSONObject(new JSONTokener(json)));
                            JsonSchema.ResponseValidator responseValidator = this.request.validator;
                            new StringBuilder("Request ").append(this.request.getEndpoint()).append(" succeeded. Response code: ").append(statusCode).append(", body: ").append(json);
                            Log2.logDebug("CBRequestManager");
                            int status = body.optInt("status");
                            if (status == 404) {
                                error = new ErrorInfo(ErrorInfo.ErrorCode.HTTP_NOT_FOUND, "404 error from server");
                            } else {
                                StringBuilder errorMsg = new StringBuilder();
                                boolean valid = false;
                                if (responseValidator != null) {
                                    // The validator is given the wrapped raw value, not the
                                    // wrapper object.
                                    valid = responseValidator.validate(body instanceof Json.JsonObject ? body.value : body);
                                    if (!valid) {
                                        errorMsg.append(responseValidator.message != null ? responseValidator.message : responseValidator.describe());
                                    }

                                    if (!valid) {
                                        error = new ErrorInfo(ErrorInfo.ErrorCode.UNEXPECTED_RESPONSE, "Json response failed validation");
                                        new StringBuilder("Json response failed validation: ").append(errorMsg.toString());
                                        Log2.logWarning("CBRequestManager");
                                    }
                                }
                            }
                        } else {
                            error = new ErrorInfo(ErrorInfo.ErrorCode.INVALID_RESPONSE, "Response is not a valid json object");
                        }
                    } catch (Exception e) {
                        error = new ErrorInfo(ErrorInfo.ErrorCode.MISCELLANEOUS, e.getLocalizedMessage());
                    }
                }

                // Success needs both a parsed body and no error; the success result carries a copy
                // of the body.
                return body == null || error != null ? Result.error(new RequestException(error)) : Result.success(new ResponseData(Json.JsonObject.copyOf(body), response));
            }

            @Override
            protected final void deliverResponse(final Object result) {
                this.handleResponse((ResponseData)result);
            }

            @Override
            public final void deliverError(final HttpError error) {
                if (error != null) {
                    ErrorInfo errorInfo = null;
                    if (error instanceof RequestException) {
                        errorInfo = ((RequestException)error).error;
                    } else {
                        errorInfo = new ErrorInfo(ErrorInfo.ErrorCode.NETWORK_FAILURE, error.getMessage());
                    }

                    Json.JsonObject body = Json.JsonObject.EMPTY;

                    try {
                        if (error != null && error.response != null && error.response.data != null && error.response.data.length > 0) {
                            String json = new String(error.response.data);
                            body = Json.JsonObject.parse(json);
                        }
                    } catch (Exception e) {
                        Log2.logException("CBRequestManager");
                    }

                    // An error carrying a 200 response is handled like a success
                    if (error.response == null || error.response.statusCode != 200) {
                        if (RequestTask.this.request.callback != null) {
                            RequestTask.this.request.callback.onFailure(body, RequestTask.this.request, errorInfo);
                        }

                        // A failed normal request is marked not in flight and keeps its
                        // requestFiles entry, so the next flush resends it. A failed track event
                        // leaves flushFiles, so the event files are listed again once no uploads
                        // remain.
                        if (!RequestTask.this.request.isTrackEvent()) {
                            RequestTask.this.request.inFlight = false;
                            RequestManager.trackRequestResult(RequestTask.this.request, error.response, errorInfo, false);
                        } else {
                            flushFiles.remove(RequestTask.this.request);
                        }
                    } else {
                        this.handleResponse(new ResponseData(body, error.response));
                    }
                }

            }

            @Override
            public final byte[] getBody() {
                String body = this.request.body == null ? "" : this.request.body.toString();
                return body.getBytes();
            }

            @Override
            public final HttpRequest.Priority getPriority() {
                return this.request.priority;
            }

            @Override
            public final Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                Iterator iterator = this.request.headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String value = entry.getValue() != null ? entry.getValue().toString() : null;
                    headers.put(entry.getKey(), value);
                }

                return headers;
            }
        }
    }

    /**
     * Carries the ErrorInfo from parseResponse to deliverError through the queue's error path.
     */
    public static final class RequestException extends HttpError {
        private ErrorInfo error;

        public RequestException(final ErrorInfo e) {
            this.error = e;
        }
    }

    /**
     * Pairs the parsed JSON body with the raw HTTP response for handleResponse and the callback.
     */
    public static final class ResponseData {
        Json.JsonObject body;
        HttpResponse2 response;

        public ResponseData(final Json.JsonObject body, final HttpResponse2 response) {
            this.body = body;
            this.response = response;
        }
    }
}
