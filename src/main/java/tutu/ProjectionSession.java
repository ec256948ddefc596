/*
 * Groups a result code, a reason text and a MediaProjection into one value object with public
 * fields.
 */
package tutu;

import android.media.projection.MediaProjection;

public class ProjectionSession {
    public int resultCode;
    public String reason;
    public MediaProjection mediaProjection;

    public ProjectionSession(int resultCode, String reason, MediaProjection projection) {
        this.resultCode = resultCode;
        this.reason = reason;
        this.mediaProjection = projection;
    }
}
