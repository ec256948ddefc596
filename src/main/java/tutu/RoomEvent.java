/*
 * Event with a room address; the empty constructor leaves room null to signal a failure.
 */
package tutu;

public class RoomEvent {
    public RoomAddress room;

    public RoomEvent(RoomAddress room) {
        this.room = room;
    }

    public RoomEvent() {
    }
}
