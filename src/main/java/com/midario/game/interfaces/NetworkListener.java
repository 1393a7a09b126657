/*
 * Callback for a server call: success delivers an R result, failure an E error.
 */
package com.midario.game.interfaces;

public interface NetworkListener<R,E> {
    void onServerCallSucceeded(R result);
    void onServerCallFailed(E error);
}
