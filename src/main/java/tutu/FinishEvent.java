/*
 * Member-less marker type; its class alone identifies it where it is used.
 */
package tutu;

public class FinishEvent {
}
