package tutu;

public interface LiveOverlay{
    void startStream();
    void stopStream();
    void queryStatus();
    void startLive(int gameId, int orientation, int definition, String screenType);
    void updateLiveInfo(int gameId, String gameName, String roomTitle, String quality);
}
