/*
 * A class with no members, so only its type carries meaning where it is used.
 */
package tutu;

public class ExitEvent {
}
