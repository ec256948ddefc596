/*
 * Member-less type; its class alone is the signal where it is used.
 */
package tutu;

public class ScreenCaptureEvent {
}
