/*
 * Builds a multipart/form-data body in memory for Apache HttpClient. Each addPart appends one
 * delimited part to parts. The closing delimiter is added only when the body is read, by
 * getContentLength, getContent or writeTo, and each of these builds a fresh copy. All parts must
 * be added before the entity is sent, or the reported length and the bytes written can differ.
 */
package com.velmetec.jobmanagement.controllers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data request body. Each part is written into memory when it is added, so a
 * stream given to addPart may be closed right after the call.
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final String LINE_END = "\r\n";
    /**
     * Fixed per instance; the same value goes into the Content-Type header and between the parts.
     */
    private final String boundary = "----EagleEyeBoundary" + System.currentTimeMillis();
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    /**
     * Text field; a null value is sent empty.
     */
    public void addPart(String key, String value) {
        // The value goes out as UTF-8 bytes.
        writePart("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END,
                (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * File field. The stream is read to its end here.
     */
    public void addPart(String key, String fileName, InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            data.write(buffer, 0, count);
        }
        // The type comes from the file name's extension; an unknown one falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        writePart("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + LINE_END
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END, data.toByteArray());
    }

    private void writePart(String headers, byte[] body) {
        // headers already ends with CRLF, so the extra LINE_END here makes the blank line between
        // headers and body. A text part reads: --boundary CRLF, the Content-Disposition line with
        // CRLF, CRLF, the value, CRLF.
        byte[] head = ("--" + boundary + LINE_END + headers + LINE_END).getBytes(StandardCharsets.UTF_8);
        parts.write(head, 0, head.length);
        parts.write(body, 0, body.length);
        parts.write('\r');
        parts.write('\n');
    }

    private byte[] getBody() {
        // The closing delimiter puts -- after the boundary and ends the body.
        byte[] end = ("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream(parts.size() + end.length);
        body.write(parts.toByteArray(), 0, parts.size());
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because the bytes are held in memory and every read rebuilds them.
        return true;
    }

    @Override
    public long getContentLength() {
        // Builds the whole body to count it; nothing is cached between calls.
        return getBody().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(getBody());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(getBody());
        outStream.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
