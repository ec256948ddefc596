/*
 * Success flag that StartLiveCallback posts after the start-live request.
 */
package tutu;

public  class ResultEvent {
    public boolean success;

    public ResultEvent(boolean success) {
        this.success = success;
    }
}
