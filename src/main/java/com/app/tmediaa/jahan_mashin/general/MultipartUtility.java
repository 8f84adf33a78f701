/*
 * Builds a multipart/form-data POST by hand on one HttpURLConnection. The constructor opens the
 * connection and its output stream. addFormField and addFilePart each append one part framed by
 * the boundary. finish writes the closing boundary, checks the status and collects the answer's
 * lines. Calls must come in that order, and nothing can be added after finish because it closes
 * the stream.
 */
package com.app.tmediaa.jahan_mashin.general;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form fields and files as multipart/form-data and returns the answer's lines.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * Made from the current time in milliseconds; the server splits the body at this text, so part
     * contents must not contain it.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        // setDoOutput(true) makes the connection send a body, and HttpURLConnection then uses POST
        // when no method is set.
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every request property must already be set above
        // this line.
        outputStream = httpConn.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        // Each part is "--" plus the boundary, its headers, an empty line, the value, and CRLF.
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
                + "Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED);
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, n);
            }
        }
        // CRLF ends the file's bytes before the next boundary or the closing one.
        write(LINE_FEED);
    }

    /**
     * Ends the request and reads the answer; an HTTP error status throws.
     */
    public List<String> finish() throws IOException {
        // The trailing "--" after the boundary marks the end of the body.
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
        int status = httpConn.getResponseCode();
        // Any status other than 200 throws, including other 2xx codes.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }
        List<String> response = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
            // readLine drops the line endings, so the list holds each line without its terminator.
            for (String line; (line = reader.readLine()) != null; ) {
                response.add(line);
            }
        }
        httpConn.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        // Headers and field values use the constructor's charset; file bytes are copied unchanged.
        outputStream.write(text.getBytes(charset));
    }
}
