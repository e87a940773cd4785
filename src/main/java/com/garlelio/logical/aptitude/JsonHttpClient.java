/*
 * Sends an HTTP GET or POST request with string parameters and returns the reply body as a
 * JSONObject. request first builds a form-encoded string from params. For POST it writes that
 * string as the body; for GET it appends it after a "?". It then reads every line of the reply and
 * parses the joined text. The instance fields hold the state of one call and are reset at its
 * start. A failure while opening or writing clears establishConnection, which skips reading and
 * leaves the result null.
 */
package com.garlelio.logical.aptitude;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends params form-encoded, in the query string for GET or the body for POST, and parses the
 * reply as one JSON object. The result is null unless this request's reply parses.
 */
public class JsonHttpClient
{
    DataOutputStream outputStream;
    StringBuilder responseBuilder;
    StringBuilder queryBuilder;
    URL url;
    HttpURLConnection connection;
    String encoding = "UTF-8";
    JSONObject result = null;
    String postBody;


    public JSONObject request(String requestUrl, String requestMethod, HashMap<String, String> params)
    {
        // Reset on each call so an earlier request's query or result never carries into this one.
        queryBuilder = new StringBuilder();
        responseBuilder = null;
        result = null;
        boolean establishConnection = true;

        boolean first = true;
        // Pairs are joined with "&" in HashMap iteration order, so their order is not fixed; e.g.
        // {q: "a b", n: "2"} may give "q=a+b&n=2", since URLEncoder turns a space into "+".
        for (String key : params.keySet())
        {
            try
            {
                if (!first)
                   queryBuilder.append("&");

                queryBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), encoding));
                Log.d("JSON Input", "result: " + queryBuilder.toString());
            }
            catch (UnsupportedEncodingException e)
            {
                // Clearing the flag skips reading and parsing the reply below, so the call returns
                // null.
                establishConnection = false;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                establishConnection = false;
                e.printStackTrace();
            }

            first = false;
        }
        if(requestMethod.equals("POST"))
        {
            try
            {
                url = new URL(requestUrl);
                connection = (HttpURLConnection)url.openConnection();
                // setDoOutput(true) must be set before connect so that getOutputStream can be used
                // for the body.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", encoding);
                // Times are in milliseconds: 10 s to read and 15 s to connect.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

                postBody = queryBuilder.toString();
                Log.d("JSON POST", "result: " + postBody);
                // writeBytes keeps only the low byte of each char. URLEncoder output is all ASCII,
                // so the percent-encoded UTF-8 passes through unchanged.
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(postBody);
                outputStream.flush();
                outputStream.close();
            }
            catch (UnsupportedEncodingException e)
            {
                establishConnection = false;
                e.printStackTrace();
            }
            catch (IOException e)
            {
                establishConnection = false;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                establishConnection = false;
                e.printStackTrace();
            }
        }
        else if(requestMethod.equals("GET"))
        {
            String fullUrl;
            // Without params the URL is used as given, with no trailing "?".
            if(queryBuilder.length() != 0)
                fullUrl = requestUrl + "?" + queryBuilder.toString();
            else
                fullUrl = requestUrl;

            try
            {
                // request method is GET
                url = new URL(fullUrl);
                connection = (HttpURLConnection)url.openConnection();
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", encoding);
                connection.setConnectTimeout(15000);
                connection.connect();
            }
            catch (IOException e)
            {
                establishConnection = false;
                e.printStackTrace();
            }
        }
        if(establishConnection)
        {
            try
            {
                // read the output from the server
                BufferedInputStream bufferedInStream = new BufferedInputStream(connection.getInputStream());
                // An HTTP error status makes getInputStream throw an IOException, which is caught
                // below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInStream));
                responseBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // readLine drops line breaks, so a reply of "{", "\"a\":1", "}" on three lines
                    // is parsed as {"a":1}. The reader decodes with the platform default charset.
                    responseBuilder.append(line);
                }
                Log.d("JSON Parser", "result: " + responseBuilder.toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            connection.disconnect();
            // responseBuilder is still null if reading failed.
            if (responseBuilder != null)
            {
                try
                {
                    // A reply that is not a single JSON object is logged and leaves result null.
                    result = new JSONObject(responseBuilder.toString());
                } 
                catch (JSONException e) 
                {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
            }
        }
        return result;
    }
}
