/*
 * Empty class with no fields or methods.
 */
package tutu;

public class LiveSession {
}
