/*
 * Forwards each live-stream command to the instance from LiveService.getInstance for its context.
 * It passes along a callback that turns the reply into a log line, a toast or an EventBus event.
 * No state is kept beyond the context, which UpdateInfoCallback reads for its toast. startStream
 * begins the socket keep-alive, and stopStream closes the service's streams.
 */
package tutu;

import android.content.Context;

public class LiveControllerImpl implements LiveOverlay {

    Context context;

    public LiveControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startStream() {
        LiveService client = LiveService.getInstance(context);
        client.keepSocketAlive(new KeepAliveCallback(this));
    }

    @Override
    public void stopStream() {
        LiveService.getInstance(context).closeStreams();
    }

    @Override
    public void queryStatus() {
        LiveService client = LiveService.getInstance(context);
        client.queryStats(new StatusCallback(this));
    }

    @Override
    public void startLive(int gameId, int roomId, int definition, String token) {
        LiveService client = LiveService.getInstance(context);
        client.startLive(gameId, roomId, definition, token, new StartLiveCallback(this));
    }

    @Override
    public void updateLiveInfo(int gameId, String gameName, String roomTitle, String quality) {
        LiveService client = LiveService.getInstance(context);
        client.updateLiveInfo(gameId, gameName, roomTitle, quality, new UpdateInfoCallback(this));
    }

}
