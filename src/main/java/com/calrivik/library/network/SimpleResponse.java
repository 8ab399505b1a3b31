/*
 * Immutable holder for one HTTP response, with equality and hashing over all five fields and a 2xx
 * success check.
 */
package com.calrivik.library.network;

import java.util.Map;

/**
 * HTTP response: status code and message, body, headers and URL.
 */
public final class SimpleResponse {
    public final int status;
    public final String statusMessage;
    public final String body;
    public final Map headers;
    public final String url;

    /**
     * Takes url before headers, the reverse of the field order, so positional calls must match
     * this signature.
     */
    public SimpleResponse(int status, String statusMessage, String body, String url, Map headers) {
        this.status = status;
        this.statusMessage = statusMessage;
        this.body = body;
        this.headers = headers;
        this.url = url;
    }

    @Override
    public final boolean equals(Object o) {
        // Fields are dereferenced without null checks, so equals and hashCode expect every field
        // of this object to be non-null.
        if (this != o) {
            if (o instanceof SimpleResponse) {
                SimpleResponse response = (SimpleResponse) o;
                if (status == response.status && statusMessage.equals(response.statusMessage)
                        && body.equals(response.body) && headers.equals(response.headers) && url.equals(response.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds fields in declaration order with multiplier 31, using the same five fields as
        // equals so equal responses hash alike.
        int result = Integer.hashCode(status) * 31;
        result = (statusMessage.hashCode() + result) * 31;
        result = (body.hashCode() + result) * 31;
        result = (headers.hashCode() + result) * 31;
        return url.hashCode() + result;
    }

    public final boolean isSuccess() {
        // Half-open range: 204 counts as success, 300 does not.
        return 200 <= status && status < 300;
    }

    @Override
    public final String toString() {
        return new StringBuilder("SimpleResponse(status=").append(status)
                .append(", statusMessage=").append(statusMessage).append(", body=").append(body).append(", headers=")
                .append(headers).append(", url=").append(url).append(")").toString();
    }
}
