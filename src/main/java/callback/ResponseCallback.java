/*
 * A single callback that receives either a response body or a failure.
 */
package callback;

/**
 * Answer of an HttpRequest: the body and null, or "" and the error.
 */
public interface ResponseCallback {
    void onResponse(String content, Throwable error);
}
