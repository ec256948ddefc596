/*
 * Marker class with no state; only its type is meaningful.
 */
package tutu;

public class ShareEvent {
}
