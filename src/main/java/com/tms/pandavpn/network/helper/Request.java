/*
 * Wraps each backend API call: builds a JSON body from key/value pairs, sends it with OkGoHttp's
 * shared client to a server address, and parses the reply envelope on the main thread. Each public
 * method picks a path and a Results object. Results subclasses unwrap the data field differently
 * and may save values to the session before onSuccess sees them. loading() runs synchronously on
 * the caller's thread before anything is sent, and every later callback is posted to the main
 * looper.
 */
package com.tms.pandavpn.network.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's API calls. Each answers {"code":0,"msg":"ok","data":...}; a code other than 0 is a
 * refusal, shown as a toast. loading() runs before the call, onSuccess/onFailed on the main thread.
 */
public class Request {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final SessionManager sessionManager;

    public interface OnRequestCallback {
        void loading();

        void onSuccess(@Nullable Object... results);

        void onFailed(@Nullable Throwable e);
    }

    /**
     * Turns the envelope's data into the callback's results; runs on the main thread.
     */
    private class Results {
        /**
         * A JSONArray becomes a List<JSONObject> as the single result. Anything else, including
         * null when data is absent, is passed on unchanged. A non-object array element throws
         * JSONException, which send reports as a bad answer.
         */
        Object[] of(Object data) throws JSONException {
            return new Object[]{data instanceof JSONArray ? list((JSONArray) data) : data};
        }
    }

    public Request(Context context) {
        this.context = context;
        this.sessionManager = new SessionManager(context);
    }

    public void checkIPAddress(String ip, OnRequestCallback callback) {
        // Unlike every other call, this one targets the given ip rather than the stored one, and
        // it uses GET because the body is null.
        send(ip, "/api/check", null, new Results(), callback);
    }

    public void activateUser(String uuid, OnRequestCallback callback) {
        call("/api/user", body("uuid", uuid), new Results(), callback);
    }

    public void login(String password, String email, OnRequestCallback callback) {
        call("/api/login", body("email", email, "password", password), new Results() {
            @Override
            Object[] of(Object data) throws JSONException {
                // Saving inside of() stores the uuid before onSuccess runs; a reply without a uuid
                // throws JSONException, so the callback gets onFailed instead.
                sessionManager.save("uuid", ((JSONObject) data).getString("uuid"));
                return super.of(data);
            }
        }, callback);
    }

    public void getVerificationCode(String email, OnRequestCallback callback) {
        call("/api/code", body("email", email), new Results(), callback);
    }

    public void bindEmail(String code, String email, String password, OnRequestCallback callback) {
        // The uuid is read from the session at call time rather than passed in.
        call("/api/bind", body("uuid", sessionManager.getString("uuid"), "email", email, "password", password, "code", code), new Results(), callback);
    }

    public void resetPassword(String email, String code, String password, OnRequestCallback callback) {
        call("/api/reset", body("email", email, "code", code, "password", password), new Results(), callback);
    }

    public void changePassword(String uuid, String oldPassword, String newPassword, OnRequestCallback callback) {
        call("/api/password", body("uuid", uuid, "old_password", oldPassword, "new_password", newPassword), new Results(), callback);
    }

    /**
     * A null body makes send issue a GET; this call, getGoodsInfo, paymentInterface and
     * checkIPAddress are the only GETs.
     */
    public void getLines(OnRequestCallback callback) {
        call("/api/lines", null, new Results(), callback);
    }

    public void getLineConfig(String type, String area_code, final String area_name, OnRequestCallback callback) {
        JSONObject body = body("uuid", sessionManager.getString("uuid"), "type", type, "area_code", area_code, "area_name", area_name);
        call("/api/line", body, new Results() {
            @Override
            Object[] of(Object data) throws JSONException {
                // Both values are saved before onSuccess runs, with the data kept as its JSON text
                // through String.valueOf.
                sessionManager.save("line_config", String.valueOf(data));
                sessionManager.save("area_name", area_name);
                return super.of(data);
            }
        }, callback);
    }

    public void getGoodsInfo(OnRequestCallback callback) {
        call("/api/goods", null, new Results(), callback);
    }

    public void paymentInterface(OnRequestCallback callback) {
        call("/api/payments", null, new Results() {
            @Override
            Object[] of(Object data) throws JSONException {
                JSONObject object = (JSONObject) data;
                // Gives two String arrays, images then payments, as separate results; data that is
                // not an object fails the cast, and send reports that as a bad answer.
                return new Object[]{strings(object.getJSONArray("images")), strings(object.getJSONArray("payments"))};
            }
        }, callback);
    }

    public void paymentGateway(String payments, String uuid, String goods_name, String price, String goods_id, OnRequestCallback callback) {
        JSONObject body = body("payments", payments, "uuid", uuid, "goods_name", goods_name, "price", price, "goods_id", goods_id);
        call("/api/order", body, new Results() {
            @Override
            Object[] of(Object data) throws JSONException {
                // Only the url field is handed on, as the sole result.
                return new Object[]{((JSONObject) data).getString("url")};
            }
        }, callback);
    }

    public void getToken(String uuid, OnRequestCallback callback) {
        call("/api/token", body("uuid", uuid), new Results() {
            @Override
            Object[] of(Object data) throws JSONException {
                String token = ((JSONObject) data).getString("token");
                // The token is stored and also returned as the only result.
                sessionManager.save("token", token);
                return new Object[]{token};
            }
        }, callback);
    }

    public void googlePay(String purchaseToken, String goods_id, String productId, String packageName, String uuid, OnRequestCallback callback) {
        JSONObject body = body("purchase_token", purchaseToken, "goods_id", goods_id, "product_id", productId, "package_name", packageName, "uuid", uuid);
        call("/api/googlepay", body, new Results(), callback);
    }

    public void getPurchaseHistory(String uuid, OnRequestCallback callback) {
        call("/api/orders", body("uuid", uuid), new Results(), callback);
    }

    public void feedback(String uuid, String content, OnRequestCallback callback) {
        call("/api/feedback", body("uuid", uuid, "content", content), new Results(), callback);
    }

    public void redeem(String uuid, String code, OnRequestCallback callback) {
        call("/api/redeem", body("uuid", uuid, "code", code), new Results(), callback);
    }

    private void call(String path, @Nullable JSONObject body, Results results, OnRequestCallback callback) {
        // Reads the server address from the session on every call, so a changed address applies
        // from the next request.
        send(sessionManager.getIPAddress(), path, body, results, callback);
    }

    /**
     * To http://ip/path: GET when body is null, else a POST of the JSON body.
     */
    private void send(String ip, String path, @Nullable JSONObject body, final Results results, final OnRequestCallback callback) {
        // Runs before the address check, so even a call that fails at once sees loading() first.
        callback.loading();
        // A missing address fails through fail(), which still posts onFailed to the main thread
        // rather than calling it inline.
        if (ip == null || ip.isEmpty()) {
            fail(callback, new IOException("No server address"));
            return;
        }
        // Always plain http; ip is placed as-is before the path, so it may carry a port.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url("http://" + ip + path);
        // Without a body the builder keeps its default GET.
        if (body != null) request.post(RequestBody.create(JSON, body.toString()));
        OkGoHttp.CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                // The status and text are captured and the response closed here, before the hop to
                // the main thread.
                final String text = response.body() != null ? response.body().string() : "";
                response.close();
                OkGoHttp.onMain(new Runnable() {
                    @Override
                    public void run() {
                        Object[] values;
                        try {
                            JSONObject envelope = new JSONObject(text);
                            // A missing code counts as -1, so only code 0 succeeds. Any other code
                            // is a refusal whose msg, or "HTTP " plus the status when msg is
                            // absent, is toasted and passed to onFailed. For example,
                            // {"code":3,"msg":"Wrong password"} toasts "Wrong password". The HTTP
                            // status itself only appears in messages.
                            if (envelope.optInt("code", -1) != 0) {
                                String msg = envelope.optString("msg", "HTTP " + status);
                                Utils.showToast(context, msg);
                                callback.onFailed(new Exception(msg));
                                return;
                            }
                            values = results.of(envelope.opt("data"));
                        } catch (JSONException | ClassCastException e) {
                            // Non-JSON text, or data that a Results subclass casts to the wrong
                            // type or finds a field missing in, ends here with no toast.
                            callback.onFailed(new IOException("HTTP " + status + ": bad answer", e));
                            return;
                        }
                        // Called outside the try, so an exception thrown by onSuccess is not
                        // turned into onFailed.
                        callback.onSuccess(values);
                    }
                });
            }
        });
    }

    private static void fail(final OnRequestCallback callback, final Throwable e) {
        OkGoHttp.onMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException. JSONObject.put removes the key for a null value,
     * so null arguments are left out of the body.
     */
    private static JSONObject body(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * getJSONObject throws JSONException for any element that is not an object.
     */
    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    /**
     * getString coerces non-string elements such as numbers to their text.
     */
    private static String[] strings(JSONArray array) throws JSONException {
        String[] strings = new String[array.length()];
        for (int i = 0; i < array.length(); i++) strings[i] = array.getString(i);
        return strings;
    }
}
