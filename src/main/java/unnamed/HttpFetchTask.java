/*
 * Sends a GET to url in the background and buffers the whole response body as UTF-8 text. Back on
 * the UI thread, it hands itself to callback.onFetchComplete, or calls onFetchFailed if anything
 * threw. url and callback must be set before execute. body, response and error are read after
 * completion.
 */
package unnamed;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;

/**
 * <p>
 * Task for fetching ad data via HTTP. Must run on separate thread.
 *
 */
public final class HttpFetchTask extends AsyncTask<Void, Void, Void> {

    public String url;

    FetchCallback callback;
    String body;
    Exception error;
    HttpResponse response;


    @Override
    protected Void doInBackground(Void... params) {

        AndroidHttpClient httpClient =
            AndroidHttpClient.newInstance("BrightRoll Android SDK");
        httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY,
            new HttpHost(ConnRouteParams.NO_HOST));
        HttpGet request = new HttpGet(url);
        try {
            response = httpClient.execute(request);
            // A null response is turned into an exception so it takes the same failure path as a
            // network error.
            if (response == null) {
                throw new Exception("response is null");
            }
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int read = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Bytes are collected one at a time and decoded only once at the end, so multi-byte
            // UTF-8 characters are never split.
            while ((read = stream.read()) != -1) {
                baos.write(read);
            }
            body = baos.toString("UTF8");
        } catch (Exception e) {
            error = e;
            // On any error, the request is aborted and error recorded; body stays null.
            request.abort();
        } finally {
            // The client is closed on both the success and the failure path.
            httpClient.close();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        // Only a thrown exception counts as failure; an HTTP error status with a readable body
        // still reaches onFetchComplete.
        if (error == null) {
            callback.onFetchComplete(this);
        } else {
            error.printStackTrace();
            callback.onFetchFailed();
        }
    }

}
