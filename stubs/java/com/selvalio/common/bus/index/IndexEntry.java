// Stand-in for the streaming SDK's com.selvalio.common.bus.index.IndexEntry (repackaged EventBus SubscriberInfo; not served).
package com.selvalio.common.bus.index;

import com.selvalio.common.bus.HandlerMethod;

public interface IndexEntry {

    IndexEntry superInfo();

    Class subscriberClass();

    IndexEntry lookup();

    HandlerMethod[] handlerMethods();
}
