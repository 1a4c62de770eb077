/*
 * Code that a page reaches by name; it answers through the given function.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
