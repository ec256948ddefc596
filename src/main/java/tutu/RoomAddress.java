/*
 * Holds the room id, host and ports that RoomAddressCallback decodes.
 */
package tutu;

public class RoomAddress {
    public int roomId;
    public String host;
    public short[] ports;
}
