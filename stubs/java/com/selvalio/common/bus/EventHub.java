// Stand-in for the streaming SDK's event bus com.selvalio.common.bus.EventHub (repackaged EventBus; not served).
// Also the SDK's common.data.DataSink (same type; CameraCapture's field is typed EventHub).
package com.selvalio.common.bus;

import java.util.ArrayList;
import java.util.List;

public class EventHub {

    public final SubscriberScanner finder = new SubscriberScanner();

    private final List<Object> subscribers = new ArrayList<Object>();
    private final List<HandlerMethod> handlers = new ArrayList<HandlerMethod>();

    public synchronized void subscribe(Object subscriber, HandlerMethod handler) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i) == subscriber && handlers.get(i).method.equals(handler.method)) {
                throw new BusException("Subscriber " + subscriber.getClass() + " already registered to event "
                        + handler.eventType);
            }
        }
        subscribers.add(subscriber);
        handlers.add(handler);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (subscribers.get(i) == subscriber) {
                subscribers.remove(i);
                handlers.remove(i);
            }
        }
    }
}
