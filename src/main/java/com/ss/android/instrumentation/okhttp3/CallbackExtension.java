/*
 * Wraps an OkHttp callback so each asynchronous call's outcome is recorded in a shared
 * TransactionState before the wrapped callback sees it. A failure records an error code and stack
 * trace, ends the transaction and reports its data under "okhttp3". A response is inspected by
 * OkHttp3TransactionStateUtil while the transaction is still open.
 */
package com.ss.android.instrumentation.okhttp3;

import com.ss.android.instrumentation.AndroidAgentLog;
import com.ss.android.instrumentation.MonitorDataInject;
import com.ss.android.instrumentation.TransactionData;
import com.ss.android.instrumentation.TransactionState;
import com.ss.android.instrumentation.TransactionStateUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CallbackExtension implements Callback {

  private static final AndroidAgentLog log = AndroidAgentLog.getAgent();
  private Callback impl;
  private TransactionState transactionState;

  public CallbackExtension(Callback callback, TransactionState transactionState) {
    impl = callback;
    this.transactionState = transactionState;
  }

  public void onFailure(Call call, IOException e) {
    error(call, e);
    impl.onFailure(call, e);
  }

  public void onResponse(Call call, Response response) throws IOException {
    // The inspected response may be a new instance, and the wrapped callback receives that one
    // rather than the original.
    response = checkResponse(response);

    impl.onResponse(call, response);
  }

  private Response checkResponse(Response response) {
    TransactionState ts = getTransactionState();
    if (!ts.isComplete()) {
      response = OkHttp3TransactionStateUtil.inspectAndInstrumentResponse(ts, response);
    }

    return response;
  }

  private TransactionState getTransactionState() {

    return transactionState;
  }

  private void error(Call call, Exception e) {
    TransactionState ts = getTransactionState();

    // Status code and message are written even when the transaction is already complete; only
    // ending and reporting are guarded below.
    ts.setStatusCode(TransactionStateUtil.getErrorCodeFromException(e));
    ts.setExceptionMsg("OkHttp3-Callback:  \n" + TransactionStateUtil.getTraceCodeFromException(e));

    Request request = call.request();
    if (!ts.isComplete()) {
      if ((request != null)) {
        // These header names match the ones OkHttp3NetworkInterceptor adds; a missing header
        // yields null.
        ts.setHostAddress(request.header("host-address"));
        ts.setHostName(request.header("host-name"));
      }
      TransactionData txData = ts.end();
      // end() can return null, and then nothing is reported.
      if (txData != null) {
        MonitorDataInject.inject("okhttp3", txData);
      }
    }
  }
}
