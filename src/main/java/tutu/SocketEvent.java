/*
 * Class without members, identified only by its type.
 */
package tutu;

public class SocketEvent {
}
