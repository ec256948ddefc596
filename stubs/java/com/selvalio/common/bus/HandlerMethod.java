// Stand-in for the streaming SDK's com.selvalio.common.bus.HandlerMethod (repackaged EventBus SubscriberMethod; not served).
package com.selvalio.common.bus;

import java.lang.reflect.Method;

public class HandlerMethod {
    public final Method method;
    public final Class eventType;

    public HandlerMethod(Method method, Class eventType) {
        this.method = method;
        this.eventType = eventType;
    }
}
