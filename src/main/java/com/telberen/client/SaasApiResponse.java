package com.telberen.client;

/**
 * The reply to a {@link SaasApiRequest}; the envelope is read by {@link TelberenResponse}, the
 * subclass reads its data block in parseData.
 */
public abstract class SaasApiResponse extends TelberenResponse {
}
