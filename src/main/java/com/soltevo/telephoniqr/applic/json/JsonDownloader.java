package com.soltevo.telephoniqr.applic.json;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the more-apps catalogue. When the system property moreapps.host is set, such as
 * http://localhost:8765, it takes the place of the URL's scheme, host and port.
 */
public class JsonDownloader {

    public static String download(String url) throws IOException {
        URL target = new URL(url);
        String host = System.getProperty("moreapps.host");
        if (host != null && host.length() > 0) {
            target = new URL(host + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + target);
            }
            return AssetReader.readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
