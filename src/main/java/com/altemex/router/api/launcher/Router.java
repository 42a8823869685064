/*
 * Maps route paths to activity or fragment classes, and service types to their instances, in two
 * tables filled at start through register and registerService. A Postcard from build comes back
 * through navigation(Postcard), which makes a fragment or starts an activity. init must run before
 * an unknown path or an activity route is navigated, because both use the stored application.
 */
package com.altemex.router.api.launcher;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altemex.router.api.facade.Postcard;
import com.altemex.router.api.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: one table of paths to activity and fragment classes, set up at start, and the registered
 * services.
 */
public final class Router {
    public static final Router instance = new Router();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Application application;

    private Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance.application = application;
    }

    public Router register(String path, Class<?> target) {
        routes.put(path, target);
        return this;
    }

    public <T> Router registerService(Class<T> type, T service) {
        services.put(type, service);
        return this;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * The cast is unchecked and nothing is thrown here: a type that was never registered gives
     * null, and a wrong instance fails only where the caller uses it.
     */
    public <T> T navigation(Class<? extends T> service) {
        return (T) services.get(service);
    }

    public Object navigation(Postcard postcard) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            Log.w("Router", "no route for " + postcard.getPath());
            // An unknown path shows a short toast with the path, logs a warning and gives null
            // instead of throwing.
            Toast.makeText(application, "找不到页面：" + postcard.getPath(), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Any Fragment subclass is made here, so it needs a no-argument constructor; a failure to
        // make it is rethrown as IllegalStateException.
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.getDeclaredConstructor().newInstance();
                fragment.setArguments(postcard.getExtras());
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + target, e);
            }
        }
        // An activity is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        application.startActivity(new Intent(application, target).putExtras(postcard.getExtras())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return null;
    }

    /**
     * Runs the {@code X$$Router$$Autowired} class that stands beside the target's class.
     */
    public void inject(Object target) {
        try {
            // The class name is the target's name plus the suffix, e.g. com.x.MainActivity becomes
            // com.x.MainActivity$$Router$$Autowired; if that class is absent, the
            // ClassNotFoundException ends up as IllegalStateException.
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$Router$$Autowired");
            ((ISyringe) syringe.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
