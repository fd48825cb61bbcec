/*
 * Keeps one shared OkHttpClient for every upload, so calls reuse its connection pool. uploadFile
 * builds the multipart body, enqueues it and returns at once, leaving the outcome to the callback.
 */
package cn.briroza.yuejian.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OkHttpUtils {

    private static final OkHttpClient mClient = new OkHttpClient();

    /**
     * Posts params and files as multipart/form-data, each file as a part named fileKey; the
     * callback runs on OkHttp's thread.
     */
    public static void uploadFile(String url, String fileKey, MediaType mediaType, Map<String, String> params,
            List<String> paths, Callback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Text fields are added first and then the files, so the parts appear in that order in the
        // body.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (String path : paths) {
            File file = new File(path);
            // Every file goes under the same part name with the one given media type, keeping its
            // own file name.
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        mClient.newCall(request).enqueue(callback);
    }
}
