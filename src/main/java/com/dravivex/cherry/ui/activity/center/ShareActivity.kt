/*
 * Share card for one temperature record. getMyIntent first reads a SingleTempBean from a nested
 * intent bundle into dataBean. initView then fills the card with its image, formatted temperature,
 * unit and message, and wires a share button. That button lets the user pick a WeChat chat or
 * timeline and sends a bitmap of share_a_view_show. shareCallBack closes the screen once a
 * share-success event arrives on LiveEventBus.
 */
package com.dravivex.cherry.ui.activity.center

import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.ContractShare
import com.dravivex.cherry.dbutils.WeChatUtils
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getViewBp
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.ui.widgets.costomDialog.ShareSceneDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity<ContractShare.ViewShare, ContractShare.ModelShare
        , ContractShare.PresenterShare>(), ContractShare.ViewShare {


    // Null when the intent carries no nested bundle. In that case initView fills no card fields
    // and sets no share listener.
    private var dataBean: SingleTempBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        Api28DisPlay()
        getMyIntent()
        initView()
        shareCallBack()
    }

    override fun createPresenter(): ContractShare.PresenterShare {
        return object : ContractShare.PresenterShare() {}
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    private fun getMyIntent() {
        // Returns null through the safe call when the intent has no extras at all.
        val bundle = intent.extras?.getBundle("BEAN SHARE BEAN MYT EM")
        if (bundle != null) {
            dataBean = bundle.getSerializable("SHARE DATA IS KEY") as SingleTempBean?
        }
    }


    private fun initView() {

        val data = dataBean
        if (data != null) {
            Glide.with(this).load(data.img).into(center_share_iv_background)
            center_share_tv_temp_type.text = this.getString(R.string.body_temperature)
            center_share_tv_temp_value.text = data.data.doubleTemp2ndStringTemp(this, 2)
            center_share_tv_temp_unit.text = applicationContext.getDefaultUnit()
            center_share_tv_content.movementMethod = ScrollingMovementMethod.getInstance()
            // An empty message and a null message both end up showing the default content text.
            if (data.msg == "") {
                center_share_tv_content.text = this.getString(R.string.static_all_default_temp_content)
            } else {
                center_share_tv_content.text = data.msg ?: this.getString(R.string.static_all_default_temp_content)
            }

            // The share listener is only set when a record was passed in, so without data the
            // button does nothing.
            share_a_tv_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ShareSceneDialog.selectScene(this@ShareActivity, object :ShareSceneDialog.IShareScene{
                        override fun toWXSceneSession(dialog: Dialog) {
                            // The bitmap is taken from share_a_view_show at tap time, so it
                            // matches what is on screen.
                            WeChatUtils.weChatImgShare(share_a_view_show.getViewBp(), SendMessageToWX.Req.WXSceneSession)
                            // The dialog is dismissed after the share request is handed off.
                            dialog.dismiss()
                        }
                        override fun toWXSceneTimeline(dialog: Dialog) {
                            WeChatUtils.weChatImgShare(share_a_view_show.getViewBp(), SendMessageToWX.Req.WXSceneTimeline)
                            dialog.dismiss()
                        }
                    })
                }
            })
        }

        // The QR image is set whether or not a record was passed in.
        center_share_iv_qrcode.setImageResource(R.drawable.share_qrc_code)
    }

    /**
     *  分享成功后关闭页面
     */
    private fun shareCallBack() {
        // Any value posted on this key finishes the screen; the Int itself is ignored. The
        // observer is tied to this activity's lifecycle.
        LiveEventBus.get("VIEW_MODEL_WECHAT_SHARE_SUCCEED_V", Int::class.java).observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                finish()
            }
        })
    }
}
