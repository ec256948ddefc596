/*
 * Builds an RTMP publish URL by appending signing query parameters to a fixed base.
 */
package tutu;

public class StreamUrls {
    public static final String rtmpBaseUrl = "rtmp://publish-live.example/liveapp/test?";
    public static final String publishStartUrl = "http://api-test.example/service/zhibo/publish_start_ws?";
    /**
     * Each part is added only when non-empty. For example, secret "abc" and time "99" give the
     * base plus "wsSecret=abc&wsTime=99"; a null argument throws.
     */
    public static String buildPublishUrl(String secret, String time) {
        String request = rtmpBaseUrl;
        if (!secret.isEmpty()) {
            request += ("wsSecret=" + secret);
        }
        if (!time.isEmpty()) {
            request += ("&wsTime=" + time);
        }
        return request;
    }
}
