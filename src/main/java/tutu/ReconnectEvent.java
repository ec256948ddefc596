/*
 * Empty type used only for its class identity.
 */
package tutu;

public class ReconnectEvent {
}
