/*
 * Receives an HttpFetchTask's outcome: the finished task on success, otherwise a failure.
 */
package unnamed;

public interface FetchCallback {

    void onFetchComplete(HttpFetchTask task);


    void onFetchFailed();

}
