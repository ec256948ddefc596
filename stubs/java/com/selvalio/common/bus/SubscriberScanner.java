// Stand-in for the streaming SDK's com.selvalio.common.bus.SubscriberScanner
// (repackaged EventBus SubscriberMethodFinder; not served): finds public @Subscribe methods by reflection.
package com.selvalio.common.bus;

import com.selvalio.common.annotations.Subscribe;
import com.selvalio.common.bus.index.IndexEntry;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriberScanner {

    public static final Map CACHE = new ConcurrentHashMap();

    public boolean ignoreIndex;
    public List indexes;

    public void scanByReflection(ScanState state) {
        for (Method method : state.clazz.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isAbstract(modifiers)
                    || method.getAnnotation(Subscribe.class) == null) {
                continue;
            }
            Class[] params = method.getParameterTypes();
            if (params.length != 1) {
                // Always throws on a wrong parameter count, whereas EventBus throws only under
                // strict method verification and otherwise skips the method.
                throw new BusException("@Subscribe method " + method + " must have exactly 1 parameter but has " + params.length);
            }
            if (state.checkAdd(method, params[0])) {
                state.methods.add(new HandlerMethod(method, params[0]));
            }
        }
    }

    /**
     * Always builds a new state, and collectAndRecycle only clears it, whereas EventBus reuses
     * states from a small pool.
     */
    public static ScanState obtainState() {
        return new ScanState();
    }

    public static List collectAndRecycle(ScanState state) {
        List methods = new ArrayList(state.methods);
        state.methods.clear();
        state.signatures.clear();
        state.clazz = null;
        state.info = null;
        return methods;
    }

    public static class ScanState {
        public Class clazz;
        public IndexEntry info;
        public final List methods = new ArrayList();
        final Set<String> signatures = new HashSet<String>();

        public void init(Class subscriberClass) {
            clazz = subscriberClass;
            info = null;
        }

        /** false when a subclass already declared a handler with the same name and event type */
        public boolean checkAdd(Method method, Class eventType) {
            return signatures.add(method.getName() + '>' + eventType.getName());
        }

        public void moveToSuperclass() {
            clazz = clazz.getSuperclass();
            if (clazz != null) {
                String name = clazz.getName();
                if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                    clazz = null;
                }
            }
        }
    }
}
