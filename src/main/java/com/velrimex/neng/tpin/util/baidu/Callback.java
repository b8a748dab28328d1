/*
 * Receives an asynchronous result; failures are ignored unless onFail is overridden.
 */
package com.velrimex.neng.tpin.util.baidu;

public interface Callback {
    void onSuccess(String result);

    default void onFail(String msg) {
    }
}
