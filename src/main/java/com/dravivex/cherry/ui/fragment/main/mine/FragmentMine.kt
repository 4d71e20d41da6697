/*
 * Shows the user's "mine" page: avatar, nickname, three counters, a settings list and a login or
 * logout button. It builds one of two layouts, chosen by the stored boolean
 * "SP_IS_HOS_SERVER_KEY". The fragment is the view side of a presenter contract: it asks the
 * presenter for counts and uploads, and the presenter answers through the overridden callbacks
 * such as setStaticValue and submitHeadImageSucceed. Changing the avatar is a chain of activity
 * results: camera or gallery, then the system crop, then zoom, JPEG write and Luban compression,
 * then upload and a profile update. The fields file, nUri and myImageUri carry state between those
 * steps, so they must run in that order, while LiveEventBus events rebuild the page whenever login
 * state, user info or counts change.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterMineFragment
import com.dravivex.cherry.base.BaseFragment
import com.dravivex.cherry.contract.main.mine.MineFragmentContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsPhotoBitmap
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.downloadsImagePath
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.global.getImageContentUri
import com.dravivex.cherry.global.isDebug
import com.dravivex.cherry.global.setBottomDialog
import com.dravivex.cherry.global.zoomBitmap
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.presenter.main.mine.MineFragmentPresenter
import com.dravivex.cherry.ui.activity.center.ActivityCenter
import com.dravivex.cherry.ui.activity.login.LoginActivity
import com.dravivex.cherry.ui.activity.login.LoginOutActivity
import com.dravivex.cherry.ui.activity.main.mine.ActivityModifyNick
import com.dravivex.cherry.ui.activity.main.mine.DataListActivity
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView
import com.mylhyl.zxing.scanner.decode.QRDecode

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FragmentMine : BaseFragment<MineFragmentContract.MineFragmentView, MineFragmentContract.MineFragmentModel, MineFragmentContract.MineFragmentPresenter>(), MineFragmentContract.MineFragmentView {

    /**
     * Counter data, assigned only in setStaticValue. While logged in, the three counter init
     * methods read it with !!, so in that state they run only after it is set; logged out, they
     * show "0" and never touch it.
     */
    private var staticBean: QStaticBean? = null
    /**
     * Cached profile, loaded from the "userInfo" preference by initSpData and only while logged
     * in. If the cache is empty, the previous value is kept. initHead reads the avatar from it and
     * initNick reads the default nickname.
     */
    internal var myUserInfo: OtherUserBean? = null

    /**
     * Server path of the uploaded avatar. submitHeadImageSucceed sets it before the profile update
     * request, and showModifyUserInfoHeadSucceed later loads it and writes it into the cache.
     */
    private var headImage: String? = null

    /**
     * Root view from onCreateView. Every init method finds its views through it, so none of them
     * may run before it is assigned.
     */
    private var consView: View? = null
    private var settingListAdapter: AdapterMineFragment? = null

    /*********************调用相机********************/
    private val cropPhoto = 1
    /**
     * Working photo file for the avatar. createFile points it at DCIM/Camera/headImage.jpg before
     * the camera starts, the camera and gallery paths replace it with the rotation-corrected file,
     * and compressImage writes the cropped bitmap into it.
     */
    private var file: File? = null
    /**
     * Request codes are camera 0, crop 1, album 2 and QR 413. onActivityResult tells the results
     * apart only by these values, so they must stay distinct.
     */
    private var openCamera = 0
    val openAlbum = 2
    val openAlbumQRCode = 413

    /**
     * Crop output Uri on API 24 and later. nUri holds, in turn, the camera output Uri, the picked
     * gallery Uri, and the crop output below API 24, so each step overwrites what the earlier step
     * stored.
     */
    private var myImageUri: Uri? = null
    private var nUri: Uri? = null

    val delay = 1500 //延迟1.5S
    var lastClickTime: Long = 0

    //hosInfo
    var hosUrl: String? = null;

    //获取fragment实例
    fun newInstance(): FragmentMine {
        // As a member rather than a companion function, this needs an existing FragmentMine to be
        // called on. It returns a different, new fragment with an empty argument Bundle.
        val args = Bundle()
        val fragment = FragmentMine()
        fragment.arguments = args
        return fragment
    }


    override fun createPresenter(): MineFragmentPresenter {
        return MineFragmentPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment machinery attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        consView = view
        // The observers are registered before the first init, for as long as this view lives, so
        // login and info events also rebuild this view later.
        refreshView()

        // requestHospitalLoginSuc sets this flag to true and the hospital login failure callbacks
        // reset it to false. Its value at creation picks the layout: false gives the counters and
        // public list, true gives the reduced view.
        if (!SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
            //initPublicView的初始化视图
            initPublicView()
        } else {
            initHosView()
        }

        return view
    }

    private fun initSettingList() {
        // Public list: four entries, plus the test entry in debug builds. The position of each
        // entry is what the click listener sees.
        var list: ArrayList<String> = arrayListOf(getString(R.string.scan_it),
            getString(R.string.myQRCode), getString(R.string.feedback), getString(R.string.general))

        // The !! throws if MyApplication.mContext is null, so the application context must be set
        // before this view is built.
        val isDebug = MyApplication.mContext?.isDebug()!!
        if (isDebug){
            val testList =  arrayListOf(getString(R.string.test_order_analysis))
            // The plus operator returns a new list, which is cast back to ArrayList; debug builds
            // end up with five entries.
            list = (list + testList) as ArrayList<String>
        }

        val hosList = arrayListOf(getString(R.string.scan_it), getString(R.string.general))
        val isHosServer = SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)
        // Positions mean different things in the two lists: index 1 is myQRCode in the public list
        // but general in the hospital list. For that reason the listener is given the same
        // isHosServer flag used to pick the list.
        settingListAdapter = AdapterMineFragment(if (isHosServer) hosList else list)
        settingListAdapter?.setIBaseMyAdpClick(SettingListClickListener(this, isHosServer))
        consView!!.findViewById<RecyclerView>(R.id.mine_f_rv_setting_list).apply {
            // Nested scrolling is off and motion splitting disabled, so the list scrolls with its
            // parent and a multi-touch gesture is not split across rows.
            isNestedScrollingEnabled = false
            isMotionEventSplittingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@FragmentMine.context)
            adapter = settingListAdapter
        }
    }


    private fun initHosView() {
        // The counter group is hidden in this mode, and the counters are not requested here.
        consView!!.findViewById<Group>(R.id.mine_f_gp_state).setVisibility(View.GONE)
        val userInfo = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
        // The name comes from the stored login bean, not from the "userInfo" cache the public view
        // uses. If the bean or its detail is missing, the name is null.
        val nick = userInfo?.detail?.name
        //设置昵称
        initNick(nick)
        //添加头像
        Glide.with(consView!!.context).load(R.mipmap.head_aaa).apply(getGlideOptions())
            .into(consView?.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)!!)
        //点击昵称
        initNickClick()
        //设置RecyclerView
        initSettingList()
        //按钮显示
        initSubmitClick()
    }

    private fun initPublicView() {
        // Call order matters: initSpData must fill myUserInfo before initHead and initNick read
        // it.
        consView!!.findViewById<Group>(R.id.mine_f_gp_state).setVisibility(View.VISIBLE)
        //判断登陆状态,获取基本信息
        initSpData()

        //设置顶部标题
        initTitle()
        //添加层级点击事件 添加头
        initHead()
        //设置昵称
        initNick()
        //点击昵称
        initNickClick()
        //登陆状态 --> 设置list,关注人数,粉丝人数,检测总数,以及点击事件
        if (MyApplication.loginStatus) {
            // When logged in, the counters are filled later through setStaticValue once the
            // presenter answers. When logged out, the three init calls below show zeros right
            // away.
            presenter.requestAttentionStatus()
        } else {
            initAttention()
            initFans()
            initMyMeasureCount()
        }
        //设置RecyclerView
        initSettingList()
        //按钮显示
        initSubmitClick()
    }

    private fun initSpData() {
        if (MyApplication.loginStatus) {
            // Only the logged-in state reads the cache. On logout myUserInfo is not cleared, but
            // every reader checks loginStatus first.
            val beanSp = SpUtils.getData("userInfo", OtherUserBean::class.java)
            if (beanSp != null) {
                myUserInfo = beanSp
            }
        }
    }

    private fun initTitle() {
        consView?.let {
            it.findViewById<View>(R.id.mine_fragment_ic_tool)?.let {
                // Sets the page title inside the included toolbar layout. Each lookup is
                // null-safe, so a missing view is skipped.
                it.findViewById<TextView>(R.id.la_cl_tv_title)?.apply {
                    setText(getString(R.string.main_a_bottomtabar_final_title))
                }
            }
        }
    }


    private fun initHead() {
        // Each call builds a new bottom dialog and replaces the avatar's click listener, so
        // rebuilding the view does not stack listeners.
        if (MyApplication.loginStatus) {
            UtilsLogs.d("Fragment_Mine", myUserInfo?.head)
            Glide.with(consView!!.context)
                .load(myUserInfo?.head).apply(getGlideOptions())
                .into(consView?.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)!!)
            //提交头像
            val dialog = Dialog(consView?.context!!, R.style.dialog_bottom)
            val root = LayoutInflater.from(consView?.context).inflate(
                R.layout.layout_dialog_bottomselectbackground, null
            ) as LinearLayout
            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_photograph)
                .setOnClickListener(HeadCameraClickListener(this, dialog))
            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_photoalbum)
                .setOnClickListener(HeadAlbumClickListener(root, this, dialog))
            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_cancel)
                .setOnClickListener { dialog.dismiss() }
            consView?.let {
                it.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)?.let {
                    it.setOnClickListener {
                        // The network and the server flag are checked when the avatar is clicked,
                        // not when the listener is set. The bottom sheet therefore opens only
                        // while connected and outside hospital mode.
                        if (isNetworkConnect) {
                            if (!SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
                                setBottomDialog(context, dialog, root, 1.0, true, 80, 0, 0)
                            }
                        } else
                            showToast(getString(R.string.no_network))
                    }
                }
            }
        } else {
            //没登陆
            consView?.let {
                it.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)?.let {
                    // Logged out: a placeholder avatar, and a click opens LoginActivity unless
                    // hospital mode is set.
                    it.setImageResource(R.mipmap.background_headtest)
                }
            }
            consView?.let {
                it.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)?.let {
                    it.setOnClickListener {
                        if (!SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
                            startActivity(Intent(context, LoginActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    /**
     * The default falls back from nick to phone. For example, with nick null and phone set, the
     * phone number is shown. Logged out, the argument is ignored and the fixed "not logged in"
     * string is shown.
     */
    private fun initNick(nick: String? = myUserInfo?.nick ?: myUserInfo?.phone) {
        if (MyApplication.loginStatus) {
            consView?.let {
                it.findViewById<FangZhengLanTingYaHeiTextView>(R.id.mine_fragment_mtv_nick)?.let {
                    it.setText(nick)
                }
            }
        } else {
            consView?.let {
                it.findViewById<FangZhengLanTingYaHeiTextView>(R.id.mine_fragment_mtv_nick)?.let {
                    it.setText(getString(R.string.mine_f_nick_no_login))
                }
            }
        }
    }

    private fun initNickClick(){
        // throttleFirst lets the first click through and drops any further clicks within the next
        // second, so a double tap opens only one editor.
        RxView.clicks(consView!!.findViewById<FangZhengLanTingYaHeiTextView>(R.id.mine_fragment_mtv_nick))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Logged-out clicks do nothing here, and no message is shown.
                if (MyApplication.loginStatus) {
                    if (isNetworkConnect) {
                        if (!SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
                            startActivity(
                                Intent(context, ActivityModifyNick::class.java).putExtra(
                                    "mine_fragment_bundle_nick",
                                    Bundle().apply {
                                        // The editor receives the text currently shown, not
                                        // myUserInfo.nick, so it also sees a fallback such as the
                                        // phone number.
                                        putString("CHANGE_ERROR_TEMP"
                                            , consView?.findViewById<FangZhengLanTingYaHeiTextView>(R.id.mine_fragment_mtv_nick)?.text?.toString()
                                        )
                                    }
                                )
                            )
                        }
                    } else showToast(getString(R.string.no_network))
                }
            }
    }

    /**
     * The two lists opened from here differ only in the int the caller passes, which is forwarded
     * unchanged under "bundle mine attention list".
     */
    private fun startADataList(dataList: Int) {
        if (isNetworkConnect) {
            val bundle = Bundle()
            bundle.putInt("bundle mine attention list", dataList)
            val intent = Intent(context, DataListActivity::class.java)
            intent.putExtra("Bundle Mine", bundle)
            startActivity(intent)
        } else showToast(getString(R.string.no_network))
    }

    private fun initAttention() {
        if (MyApplication.loginStatus) {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_fan)?.let {
                    // The concern count from staticBean; the !! depends on setStaticValue having
                    // stored it.
                    it.setText(staticBean!!.detail.concern.toString())
                }
            }
        } else {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_fan)?.let {
                    it.setText("0")
                }
            }
        }
        // The listener is attached in both login states and checks loginStatus when clicked. It
        // stays correct after logging in or out even before the view is rebuilt.
        consView?.let {
            it.findViewById<LinearLayout>(R.id.mine_f_ll_attention)?.let {
                it.setOnClickListener {
                    if (MyApplication.loginStatus) {
                        startADataList(12586)
                    } else {
                        showToast(getString(R.string.unlogin_state))
                    }
                }
            }
        }
    }

    private fun initFans() {
        if (MyApplication.loginStatus) {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_guanzhu)?.let {
                    it.setText(staticBean!!.detail.subscriber.toString())
                }
            }
        } else {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_guanzhu)?.let {
                    it.setText("0")
                }
            }
        }
        consView?.let {
            it.findViewById<LinearLayout>(R.id.mine_f_ll_fans)?.let {
                it.setOnClickListener {
                    if (MyApplication.loginStatus) {
                        startADataList(12598)
                    } else {
                        showToast(getString(R.string.unlogin_state))
                    }
                }
            }
        }
    }


    private fun initMyMeasureCount() {
        if (MyApplication.loginStatus) {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_temp_count)?.let {
                    // The total count from staticBean, shown under the same rule as the other two
                    // counters.
                    it.setText(staticBean!!.detail.count.toString())
                }
            }
        } else {
            consView?.let {
                it.findViewById<TextView>(R.id.mine_fragment_tv_value_temp_count)?.let {
                    it.setText("0")
                }
            }
        }
        consView?.let {
            it.findViewById<LinearLayout>(R.id.fragment_mine_ll_all_data)?.let {
                it.setOnClickListener {
                    if (MyApplication.loginStatus) {
                        if (isNetworkConnect) {
                            val bundle = Bundle()
                            // ActivityCenter receives the fixed int 12605 under "select type key",
                            // wrapped in the "bundle attentionadapter to center" extra.
                            bundle.putInt("select type key", 12605)
                            startActivity(
                                Intent(
                                    context,
                                    ActivityCenter::class.java
                                ).putExtra("bundle attentionadapter to center", bundle)
                            )
                        } else showToast("网络已断开")
                    } else {
                        showToast(getString(R.string.unlogin_state))
                    }


                }
            }
        }
    }

    private fun initSubmitClick() {
        // The button's text and target change with login state: logged in it opens
        // LoginOutActivity, logged out it opens LoginActivity, and both need a network connection.
        if (MyApplication.loginStatus) {
            consView?.let {
                it.findViewById<Button>(R.id.mine_fragment_btn_submit)?.let {
                    it.setText(getString(R.string.mine_f_btn_title_login_out))
                }
            }
            consView?.let {
                it.findViewById<Button>(R.id.mine_fragment_btn_submit)?.let {
                    it.setOnClickListener {
                        //登陆状态切换未登陆状态
                        if (isNetworkConnect) {
                            startActivity(Intent(context, LoginOutActivity::class.java))
                        } else showToast(getString(R.string.no_network))
                    }
                }
            }
        } else {
            consView?.let {
                it.findViewById<Button>(R.id.mine_fragment_btn_submit)?.let {
                    it.setText(getString(R.string.mine_f_btn_title_login))
                }
            }
            consView?.let {
                it.findViewById<Button>(R.id.mine_fragment_btn_submit)?.let {
                    it.setOnClickListener {
                        if (isNetworkConnect) {
                            startActivity(Intent(context, LoginActivity::class.java))
                        } else showToast(getString(R.string.no_network))
                    }
                }
            }
        }
    }

    private fun refreshView() {
        //关注某人成功
        LiveEventBus.get("VIEW_MODEL_ADD_ATTENTION_SUCCEED", Int::class.java).observe(viewLifecycleOwner, Observer {
            // A follow succeeds, including the one posted by requestAttentionSuc in this class,
            // and the counters are fetched again.
            presenter?.requestAttentionStatus()
        })
        //更新状态
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observe(viewLifecycleOwner, Observer {
            // Login and logout both rebuild the public view, and the hospital login event switches
            // to the reduced view. Any other string is ignored.
            when (it) {
                "VIEW_MODEL_LOGIN_SUCCEED" -> {
                    initPublicView()
                }
                "VIEW_MODEL_LOGIN_OUT_SUCCEED" -> {
                    initPublicView()
                }
                "VIEW_MODEL_LOGIN_SUCCEED_HOS_V" -> {
                    initHosView()
                }
            }
        })
        //成功添加测量结果评论的状态
        LiveEventBus.get("VIEW_MODEL_ADD_MEASURE_SUCCEED_V", Int::class.java).observe(viewLifecycleOwner, Observer {
            // Only the value 0 refreshes the counters; null and any other number are ignored.
            if (it != null && it == 0)
                presenter?.requestAttentionStatus()
        })
        // Any string on this event refreshes the counters.
        LiveEventBus.get("VIEW_MODEL_DATA_STATE_K", String::class.java).observe(viewLifecycleOwner, Observer {
            presenter?.requestAttentionStatus()
        })
        //更新状态
        LiveEventBus.get("VIEW_MODEL_USER_INFO_STATE", String::class.java).observe(viewLifecycleOwner, Observer {
            when (it) {
                "VIEW_MODEL_MODIFY_NICK_V" -> {
                    // A nickname change updates only the nickname text from the cache, without a
                    // full rebuild.
                    SpUtils.getData("userInfo", OtherUserBean::class.java).let { data ->
                        consView?.let {
                            it.findViewById<FangZhengLanTingYaHeiTextView>(R.id.mine_fragment_mtv_nick)?.let {
                                // The fallback order is nick, phone, weixin, weibo. For example,
                                // nick and phone null with weixin set shows weixin. If all four
                                // are null, or the cache is empty, a fixed error text appears.
                                it.text = data?.nick ?: data?.phone ?: data?.weixin
                                ?: data?.weibo ?: "昵称异常,请重新尝试修改"
                            }
                        }
                        // Returning from the lambda skips the full rebuild below. Every other
                        // value on this event falls through to initPublicView.
                        return@Observer
                    }
                }
            }
            initPublicView()
        })
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun setStaticValue(staticBean: QStaticBean) {
        // The bean must be stored before the three calls, because each reads it with !! while
        // logged in.
        this.staticBean = staticBean
        initAttention()
        initFans()
        initMyMeasureCount()
    }

    override fun loginNone() {

    }

    override fun networkError() {

    }

    override fun requestData() {

    }

    override fun showToast(s: String?) {
        UtilsToast.showToast(context, s)
    }

    override fun showModifyUserInfoHeadSucceed() {
        // Last step of the avatar chain, reached after requestModifyUserInfoHead succeeds. It
        // shows the new image and writes the same path into the "userInfo" cache, so the next
        // rebuild of the view loads it.
        Glide.with(consView!!.context).load(headImage)
            .into(consView?.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage)!!)
        val beanSp = SpUtils.getData("userInfo", OtherUserBean::class.java)
        beanSp?.head = headImage
        //headImage字段更新
        SpUtils.setData("userInfo", beanSp)
        //弹窗提醒
        UtilsToast.showToast(context, context!!.getString(R.string.mine_f_submit_head_succeed))
    }

    override fun showModifyUserInfoHeadFailed(failedMessage: String) {
        showToast(failedMessage.checkFailedString(context))
    }

    override fun requestHospitalLoginFailed(failed: String?) {
        // Resetting the flag means the next onCreateView builds the public view. This overload and
        // the Int overload below do the same thing.
        showToast(getString(R.string.login_fail))
        SpUtils.putBoolean(MyApplication.mContext, "SP_IS_HOS_SERVER_KEY", false)
    }

    override fun requestHospitalLoginFailed(failed: Int) {
        showToast(getString(R.string.login_fail))
        SpUtils.putBoolean(MyApplication.mContext, "SP_IS_HOS_SERVER_KEY", false)
    }

    override fun submitHeadImageFailed(failedMessage: String) {
        showToast(getString(R.string.update_head_fail))
    }

    override fun submitHeadImageFailed(failedMessage: Int) {
        showToast(getString(R.string.update_head_fail))
    }

    override fun submitHeadImageSucceed(detail: String) {
        // Second step of the upload: the returned path is kept for the success callback, then the
        // profile update is requested with it.
        headImage = detail
        presenter?.requestModifyUserInfoHead(detail)
    }

    override fun showModifyUserInfoHeadFailed(failedMessage: Int) {
        showToast(failedMessage.checkFailedCode(context))
    }

    override fun getStaticValueFail(code: Int) {
        showToast(code.checkFailedCode(context))
    }

    override fun getStaticValueFail(msg: String?) {
        showToast(msg?.checkFailedString(context))
    }


    /**********获取上传头像*********/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes route each result. No branch checks resultCode, so a cancelled camera or
        // crop also reaches its branch.
        if (requestCode == openCamera) {
            try {
                // On API 24 and later the photo is rotation-corrected and passed to the crop as a
                // MediaStore content Uri. Below 24, the file Uri stored by opCamera is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val file = File(
                        UtilsPhotoBitmap.amendRotatePhoto(
                            file?.absolutePath,
                            consView?.context
                        )
                    )
                    // Replacing the field makes compressImage later write into the corrected file.
                    this.file = file
                    val contentUri = file.getImageContentUri(consView?.context!!)
                    newStartCrop(contentUri!!)
                } else {
                    newStartCrop(nUri!!)
                }

            } catch (e: Exception) {
                // Any failure here is only printed, and the avatar flow stops without a message.
                e.printStackTrace()
            }
        }
        //打开相册后返回
        else if (requestCode == openAlbum) {
            // The gallery Uri is resolved to a path by handleImageOnKitKat, which goes on to
            // displayImage and the crop.
            handleImageOnKitKat(data)
        } else if (requestCode == openAlbumQRCode) {
            //选择图库中二维码
            val uri = data?.data
            // A QR code picked from the gallery is decoded from the full bitmap, and the result
            // goes to MineScannerListener. A missing Uri shows the no-picture toast instead.
            if (uri !== null && uri.pathSegments != null) {
                try {
                    val bitmap =
                        activity!!.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    QRDecode.decodeQR(bitmap, MineScannerListener(this))
                } catch (e: IOException) {
                    showToast(getString(R.string.Failed_to_get_picture))
                }
            } else {
                showToast(getString(R.string.no_select_pic))
            }
        } else if (requestCode == cropPhoto) {
            // The cropped image is read back from the Uri that newStartCrop set as EXTRA_OUTPUT.
            // That is myImageUri on 7.0 and later, and nUri below 7.0, so both places must pick
            // the Uri the same way.
            //将裁剪后图片显示为头像
            val bitmap: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                MediaStore.Images.Media.getBitmap(
                    context!!.contentResolver, myImageUri
                )
            else
                MediaStore.Images.Media.getBitmap(
                    context!!.contentResolver, nUri
                )
            // The bitmap is scaled to the avatar view's current pixel size. A 200 by 200 px view,
            // for example, gives zoomBitmap 200 and 200.
            if (bitmap != null) {
                //适配头像尺寸
                //定长压缩
                val zoomedBitmap = bitmap.zoomBitmap(
                    consView!!.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage).width
                    ,
                    consView!!.findViewById<CircleImageView>(R.id.mine_fragment_vciv_headimage).height
                )
                // file must have been set by the camera branch or by displayImage; compressImage
                // writes into it.
                compressImage(zoomedBitmap, file!!) //进行压缩
            } else {
                UtilsToast.showToast(context, getString(R.string.no_select_pic))
            }
        }
    }


    /**
     * Must run before opCamera, which reads file with !!. Any previous headImage.jpg is deleted,
     * so the camera always writes into a new, empty file.
     */
    fun createFile() {
        file = File(
            Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera", "headImage" +
                    ".jpg"
        )

        try {
            if (file!!.exists()) {
                file!!.delete()
            }
            file!!.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun opCamera() {
        var imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android7.0
            imageUri = FileProvider.getUriForFile(
                context!!, "com.dravivex.cherry.fileprovider",
                file!!
            )
            //FileProvider.getUriForFile(Context, String， File),三个参数，第一个是上下文
            // 第二个是在AndroidManifest文件里设置的相同字符串，用来进行权限管理
            //第三个是要进行分享的文件
            //7.0以上进行分享和获取相机的URI地址
        } else {
            imageUri = Uri.fromFile(file)
            //7.0以下获取相机的URI路径，即文件的路径
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        //用来指定创建出的图片URI
        nUri = imageUri
        //再调用startActivityForResult
        startActivityForResult(intent, openCamera)
    }

    /**
     * Shared by the avatar picker (openAlbum, 2) and the QR picker (openAlbumQRCode, 413). The
     * request code alone decides which onActivityResult branch handles the image.
     */
    fun openAlbum(intentCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        //设置类型，actioin类型为该类型
        intent.type = "image/*"
        startActivityForResult(intent, intentCode)

    }

    private fun compressImage(bitmap: Bitmap, mfile: File) {
        var fileOutputStream: FileOutputStream? = null
        try {
            // The stream opens the field file while Luban loads mfile. The only caller passes
            // file!!, so both name the same file.
            fileOutputStream = FileOutputStream(file)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // The zoomed bitmap is written as JPEG at quality 100 over the working file. Luban then
        // compresses it into DCIM.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream?.close()
        Luban.with(context)
            .load(mfile)                   //传人要压缩的图片
            .ignoreBy(100)                  //忽略不压缩图片的大小
            .setTargetDir(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ).absolutePath
            )

            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File) {
                    file.getImageContentUri(context!!)
                    //这里为了提交服务器,直接用它返回的File就行
                    try {
                        // The compressed File from Luban is what gets uploaded. The presenter
                        // answers with submitHeadImageSucceed or submitHeadImageFailed.
                        presenter?.submitImage(file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }

                override fun onError(e: Throwable) {
                    // A compression error is only logged, so the user sees no message and no
                    // upload happens.
                    UtilsLogs.d("Fragment_Mine", "onError: " + e.message)
                }
            }).launch()


    }

    private fun newStartCrop(uri: Uri) {
        // The system crop is started through its intent action string. Its output goes to crop.jpg
        // at the external storage root, which is recreated empty on every call.
        val intent = Intent("com.android.camera.action.CROP")
        //打开系统裁剪图片的action 文档中自动补全不出，直接根据官方文档手打
        val file = File(
            Environment.getExternalStorageDirectory(),
            "crop.jpg"
        )
        try {
            file.let {
                if (it.exists()) {
                    it.delete()
                    it.createNewFile()

                } else
                    it.createNewFile()

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myImageUri = Uri.fromFile(file)
        } else {
            nUri = Uri.fromFile(file)
        }
        // setDataAndType below replaces this type and sets the source Uri together with it.
        intent.setType("image")
        //原图
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", true)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)

        // The aspect ratio is 1:1 and the output is 500 by 500 px, so the avatar is always square.
        intent.putExtra("aspectX", 1)//1:1
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 500)
        intent.putExtra("outputY", 500)
        intent.putExtra("noFaceDetection", true)
        //targetAPI>24裁剪后得到的是一个uri，不是bitmap
        //return-data为true时，data中返回bitmap
        intent.putExtra("return-data", false)
        // Grants the crop activity read access to the source content Uri, which it cannot open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri)

        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, nUri)
        }

        startActivityForResult(intent, cropPhoto)
    }

    /**
     * 4.4及以上系统打开相册图片处理
     */
    private fun handleImageOnKitKat(data: Intent?) {
        var imagePath: String? = null
        var uri = data?.data
        // Stored for the pre-24 path in displayImage, which crops from this original Uri.
        nUri = uri
        if (uri !== null && uri.pathSegments != null) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                //如果是document类型的uri，则通过document id处理
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    // A media document id has the form type:number. For example, "image:42" splits
                    // into "image" and "42", and the selection becomes "_id=42".
                    val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]//解析出数字格式的id
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    imagePath =
                        getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // Other document authorities leave imagePath null, and displayImage then shows
                    // the no-picture toast.
                    imagePath = downloadsImagePath(docId) { getImagePath(it, null) }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                //如果是content类型的Uri
                imagePath = getImagePath(uri, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                //如果是file类型的uri，直接获取图片路径即可
                imagePath = uri.path
            }
            //根据图片路径显示图片
            displayImage(imagePath)
        } else {
            showToast(getString(R.string.no_select_pic))
        }
    }

    /**
     * 根据图片uri和selection，获取真实的图片路径
     */
    private fun getImagePath(uri: Uri?, selection: String?): String? {
        var path: String? = null
        // Returns the DATA column of the first row. It returns null if the query gives no cursor
        // or no rows, and the cursor is closed in both of the other cases.
        val cursor = context!!.contentResolver.query(uri!!, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    /**
     * 根据图片路径显示图片
     */
    private fun displayImage(imagepath: String?) {
        if (imagepath != null) {
            try {
                // The file field becomes the rotation-corrected copy, which compressImage later
                // writes into.
                file = File(UtilsPhotoBitmap.amendRotatePhoto(imagepath, context))
                var imageContentUri = file!!.getImageContentUri(context!!)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // On API 24 and later the crop gets the corrected image's MediaStore Uri;
                    // below that it gets the original gallery Uri from nUri.
                    newStartCrop(imageContentUri!!)
                } else {
                    newStartCrop(nUri!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            UtilsToast.showToast(context, getString(R.string.no_select_pic))
        }
    }

    override fun requestAttentionFailed(failed: Int) {
        // Known codes map to messages: 803 is following yourself, 804 is a repeated follow and 112
        // is an expired QR code. Any other code shows the unrecognized text.
        showToast(
            when (failed) {
                803 -> getString(R.string.Cant_attention_yourself)
                804 -> getString(R.string.repeat_attention)
                112 -> getString(R.string.QR_code_has_expired)
                else -> getString(R.string.unrecognized)
            }
        )
    }

    override fun requestAttentionError(error: String?) {
        showToast(error)
    }

    override fun requestAttentionSuc() {
        showToast(getString(R.string.subscribed))
        // This fragment's own observer in refreshView receives this post and fetches the counters
        // again.
        LiveEventBus.get<Int>("VIEW_MODEL_ADD_ATTENTION_SUCCEED").post(0)//发送消息
    }


    override fun requestHospitalLoginSuc(lkmdtok: String) {
        // The token is kept in MyApplication, and the flag and server URL are persisted so the
        // next onCreateView builds the hospital layout. hosUrl is saved as it stands, even when
        // null.
        MyApplication.lkmdTok = lkmdtok
        showToast("登录医院服务器成功")
        //持久化数据
        SpUtils.putBoolean(MyApplication.mContext, "SP_IS_HOS_SERVER_KEY", true)
        SpUtils.putString(MyApplication.mContext, "SP_DEFAULT_SERVER_URL_KEY", hosUrl)
        // The observer in refreshView receives this value and switches the current view to
        // initHosView.
        LiveEventBus.get<String>("VIEW_MODEL_LOGIN_STATE").post("VIEW_MODEL_LOGIN_SUCCEED_HOS_V")//发送消息
    }


}
