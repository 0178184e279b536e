package com.telberen.client;

/**
 * The reply to a {@link CivilApiRequest}; same envelope as the SaaS replies.
 */
public abstract class CivilApiResponse extends TelberenResponse {
}
