/*
 * A process-wide hook that HttpAgent applies to every RequestParams before sending it. With none
 * installed, or after setModifier(null), currentModifier returns a pass-through that hands back
 * its input unchanged.
 */
package platform.http;

import org.jetbrains.annotations.Nullable;

public abstract class RequestModifier {

    private static RequestModifier dummyModifier = new DummyModifier();

    private static RequestModifier sModifier = null;

    public static void setModifier(@Nullable RequestModifier modifier) {
        sModifier = modifier;
    }

    public static RequestModifier currentModifier() {
        // The static field is read once into a local, so the null check and the return value
        // always agree even if setModifier runs between them.
        RequestModifier modifier = sModifier;
        return modifier == null ? dummyModifier : modifier;
    }

    abstract public RequestParams modify(RequestParams requestParams);

    static class DummyModifier extends RequestModifier {

        private DummyModifier() {
        }

        @Override
        public RequestParams modify(RequestParams requestParams) {
            return requestParams;
        }
    }
}
