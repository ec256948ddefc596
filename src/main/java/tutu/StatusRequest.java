/*
 * Empty class with no members; only its type carries meaning.
 */
package tutu;

public class StatusRequest {
}
