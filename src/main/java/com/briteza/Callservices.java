/*
 * Builds a form-encoded POST body from a method name and parallel key and value lists, sends it to
 * the given URL over HttpURLConnection, and reads the whole reply into a UTF-8 string. Any
 * exception along the way, including an HTTP error status raised by getInputStream, makes the call
 * return null instead.
 */
package com.briteza;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Calls the card web service.
 */
public class Callservices {

    /**
     * POSTs method and each key=value pair, form-encoded, to url. Returns the answer's body, or
     * null when the service can't be reached.
     */
    public String CallServices(Context context, String url, String method, ArrayList<String> key,
            ArrayList<String> value) {
        try {
            // Every part is URL-encoded as UTF-8, so spaces become plus signs: method "get list"
            // with key id and value "a b" gives method=get+list&id=a+b.
            StringBuilder body = new StringBuilder("method=" + URLEncoder.encode(method, "UTF-8"));
            // Walks the indexes of key, so value must hold at least as many entries; a shorter
            // value throws inside the try, and the call returns null.
            for (int i = 0; i < key.size(); i++) {
                body.append('&').append(URLEncoder.encode(key.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value.get(i), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Turning output on makes HttpURLConnection send the body as a POST rather than a GET.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = con.getInputStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                res.write(buf, 0, n);
            }
            in.close();
            return res.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
