/*
 * A process-wide, lazily created event bus. register() records a subscriber's public one-argument
 * methods marked InitImpl, and post() calls each one whose parameter type accepts the event.
 * Methods whose InitImpl asks for ThreadMode.MAIN are posted to FlagHolder.mainHandler when post()
 * runs off the main thread, so BrowserApplication must have set that handler. All other methods
 * run at once on the posting thread.
 */
package event;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import app.webview.FlagHolder;

/** A small event bus: posted events reach the subscribers' {@link InitImpl} methods. */
public final class EventHub {
    private static EventHub instance;
    /**
     * Subscribers are keys in a HashMap, so delivery order between subscribers is not registration
     * order, and registering again replaces the method list.
     */
    public final Map<Object, List<Method>> subscriptions = new HashMap<>();

    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(InitImpl.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscriptions.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.remove(subscriber);
    }

    public void post(Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (this) {
            // Delivers from a copy made under the lock, so subscribers may register or unregister
            // during a post, and no lock is held while they run.
            snapshot = new HashMap<>(subscriptions);
        }
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                Runnable call = () -> {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                };
                boolean onMain = Looper.myLooper() == Looper.getMainLooper();
                if (method.getAnnotation(InitImpl.class).threadMode() == ThreadMode.MAIN && !onMain) {
                    FlagHolder.mainHandler.post(call);
                } else {
                    call.run();
                }
            }
        }
    }
}
