// Stand-in for the maker's network library (com.ss.android.network.ParseError), which no registry serves:
// the error for a response that could not be parsed.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.network;

public class ParseError extends RequestError {
    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
