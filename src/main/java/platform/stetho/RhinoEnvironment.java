/*
 * Collects named variables and no-argument functions in insertion order; a repeated name replaces
 * the earlier entry. StethoWrapper reads both maps directly.
 */
package platform.stetho;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RhinoEnvironment {
    Map<String, Object> variables = new LinkedHashMap<>();
    Map<String, Runnable> functions = new LinkedHashMap<>();

    public void addVariable(@NotNull String name, Object variable) {
        variables.put(name, variable);
    }

    public void addFunction(@NotNull String name, @NotNull Runnable function) {
        functions.put(name, function);
    }
}
