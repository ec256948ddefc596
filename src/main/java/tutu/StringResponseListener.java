/*
 * Callback pair for a request answered with either a string or an error text.
 */
package tutu;

public interface StringResponseListener {
    void onResponse(String response);
    void onErrorResponse(String error);
}
