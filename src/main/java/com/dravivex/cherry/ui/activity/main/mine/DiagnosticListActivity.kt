/*
 * Shows a list of scanned images and lets the user add more. Either floating button opens
 * ScanActivity, and its result is decoded into a bitmap, written to a fixed JPEG and compressed
 * through LuBanUtils. The compressed file is sent with presenter.requestCpraise. On success the
 * returned string becomes a new list row that opens DiagnosticDetailActivity. pendingFile holds
 * the latest local file between saving, compression and upload, and it is deleted once the upload
 * succeeds.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterProcessing
import com.dravivex.cherry.adapter.BaseMyAdapter
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ProcessingAContract
import com.dravivex.cherry.dbutils.LuBanUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.model.bean.ProcessingBean
import com.dravivex.cherry.model.bean.QMedlistBean
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.presenter.main.mine.ProcessingAPresenter
import com.scanlibrary.ScanActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_processing.*

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class DiagnosticListActivity: BaseActivity<ProcessingAContract.ProcessingAView,ProcessingAContract.ProcessingAModel,ProcessingAContract.ProcessingAPresenter>(),
        ProcessingAContract.ProcessingAView,View.OnClickListener{


    /**
     * Backs the adapter. It grows by one entry for each successful requestCpraise and is not
     * cleared anywhere in this class.
     */
    private val list: ArrayList<ProcessingBean> = ArrayList()

    private var processingAdapter: AdapterProcessing? = null

    /**
     * Holds the newest local JPEG waiting for upload. saveBitmap sets it, onSucceedLuban replaces
     * it, and requestCpraiseSucceed deletes it.
     */
    private var pendingFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_processing)
        this.initView()
    }

    override fun createPresenter(): ProcessingAContract.ProcessingAPresenter {
        return ProcessingAPresenter()
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    /** 解析图片 */
    override fun requestCpraiseSucceed(detail: String) {
        // The local copy is only removed after a successful upload. The failure callbacks leave it
        // in place.
        pendingFile?.delete()
        //List 回显
        list_error_iv_image.visibility = View.GONE
        list_error_tv_text.visibility = View.GONE
        val bean = ProcessingBean()
        bean.isCheckDone = false
        bean.imageUrl = detail
        bean.dateTime = System.currentTimeMillis()
        list.add(bean)

        // Builds a new adapter over the whole list on each success instead of notifying the
        // existing one.
        processingAdapter = AdapterProcessing(this,list)
        processingAdapter!!.setIBaseMyAdpClick(object :BaseMyAdapter.IBaseMyAdp{
            override fun viewOnCLickListener(position: Int) {
                val bundle = Bundle()
                val data = list[position]
                // Only imageUrl is passed to the detail screen, under this exact key.
                bundle.putString("BUNDLE_PROCESSING_DETAIL_KEY",data.imageUrl)
                startActivity(Intent(applicationContext, DiagnosticDetailActivity::class.java).putExtras(bundle))
            }
        })
        processing_a_rv_list.layoutManager = LinearLayoutManager(this)
        processing_a_rv_list.adapter = processingAdapter
    }


    override fun requestQreportSucceed(qReportBean: QReportBean) {

    }

    override fun requestCpraiseFailed(message: String) {
        showMyToast(message.checkFailedString(this))
    }

    override fun requestQmedlistSucceed(arrayList: ArrayList<QMedlistBean>) {

    }

    override fun requestQmedlistFailed(message: String) {
        showMyToast(message.checkFailedString(this))
    }

    override fun requestCpraiseFailed(message: Int) {
        showMyToast(message.checkFailedCode(this))
    }

    override fun requestQmedlistFailed(message: Int) {
        showMyToast(message.checkFailedCode(this))
    }

    override fun requestQreportFailed(message: String?) {
        // A null message is handed to showMyToast unchanged rather than mapped through
        // checkFailedString.
        showMyToast(if (message==null) null else message.checkFailedString(this))
    }


    override fun requestQreportFailed(message: Int) {
        showMyToast(message.checkFailedCode(this))
    }
    /** 初始页面 */
    private fun initView(){


        toolbar_title.setText(R.string.processing_a_title)
        toolbar_layout_iv_exit.visibility = View.VISIBLE
        toolbar_layout_iv_exit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })




        // 无数据视图
        list_error_iv_image.setImageResource(R.drawable.ic_photo_size_select_large_black_24dp)
        list_error_tv_text.text = "没有找到化验单"

        // Both buttons are routed to this activity's onClick.
        processing_a_fab_camera.setOnClickListener(this)
        processing_a_fab_alum.setOnClickListener(this)

        //下拉刷新
        processing_a_swipe_refresh.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

        })


    }

    override fun onClick(view: View?) {
        // The camera button passes preference 0 and the alum button passes 1. Any other id is
        // ignored.
        when(view!!.id){
            R.id.processing_a_fab_camera ->{
                this.startScan(0)
            }
            R.id.processing_a_fab_alum ->{
                this.startScan(1)
            }
        }
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the request code 99 used by startScan, with an OK result carrying data.
        // Cancelled scans do nothing.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK && data != null){
            val uri = data.extras!!.getParcelable<Uri>("")
            UtilsLogs.d("TAG_IMAGE",data.extras!!.getString("point"))
            try {
                // Any exception from decoding, deleting or saveBitmap lands in the catch below. It
                // is only printed, so the user sees no toast.
                val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                // The scanner's copy of the picture is removed once it has been decoded into memory.
                // Only the bitmap and the saved copy remain.
                contentResolver.delete(uri!!,null,null)
                // saveBitmap has already set pendingFile before compression starts. The callbacks
                // arrive later and are the only path to upload.
                LuBanUtils.launchLuBan(this,saveBitmap(bitmap),object :LuBanUtils.ILuBanUtils{
                    override fun onStartLuban() {}
                    override fun onErrorLuban(e: Throwable) {
                        showMyToast("解析失败")
                    }
                    override fun onSucceedLuban(file: File) {
                        // Drops the file from saveBitmap, or from an earlier compression, before
                        // tracking the new compressed file (unless Luban passed the file on as it
                        // was). Only the latest file waits for upload.
                        if (pendingFile != file) pendingFile?.delete()
                        pendingFile = file

                        // If presenter is null, nothing is uploaded, but the compressed file stays
                        // tracked.
                        presenter?.requestCpraise(file)

                    }
                })
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
    }
    private fun saveBitmap(bitmap: Bitmap): File{
        // The path is fixed, so every scan overwrites the same corp.jpg. mkdir creates only the
        // last directory level.
        val dir = File("${Environment.getExternalStorageDirectory()}/DCIM/Camera","corp_image")
        val file = File(dir,"corp.jpg")
        if (!dir.exists()) dir.mkdir()
        // If writing fails, the error is only printed. The file is still returned and tracked,
        // possibly empty or absent.
        try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos)
                fos.flush()
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        pendingFile = file
        return file
    }

    private fun startScan(preference: Int){
        // The request code 99 must match the check in onActivityResult. The preference tells
        // ScanActivity which source to open.
        startActivityForResult(Intent(this, ScanActivity::class.java).putExtra(ScanActivity.OPEN_INTENT_PREFERENCE, preference), 99)
    }
}
