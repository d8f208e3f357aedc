package platform.nanoinject;

import java.util.HashMap;
import java.util.Map;

/**
 * The small injector the app registers its services with (instances or providers, keyed by class)
 * and looks them up from. get returns null for a class that was never bound.
 */
public class NanoInject {

    public interface Provider<T> {
        T get();
    }

    public static class Builder {
        private final Map<Class<?>, Provider<?>> bindings = new HashMap<>();

        public <T> Builder bindInstance(Class<T> type, final T instance) {
            bindings.put(type, new Provider<T>() {
                @Override
                public T get() {
                    return instance;
                }
            });
            return this;
        }

        public <T> Builder bindProvider(Class<T> type, Provider<T> provider) {
            bindings.put(type, provider);
            return this;
        }
    }

    private static volatile NanoInject sInstance = new NanoInject(new HashMap<Class<?>, Provider<?>>());

    private final Map<Class<?>, Provider<?>> bindings;

    private NanoInject(Map<Class<?>, Provider<?>> bindings) {
        this.bindings = bindings;
    }

    public static void init(Builder builder) {
        sInstance = new NanoInject(new HashMap<>(builder.bindings));
    }

    public static NanoInject instance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        Provider<?> provider = bindings.get(type);
        return provider == null ? null : (T) provider.get();
    }
}
