package com.telberen.client;

/**
 * One call of the Telberen REST API. A subclass fills its data, {@link #build()} turns it into the
 * HTTP method, URI and JSON body, and {@link #createResponse()} gives the object that parses the
 * reply. {@link TelberenClient#request} calls build() itself before sending.
 */
public abstract class TelberenRequest {

    public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    private String method = "POST";
    private String uri = "";
    private String body = "";
    private String contentType = CONTENT_TYPE_JSON;
    /** The API method name, e.g. "user.account.Login". */
    private String apiMethod = "";

    /** Fills method, URI and body from the request's data; false if the data cannot be sent. */
    public abstract boolean build();

    /** A new, empty response of the type this request expects. */
    public abstract TelberenResponse createResponse();

    public String getMethod() {
        return method;
    }

    protected void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    protected void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    protected void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    /**
     * Called by the client just before sending, with the account it is signed in as (null when
     * none) and the key that signs the request (password or token). The default adds nothing.
     */
    protected void sign(String username, String key) {
    }
}
