// Stand-in for org.apache.http.HttpStatus of Android's org.apache.http.legacy library, which the
// android-all jar does not carry: the HTTP status constants the app's callers read, with their
// standard values (RFC 7231).
package org.apache.http;

public interface HttpStatus {
    int SC_OK = 200;
    int SC_BAD_REQUEST = 400;
    int SC_UNAUTHORIZED = 401;
    int SC_FORBIDDEN = 403;
    int SC_NOT_FOUND = 404;
    int SC_PRECONDITION_FAILED = 412;
    int SC_INTERNAL_SERVER_ERROR = 500;
    int SC_SERVICE_UNAVAILABLE = 503;
}
