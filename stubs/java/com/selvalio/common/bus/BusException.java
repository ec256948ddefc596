// Stand-in for the streaming SDK's com.selvalio.common.bus.BusException (repackaged EventBusException; not served).
package com.selvalio.common.bus;

public class BusException extends RuntimeException {

    public BusException(String message) {
        super(message);
    }
}
