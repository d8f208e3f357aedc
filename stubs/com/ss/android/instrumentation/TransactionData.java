// Stand-in for the maker's performance-monitor agent (com.ss.android.instrumentation.TransactionData), which no
// registry serves: the record of one finished network transaction that MonitorDataInject.inject reads.
package com.ss.android.instrumentation;

public class TransactionData {
    private final String mExceptionMsg;

    public TransactionData(String exceptionMsg) {
        mExceptionMsg = exceptionMsg;
    }

    public String getExceptionMsg() {
        return mExceptionMsg;
    }
}
