// Part of the backend replacement (stands in for the app's PHP backend hosts): one route's answer.
package backend;

/** Answers one request of a route; see Backend. An exception answers 500 with its text. */
public interface Handler {
    Res handle(Req req) throws Exception;
}
