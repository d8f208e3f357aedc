/*
 * Declares the HTTP contract that the deep-link code calls, and supplies DEFAULT, an
 * implementation built on HttpURLConnection. Both request methods in DEFAULT follow the same
 * steps. They parse the URL, open a connection with a 5000 ms connect timeout and send the
 * request. They turn the body of a 200 response into a String through inputStream2String. Any
 * other status, and any exception, which is printed and swallowed, gives the caller null instead
 * of a thrown error.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public interface INetwork {

    /**
     * Shared stateless instance. A null result does not tell the caller whether the server sent a
     * non-200 status or the request failed.
     */
    INetwork DEFAULT = new INetwork() {

        // A fixed 5000 ms connect timeout is set, and a positive timeoutMs is used as the read
        // timeout. The response body is read only when the status is exactly 200.
        @Override
        public String get(String url, Map<String, String> params, boolean encrypted, long timeoutMs) throws Exception {
            URL connURL = null;
            try {
                connURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            String response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) connURL.openConnection();
                connection.setConnectTimeout(5000);
                if (timeoutMs > 0) {
                    // Clamped because setReadTimeout takes an int. For example, timeoutMs 60000
                    // becomes a 60 s read timeout, while 0 or a negative value keeps the
                    // connection's default.
                    connection.setReadTimeout((int) Math.min(timeoutMs, Integer.MAX_VALUE));
                }
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == 200) {
                    InputStream is = connection.getInputStream();
                    response = inputStream2String(is);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public String post(String url, byte[] contentBody, boolean encrypted, String contentType, boolean useDomain) throws Exception {
            URL connURL = null;
            try {
                connURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            String response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) connURL.openConnection();
                connection.setConnectTimeout(5000);
                // Output must be enabled before getOutputStream is called, and input must be
                // enabled to read the reply.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);

                connection.setInstanceFollowRedirects(true);
                // The method and headers must be set before connect(), since they cannot change
                // once connected. The body is written afterwards.
                connection.connect();

                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(contentBody);
                out.flush();
                // Closing the stream finishes the request body before getResponseCode waits for
                // the reply.
                out.close();

                if (connection.getResponseCode() == 200) {
                    InputStream is = connection.getInputStream();
                    response = inputStream2String(is);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public String post(String url, Map<String, String> params, boolean encrypted) throws Exception {
            return null;
        }

        // Copies the stream byte by byte into a buffer. ByteArrayOutputStream.toString() then
        // decodes it with the platform default charset.
        public String inputStream2String(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = -1;
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            return out.toString();
        }
    };

    String get(String url, Map<String, String> params, boolean encrypt, long timeoutMs) throws Exception;

    /**
     * Sends contentBody unchanged, labelled with the given Content-Type header.
     */
    String post(String url, byte[] contentBody, boolean encrypt, String contentType, boolean useDomain) throws Exception;

    String post(String url, Map<String, String> params, boolean encrypt) throws Exception;
}
