/*
 * Single-method callback that receives a GraphResponse.
 */
package app.util.collections;

import com.facebook.GraphResponse;

public interface ResultHandler {
    void handle(GraphResponse response);
}
