/*
 * Builds one shared Retrofit and OkHttp client whose interceptors rewrite each request's query.
 * OkHttp runs application interceptors in the order they were added. The logging interceptor comes
 * first, then tokenInterceptor, which only logs, and then defaultParamsInterceptor, which appends
 * the login token and the Base64 user and device ids. Last, encryptInterceptor folds the whole
 * query, defaults included, into an RSA-encrypted data parameter. Because logging comes first, it
 * prints each request before the later interceptors change it. Callers get the singleton through
 * getInstance and API proxies through create.
 */
package com.brivirix.driver.base.common;

import android.content.Context;
import android.util.Log;

import com.brivirix.driver.App;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    private static volatile ServiceFactory instance;

    private static OkHttpClient okHttpClient;

    private Retrofit retrofit;

    private static Context appContext;

    //默认参数拦截器
    private static Interceptor defaultParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String method = request.method();

            // X-CB-K carries the token as is; X-CB-V and X-CB-U carry the user and device ids
            // Base64-encoded through Base64Util.
            HttpUrl urlWithDefaults = request.url().newBuilder()
                    .addQueryParameter("X-CB-K", App.AppState.getLoginToken())
                    .addQueryParameter("X-CB-V", Base64Util.encode(App.AppState.getUserId()))
                    .addQueryParameter("X-CB-U", Base64Util.encode(App.AppState.getDeviceId())).build();

            Request newRequest = request.newBuilder()
                    .method(method, request.body())
                    .url(urlWithDefaults)
                    .build();

            Log.d("test", newRequest.url().toString() + "<<<<<默认参数>>>>>" + newRequest.url().query());
            return chain.proceed(newRequest);
        }
    };

    //Token验证拦截器
    private static Interceptor tokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String queryParams = request.url().query();

            Log.d("test", url + "<<<<<Token验证>>>>>" + queryParams);

            return chain.proceed(request);
        }
    };

    //参数加密拦截器
    private static Interceptor encryptInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String queryParams = request.url().query();
            Log.d("test", url + "<<<<<参数加密>>>>>" + queryParams);
            // queryParams is not null here, because defaultParamsInterceptor runs earlier and
            // always adds three parameters.
            String args[] = queryParams.split("&");//分隔键值对

            Map<String, String> paramsMap = new HashMap();//存放键值对参数

            for (String arg : args) {
                List<String> keyValue = new ArrayList();
                try {
                    // Splits on the first equals sign only, so a=b=c gives key a and value b=c; an
                    // argument without one gets an empty value. A repeated key keeps its last
                    // value.
                    int index = arg.indexOf("=");
                    String[] kv = index < 0 ? new String[]{arg} : new String[]{arg.substring(0, index), arg.substring(index + 1)};
                    keyValue.addAll(Arrays.asList(kv));
                    if (keyValue.size() == 1) {//空值时
                        keyValue.add("");
                    }
                } catch (Exception e) {
                    Log.e("test", e.toString());
                }
                String key = keyValue.get(0);
                String value = keyValue.get(1);
                paramsMap.put(key, value);
            }
            // Example: the query a=1&b becomes a JSON object with a as 1 and b as an empty string;
            // member order is whatever the HashMap yields.
            String paramsJsonStr = new JSONObject(paramsMap).toString();//获取JSON
            paramsJsonStr = URLEncoder.encode(paramsJsonStr, "utf-8");//对JSON进行URL编码
            Log.d("test", "JSON ====== " + paramsJsonStr);

            try {
                // RsaUtils.encrypt reports failure by returning an empty string, so a failed
                // encryption still sends an empty data parameter rather than reaching the catch
                // below.
                String dataString = RsaUtils.encrypt(paramsJsonStr.getBytes("utf-8"));
                Log.d("test", "加密后的参数：" + dataString);
                dataString = URLEncoder.encode(dataString, "UTF-8");
                Log.d("test", "编码后的参数：" + dataString);
                // data is appended next to the parameters already in the URL, and
                // addQueryParameter encodes it once more.
                HttpUrl encryptedUrl = request.url().newBuilder().addQueryParameter("data", dataString).build();
                Request encryptedRequest = request.newBuilder()
                        .method(request.method(), request.body())
                        .url(encryptedUrl)
                        .build();
                Log.d("test", encryptedRequest.url().toString() + "<<<<<加密后>>>>>" + encryptedRequest.url().query());
                return chain.proceed(encryptedRequest);
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception in this block, the original request is sent without the data
                // parameter.
                return chain.proceed(request);
            }
        }
    };

    /**
     * The OkHttp client is static, so it is built only when no earlier construction has built it;
     * retries on connection failure are enabled.
     */
    private ServiceFactory(Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(tokenInterceptor)
                    .addInterceptor(defaultParamsInterceptor)
                    .addInterceptor(encryptInterceptor)
                    .build();
        }

        if (retrofit == null) {
            // The base URL comes from AppConstants; Gson converts bodies, and the RxJava adapter
            // lets service methods return observables.
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.PrefKeys.getBaseUrl())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
    }

    /**
     * Stores the latest context on every call, but only the first call constructs the instance;
     * later contexts do not change the client or Retrofit.
     */
    public static ServiceFactory getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new ServiceFactory(context);
        }
        return instance;
    }

    /**
     * Every call made through the returned proxy passes through the interceptor chain.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
