/*
 * Copies an HTTP response body into a local file in 8 KB chunks and throws IOException on any
 * failure.
 */
package com.alderen.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches remote files for offline reading.
 */
public class FileInputStream {

    /** Saves the body of an HTTP GET of url to file; any failure throws. */
    public static void downloadFile(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A final status other than 200 fails before the file is opened, so an existing
                // file is left unchanged.
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream and may return fewer than 8192 bytes, so only
                // the bytes read are written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs on success and on every thrown exception, releasing the connection either way.
            connection.disconnect();
        }
    }
}
