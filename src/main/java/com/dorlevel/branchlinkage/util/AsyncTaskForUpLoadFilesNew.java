/*
 * Uploads form fields and files in one multipart POST on a background thread and hands the reply
 * back through a Message. doInBackground writes each params entry as a text part, then streams
 * each Photo file from its path as a binary part named fileKey, and closes the body with the end
 * boundary. It reads the reply only on HTTP 200. onPostExecute then runs on the main thread and
 * delivers the Base to the Message's handler. params and files must not be null, since both are
 * iterated.
 */
package com.dorlevel.branchlinkage.util;

import android.os.AsyncTask;
import android.os.Message;

import com.dorlevel.branchlinkage.main.pojo.Photo;
import com.dorlevel.branchlinkage.net.Base;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 上传文件：参数和每个文件以 multipart/form-data 提交，文件的字段名为 fileKey；
 * 回复解析为 Base，作为 msg.obj 发出
 */
public class AsyncTaskForUpLoadFilesNew extends AsyncTask<Void, Void, Base> {
    /**
     * Must match the boundary declared in the Content-Type header and must not occur inside any
     * part.
     */
    private static final String BOUNDARY = "----BranchLinkageBoundary";
    private static final String LINE_END = "\r\n";
    private final String url;
    private final Map<String, String> params;
    private final List<Photo> files;
    private final String fileKey;
    private final Message msg;

    public AsyncTaskForUpLoadFilesNew(String url, Map<String, String> params, List<Photo> files,
                                      String fileKey, Message msg) {
        this.url = url;
        this.params = params;
        this.files = files;
        this.fileKey = fileKey;
        this.msg = msg;
    }

    @Override
    protected Base doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(Constant.TIMEOUT);
            connection.setReadTimeout(Constant.TIMEOUT);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is the dashed boundary line, a Content-Disposition line naming
                // the field, an empty line, then the value, each ended by CRLF; e.g. uid=7 gives
                // name="uid" followed by a blank line and 7.
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            for (Photo photo : files) {
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + photo.fileName + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(photo.filePath);
                byte[] buffer = new byte[8192];
                int len;
                // Copies the file in 8 KB chunks, so a whole photo never sits in memory.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // The CRLF after the file bytes ends the part before the next boundary line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary carries two trailing dashes, which tells the server that no
            // more parts follow.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.close();
            Base base = new Base();
            // getResponseCode completes the request and waits for the status.
            base.responseCode = connection.getResponseCode();
            if (base.responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    content.write(buffer, 0, len);
                }
                in.close();
                CommonTools.log("上传返回" + content.toString("UTF-8"));
                // The parsed object replaces the one holding the status code; CommonTools.gson
                // fills only fields marked @Expose.
                base = CommonTools.gson.fromJson(content.toString("UTF-8"), Base.class);
            }
            // On any status other than 200, the returned Base carries only the status code.
            return base;
        } catch (Exception e) {
            CommonTools.log("upload failed", e);
            // Failures during connect, write or read yield a fresh Base, so the handler still
            // receives an object on this path.
            return new Base();
        } finally {
            if (connection != null) {
                // Runs on success and on failure, releasing the connection in both cases.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Base base) {
        // With a null msg the result is dropped; sendToTarget delivers to the Handler the Message
        // was obtained for.
        if (msg != null) {
            msg.obj = base;
            msg.sendToTarget();
        }
    }
}
