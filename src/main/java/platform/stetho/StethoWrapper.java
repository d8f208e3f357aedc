/*
 * Starts Stetho with a JavaScript console preloaded from a RhinoEnvironment, taking the
 * Application context from NanoInject. Each variable goes to the REPL builder unchanged, and each
 * Runnable is wrapped in a Rhino function that ignores its arguments, runs the Runnable and
 * returns undefined. The inspector modules, including the REPL built from these entries, are
 * created only when Stetho asks the provider for them.
 */
package platform.stetho;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.rhino.JsRuntimeReplFactoryBuilder;

import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Scriptable;

import platform.nanoinject.NanoInject;

public class StethoWrapper {
    public static void init(RhinoEnvironment environment) {
        final Context context = NanoInject.instance().get(Application.class);
        final JsRuntimeReplFactoryBuilder builder = new JsRuntimeReplFactoryBuilder(context);
        for (Map.Entry<String, Object> entry : environment.variables.entrySet()) {
            builder.addVariable(entry.getKey(), entry.getValue());
        }
        for (Map.Entry entry : environment.functions.entrySet()) {
            // Entries are copied into the builder here, so anything added to the environment after
            // init is not seen.
            builder.addFunction((String) entry.getKey(), new BaseFunction() {
                @Override
                public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    ((Runnable) entry.getValue()).run();
                    return org.mozilla.javascript.Context.getUndefinedValue();
                }
            });
        }
        Stetho.initialize(Stetho.newInitializerBuilder(context).enableWebKitInspector(new InspectorModulesProvider() {
            @Override
            public Iterable<ChromeDevtoolsDomain> get() {
                return new Stetho.DefaultInspectorModulesBuilder(context).runtimeRepl(builder.build()).finish();
            }
        }).build());
    }
}
