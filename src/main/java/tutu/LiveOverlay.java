/*
 * Commands a live screen needs: start and stop the keep-alive stream, query stats, go live, and
 * update room info.
 */
package tutu;

public interface LiveOverlay{
    void startStream();
    void stopStream();
    void queryStatus();
    void startLive(int gameId, int roomId, int definition, String token);
    void updateLiveInfo(int gameId, String gameName, String roomTitle, String quality);
}
