/*
 * Receives result callbacks from the WeChat Open SDK. onCreate hands its launch intent to the
 * shared ZeyunApplication.mWxApi, which dispatches to onReq or onResp on this activity. Requests
 * are ignored, and a response becomes a localized status toast before the activity closes.
 */
package com.dorsavik.zeyun.zexabox.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZeyunApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseresp) {
        // Shows the raw response type briefly, ahead of the mapped status message.
        Toast.makeText(this,"baseresp.getType = "+ baseresp.getType(),Toast.LENGTH_SHORT).show();
        int result = 0;

        // Each known error code picks its own string resource, and any other code falls to
        // errcode_unknown. So result always holds a resource id by the time of the toast below.
        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Closes the activity after the one response it handles, so it never stays on screen.
        finish();
    }
}
