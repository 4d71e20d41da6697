/*
 * Receives the WeChat OpenSDK's callbacks for auth and share requests this app started, and turns
 * a successful auth code into a server login. onCreate and onNewIntent hand the incoming intent to
 * the shared MyApplication.iwxapi, which dispatches the reply to onResp. An auth code goes to the
 * presenter, and its view callbacks store the session, bind the push id, notify listeners through
 * LiveEventBus and close the activity. A share success posts an event and closes right away.
 */
package com.dravivex.cherry.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dravivex.cherry.R;
import com.dravivex.cherry.base.BaseActivity;
import com.dravivex.cherry.contract.login.WeChatAContract;
import com.dravivex.cherry.dbutils.SpUtils;
import com.dravivex.cherry.dbutils.UtilsLogs;
import com.dravivex.cherry.dbutils.UtilsToast;
import com.dravivex.cherry.global.MyApplication;
import com.dravivex.cherry.global.StaticExpansionFuncKt;
import com.dravivex.cherry.model.bean.DetailObjectBean;
import com.dravivex.cherry.model.bean.OtherUserBean;
import com.dravivex.cherry.presenter.login.WeChatAPresenter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.adapter.rxjava2.Result;

public class WXEntryActivity extends BaseActivity<WeChatAContract.WeChatAView, WeChatAContract.WeChatModel, WeChatAContract.WeChatAPresenter>
        implements IWXAPIEventHandler, WeChatAContract.WeChatAView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the application-wide instance each time this activity is created, so later
        // users of MyApplication.iwxapi get this one.
        MyApplication.iwxapi = WXAPIFactory.createWXAPI(this, MyApplication.WEIXIN_APP_ID, true);
        MyApplication.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    @Override
    protected WeChatAContract.WeChatAPresenter createPresenter() {
        return new WeChatAPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest callback rather than the intent that first
        // launched the activity.
        setIntent(intent);
        MyApplication.iwxapi.handleIntent(intent, this);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an ERR_OK reply of type COMMAND_SENDAUTH leaves the activity open; it then waits
        // for a presenter callback to finish it.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() ==
                        ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type was checked as COMMAND_SENDAUTH just
                    // above.
                    String code = ((SendAuth.Resp) baseResp).code;
                    UtilsLogs.d("TAG", code);
                    // The outcome comes back through showWeChatLoginSucceed, showWeChatLoginError
                    // or one of the two showWeChatLoginFailed overloads.
                    getPresenter().wxCodeLogin(code);

                    UtilsLogs.d("Activity_Wechat", code);
                } else {
                    //分享成功回调
                    LiveEventBus.get("VIEW_MODEL_WECHAT_SHARE_SUCCEED_V").postOrderly(0);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;

            case BaseResp.ErrCode.ERR_BAN:
                // ERR_BAN is the only error code that shows a message; the other failures close
                // without feedback.
                UtilsToast.showToast(this, getString(R.string.login_timeout));
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void showWeChatLoginSucceed(Result<DetailObjectBean<OtherUserBean>> s) {
        // The session token comes from the response header, not the body; a missing header stores
        // an empty token. The hospital flag is cleared first, so the token's setter resumes push.
        SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", false);
        String tok = s.response().headers().get("lkmd-tok");
        MyApplication.setLkmdTok(tok == null ? "" : tok);
        // Stores the user detail from the response body under the "userInfo" key.
        SpUtils.setData("userInfo", s.response().body().getDetail());
        UtilsToast.showToast(getApplicationContext(), "微信登录成功");

        SpUtils.putString(this, "SP_DATA_YEARS_TEMP", null);

        // Runs after the new token is stored, so the bind request is sent once the session is in
        // place.
        afterLoginJpush();
        SpUtils.putString(this, "SP_DEFAULT_SERVER_URL_KEY", "https://www.app-server.example/user/");
        // Listeners on "VIEW_MODEL_LOGIN_STATE" receive "VIEW_MODEL_LOGIN_SUCCEED" just before
        // this screen closes.
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String.class)
                .post("VIEW_MODEL_LOGIN_SUCCEED");
        finish();
    }

    @Override
    public void showWeChatLoginError(String s) {
        UtilsToast.showToast(this, getString(R.string.request_fail));
        finish();
    }

    @Override
    public void showWeChatLoginFailed(String s) {
        // This overload maps a text failure through checkFailedString; the int overload below maps
        // a numeric code through checkFailedCode.
        UtilsToast.showToast(getApplicationContext(), getString(R.string.wechat_login_fail) + ",:" + StaticExpansionFuncKt.checkFailedString(s, this));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the stored push registration id only if one was saved earlier; otherwise it only logs.
     * Its results reach requestJpushSucceed or requestJpushFailed, which only log and never finish
     * the activity.
     */
    private void afterLoginJpush() {

        String regId = SpUtils.getString(this, "jpush_register_id", null);
        if (regId != null) {

            getPresenter().requestJpushId(regId);

        } else {
            UtilsLogs.d("TAG_J", "Jpush is null");
        }

    }

    @Override
    public void requestJpushSucceed() {
        UtilsLogs.d("TAG_wx", "绑定成功");
    }

    @Override
    public void requestJpushFailed(String s) {
        UtilsLogs.d("TAG_F", StaticExpansionFuncKt.checkFailedString(s, this));
    }

    @Override
    public void showWeChatLoginFailed(int i) {
        UtilsToast.showToast(getApplicationContext(), getString(R.string.wechat_login_fail) + ",:" + StaticExpansionFuncKt.checkFailedCode(i, this));
        finish();
    }
}
