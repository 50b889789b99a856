// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): callback that carries a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
