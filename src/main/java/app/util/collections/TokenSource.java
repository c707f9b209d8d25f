/*
 * Supplies an access token and an application id as strings.
 */
package app.util.collections;

public interface TokenSource {
    String getAccessToken();

    String getApplicationId();
}
