package cn.lorriren.utils;

import android.os.Looper;

/**
 * Simple static methods to be called at the start of your own methods
 * to verify correct arguments and state.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Compares the calling thread's Looper with the main one. A background thread without a Looper
     * has null, so it fails here. The exception type is IllegalArgumentException, not
     * IllegalStateException, and callers catching it must match that type.
     */
    public static void checkOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("must be called on main thread");
        }
    }

    /**
     * Any thread other than the main thread passes, including threads that have no Looper.
     */
    public static void checkOnAsyncThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("must be called on async thread");
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        // Returns the reference so the check can wrap an assignment, e.g. this.x =
        // checkNotNull(x).
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @param errorMessageTemplate a template for the exception message should the
     * check fail. The message is formed by replacing the '%s'
     * placeholder in the template with an argument. These are matched by
     * position - the first argument is substituted for the first '%s'
     * placeholder, etc.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf(Object)}.
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference,
                                               String errorMessageTemplate,
                                               Object... errorMessageArgs) {
        // The message is formatted only on failure, so passing calls pay no formatting cost.
        if (reference == null) {
            // If either of these parameters is null, the right thing happens anyway
            throw new NullPointerException(String.format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the
     * calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the
     * calling method.
     *
     * @param expression a boolean expression
     * @param errorMessageTemplate a template for the exception message should the
     * check fail. The message is formed by replacing the '%s'
     * placeholder in the template with an argument. These are matched by
     * position - the first argument is substituted for the first '%s'
     * placeholder, etc.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf(Object)}.
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression,
            String errorMessageTemplate,
                                     Object... errorMessageArgs) {
        // The number of '%s' placeholders must match the args. A missing argument makes
        // String.format throw MissingFormatArgumentException instead of the intended exception.
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Ensures that a string reference passed as a parameter to the calling method
     * is not blank (meaning it is not null and not empty after removing
     * whitespace characters from both ends).
     *
     * @param value string to check
     * @param errorMessage error message
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf(Object)}.
     * @return trimmed string (has no leading or tailing whitespace)
     * @throws NullPointerException if {@code value} is null
     * @throws IllegalArgumentException if {@code value} is empty or blank
     */

    public static String checkNotNullOrBlank(String value,
            String errorMessage,
                                             Object... errorMessageArgs) {
        // Null fails here with NullPointerException before trim is reached. Both failure cases use
        // the same message and args.
        checkNotNull(value, errorMessage, errorMessageArgs);
        // trim strips characters up to and including space from both ends, e.g. "  ab \n" becomes
        // "ab". The trimmed value is what gets returned.
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException(String.format(errorMessage, errorMessageArgs));
        }
        return trimmed;
    }

    /**
     * Ensures the truth of an expression involving the state of the calling
     * instance, but not involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessageTemplate a template for the exception message should the
     * check fail. The message is formed by replacing the '%s'
     * placeholder in the template with an argument. These are matched by
     * position - the first argument is substituted for the first '%s'
     * placeholder, etc.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf(Object)}.
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression,
            String errorMessageTemplate,
                                  Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

}
