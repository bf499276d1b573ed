/*
 * Lets JavaScript send HTTP requests through the app's request executor and get the response text
 * back. build copies optional header, query and body maps into a RequestBuilder. request sends it
 * as built, while requestEncrypt and requestEncryptNew first pass it through
 * RequestSigner.signRequest or signRequestV2. Every path answers the callback with a map whose
 * "result" holds the response string, or null on failure. Each call needs a current activity;
 * without one no request is sent and the callback is never invoked.
 */
package tv.douyu.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.RequestBuilder;

import tv.douyu.util.RequestSigner;

public class RequestModule extends ReactContextBaseJavaModule {

    public RequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The method string goes to the RequestBuilder constructor as given. Each map may be null and
     * is then skipped, and all values are read with getString, so they must be strings.
     */
    private RequestBuilder build(String url, String method, ReadableMap headers, ReadableMap querys, ReadableMap
            bodys) {
        RequestBuilder builder = new RequestBuilder(method).setUrl(url);

        if (headers != null) {
            ReadableMapKeySetIterator iterator = headers.keySetIterator();
            String key;

            while (iterator.hasNextKey()) {
                key = iterator.nextKey();
                builder.addHeader(key, headers.getString(key));
            }
        }
        if (querys != null) {
            ReadableMapKeySetIterator iterator = querys.keySetIterator();
            String key;

            while (iterator.hasNextKey()) {
                key = iterator.nextKey();
                builder.addQuery(key, querys.getString(key));
            }
        }
        if (bodys != null) {
            ReadableMapKeySetIterator iterator = bodys.keySetIterator();
            String key;

            while (iterator.hasNextKey()) {
                key = iterator.nextKey();
                builder.addBody(key, bodys.getString(key));
            }
        }

        return builder;
    }

    @Override
    public String getName() {
        return "RequestModule";
    }

    @ReactMethod
    public void request(String url, String method, ReadableMap headers, ReadableMap querys, ReadableMap bodys,
            final Callback callback) {
        Activity activity = getCurrentActivity();

        // With no current activity nothing is sent and the callback never fires, so JavaScript
        // gets no reply.
        if (activity != null) {
            LoaderHelper.makeStringExecutor()
                        .request(build(url, method, headers, querys, bodys))
                        .requestCallback(new IRequestCallback() {
                            @Override
                            public void onFailure() {
                                // Failure is reported only as a null result, so JavaScript tells
                                // it apart from success by checking result for null.
                                respond(null);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                // The cast relies on makeStringExecutor delivering the response as
                                // a String.
                                respond((String) response);
                            }

                            // A helper of this anonymous class, not part of IRequestCallback, that
                            // wraps the result so it can cross the bridge.
                            public void respond(String result) {
                                WritableMap writableMap = Arguments.createMap();

                                writableMap.putString("result", result);
                                callback.invoke(writableMap);
                            }
                        })
                        .execute(activity);
        }
    }

    @ReactMethod
    public void requestEncrypt(String url, String method, ReadableMap headers, ReadableMap querys, ReadableMap
            bodys, final Callback callback) {
        Activity activity = getCurrentActivity();

        if (activity != null) {
            LoaderHelper.makeStringExecutor()
                        .request(RequestSigner.signRequest(build(url, method, headers, querys, bodys)))
                        .requestCallback(new IRequestCallback() {
                            @Override
                            public void onFailure() {
                                respond(null);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                respond((String) response);
                            }

                            public void respond(String result) {
                                WritableMap writableMap = Arguments.createMap();

                                writableMap.putString("result", result);
                                callback.invoke(writableMap);
                            }
                        })
                        .execute(activity);
        }
    }

    @ReactMethod
    public void requestEncryptNew(String url, String method, ReadableMap headers, ReadableMap querys, ReadableMap
            bodys, final Callback callback) {
        Activity activity = getCurrentActivity();

        if (activity != null) {
            LoaderHelper.makeStringExecutor()
                        .request(RequestSigner.signRequestV2(build(url, method, headers, querys, bodys)))
                        .requestCallback(new IRequestCallback() {
                            @Override
                            public void onFailure() {
                                respond(null);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                respond((String) response);
                            }

                            public void respond(String result) {
                                WritableMap writableMap = Arguments.createMap();

                                writableMap.putString("result", result);
                                callback.invoke(writableMap);
                            }
                        })
                        .execute(activity);
        }
    }
}
