// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// runs the SDK's background work; DEFAULT uses a small shared pool.
package com.bytedance.ug.sdk.deeplink;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public interface IExecutor extends Executor {
    IExecutor DEFAULT = new IExecutor() {
        private final Executor mPool = Executors.newFixedThreadPool(2);

        @Override
        public void execute(Runnable command) {
            mPool.execute(command);
        }
    };
}
