// Stand-in for the Klevin ads SDK: the answer to KlevinManager.init.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String msg);
}
