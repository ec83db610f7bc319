package camera;

import java.lang.reflect.Method;

/**
 * A system flashlight service reached by reflection. Nothing on current platforms provides one, so
 * service stays null and the flash is switched through the camera parameters instead.
 */
public final class FlashlightService {

    public static Object service;
    public static Method enableMethod;

    public static Object invoke(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
