/*
 * Marker type with no fields or methods; only its class matters where it is used.
 */
package tutu;

public class PermissionEvent {
}
