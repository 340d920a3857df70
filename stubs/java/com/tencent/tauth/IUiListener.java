// Stand-in for the QQ share SDK's IUiListener (com.tencent.tauth): how a share reports back.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
