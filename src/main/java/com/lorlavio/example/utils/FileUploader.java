/*
 * Sends files to one of several APIInterface multipart endpoints, one request per file and
 * strictly one after another. Each public method builds its form values into text parts once and
 * wraps the matching API call in a PartCall. upload checks the files, sums their sizes and hands
 * off to uploadNext, which starts the next file only from the previous file's successful response.
 * Per-file and overall progress come from ProgressRequestBody and are posted to the main thread.
 * The first failed or empty response calls onError, and no later file is sent.
 */
package com.lorlavio.example.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads files one after another through APIInterface's multipart calls, telling the callback the progress
 * and, at the end, the server's answer for each file (as JSON text).
 * The server passed in by callers is the app's API server, which APIClient already points at.
 */
public class FileUploader {

    /**
     * onProgressUpdate receives the current file's percent, the percent across all files and the
     * 1-based file number. onFinish gets one JSON string per file, in the order of the files
     * array.
     */
    public interface FileUploaderCallback {
        void onError();

        void onFinish(String[] responses);

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);
    }

    /** Makes the upload call for one file part. */
    private interface PartCall {
        /**
         * The form parts captured by each implementation are built once and reused for every
         * file's request.
         */
        Call<JsonElement> create(APIInterface api, String token, MultipartBody.Part part);
    }

    /**
     * Request bodies are written on OkHttp's own threads, so progress is posted through this
     * handler to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void uploadAssignment(String server, int type, String fileKey, File[] files, FileUploaderCallback callback) {
        final RequestBody typeBody = text(String.valueOf(type));
        upload(fileKey, files, callback, (api, token, part) -> api.uploadAssignment(token, part, typeBody));
    }

    public void uploadAssignmentStudent(String server, int type, String fileKey, File[] files, FileUploaderCallback callback) {
        final RequestBody typeBody = text(String.valueOf(type));
        upload(fileKey, files, callback, (api, token, part) -> api.uploadAssignmentStudent(token, part, typeBody));
    }

    public void uploadSyllabus(String server, String name, String fileKey, File[] files, FileUploaderCallback callback) {
        final RequestBody nameBody = text(name);
        upload(fileKey, files, callback, (api, token, part) -> api.uploadSyllabus(token, part, nameBody));
    }

    public void uploadEBook(String server, String name, String fileKey, File[] files, FileUploaderCallback callback) {
        final RequestBody nameBody = text(name);
        upload(fileKey, files, callback, (api, token, part) -> api.uploadEbook(token, part, nameBody));
    }

    /** Study material; with a month (a monthly batch) it goes to that month and year. */
    public void uploadFiles(boolean free, String server, String subjectId, String chapterId, int type, String batchId,
                            String name, String fileKey, String month, String year, String attempts,
                            File[] files, FileUploaderCallback callback) {
        final RequestBody sid = text(subjectId);
        final RequestBody cid = text(chapterId);
        final RequestBody typeBody = text(String.valueOf(type));
        final RequestBody bid = text(batchId);
        final RequestBody nameBody = text(name);
        final RequestBody freeBody = text(String.valueOf(free));
        final RequestBody attemptsBody = text(attempts);
        // A non-empty month selects the endpoint that also takes month and year; a null year is
        // then sent as an empty part.
        if (month != null && !month.isEmpty()) {
            final RequestBody monthBody = text(month);
            final RequestBody yearBody = text(year);
            upload(fileKey, files, callback, (api, token, part) -> api.studymaterialuploadSubs(token, part, sid, cid,
                    typeBody, bid, nameBody, freeBody, monthBody, yearBody, attemptsBody));
        } else {
            upload(fileKey, files, callback, (api, token, part) -> api.studymaterialupload(token, part, sid, cid,
                    typeBody, bid, nameBody, freeBody, attemptsBody));
        }
    }

    private static RequestBody text(String value) {
        // Null becomes an empty text part instead of reaching RequestBody.create.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private void upload(String fileKey, File[] files, FileUploaderCallback callback, PartCall partCall) {
        try {
            // Nothing to send is reported as an error at once, on the caller's thread, with no
            // request made.
            if (files == null || files.length == 0) {
                callback.onError();
                return;
            }
            long total = 0;
            for (File file : files) {
                // Total bytes across all files; a file that does not exist has length 0.
                total += file.length();
            }
            // Math.max keeps the total at least 1, so the overall percent never divides by zero
            // when every file is empty.
            uploadNext(APIClient.getClient().create(APIInterface.class), fileKey, files, 0, 0, Math.max(1, total),
                    new String[files.length], callback, partCall);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    private void uploadNext(final APIInterface api, final String fileKey, final File[] files, final int index,
                            final long doneBefore, final long total, final String[] responses,
                            final FileUploaderCallback callback, final PartCall partCall) {
        // Reached only after every file got a successful response, so each slot of responses is
        // filled.
        if (index >= files.length) {
            callback.onFinish(responses);
            return;
        }
        final File file = files[index];
        // A one-element array so the progress lambda can update it. Posting only when the file's
        // percent changes limits main-thread posts to about one per percent.
        final int[] lastPercent = {-1};
        ProgressRequestBody body = new ProgressRequestBody(file, (written, length) -> {
            final int current = (int) (100 * written / Math.max(1, length));
            // E.g. with files of 300 and 700 bytes (total 1000), 350 bytes into the second file:
            // current = 100*350/700 = 50 and overall = 100*(300+350)/1000 = 65.
            final int overall = (int) (100 * (doneBefore + written) / total);
            if (current != lastPercent[0]) {
                lastPercent[0] = current;
                mainHandler.post(() -> callback.onProgressUpdate(current, overall, index + 1));
            }
        });
        MultipartBody.Part part = MultipartBody.Part.createFormData(fileKey, file.getName(), body);
        partCall.create(api, Config.getJwtToken(), part).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful() && response.body() != null) {
                    responses[index] = response.body().toString();
                    // Recursing from the response callback is what keeps the uploads in sequence.
                    // doneBefore grows by this file's size so the next file's overall percent
                    // starts from there.
                    uploadNext(api, fileKey, files, index + 1, doneBefore + file.length(), total, responses, callback, partCall);
                } else {
                    // An unsuccessful code or an empty body stops the chain, and the responses
                    // collected so far are not passed on.
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                callback.onError();
            }
        });
    }

    private interface ProgressListener {
        void onProgress(long written, long length);
    }

    /** A file's request body that reports how much of it has been written. */
    private static class ProgressRequestBody extends RequestBody {

        private final File file;
        private final ProgressListener listener;

        ProgressRequestBody(File file, ProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            // Guessed from the file name's extension, falling back to a generic binary type.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            // A known length lets the multipart body state its size up front.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length and the counter are set afresh on each writeTo call, so if the body is
            // written again, progress starts from zero.
            long length = file.length();
            byte[] buffer = new byte[8192];
            long written = 0;
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    // Reported after every chunk of up to 8192 bytes, with the running total.
                    listener.onProgress(written, length);
                }
            }
        }
    }
}
