/*
 * Screen that shows one image full size and closes when the image is tapped. onCreate reads the
 * URL from the intent's bundle into imgUrl before showPic loads it with Glide, so showPic depends
 * on getPic running first.
 */
package com.dravivex.cherry.ui.activity

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.ContractShowImage
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.showImageOptions
import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity<ContractShowImage.ViewShowImage, ContractShowImage.ModelShowImage
        , ContractShowImage.PresenterShowImage>(), ContractShowImage.ViewShowImage {

    // Stays null until getPic reads it from the intent.
    private var imgUrl:String ?= null

    override fun createPresenter(): ContractShowImage.PresenterShowImage {
        // Anonymous presenter with no overrides; this screen does its work without the presenter.
        return object: ContractShowImage.PresenterShowImage(){

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)
        Api28DisPlay()
        getPic()
        showPic()
    }

    private fun getPic() {
        // The URL sits inside a nested bundle extra rather than directly on the intent.
        val bundle = intent.getBundleExtra("BUNDLE_CENTER_IMG_KEY")
        imgUrl = bundle.getString("BIG PIC")
        UtilsLogs.d("TAG_SA", imgUrl)
    }

    private fun showPic(){
        Glide.with(this)
            .load(imgUrl)
            .apply(showImageOptions())
            .into(show_image_a_iv_show_pic)

        // Any tap on the shown image finishes the activity.
        show_image_a_iv_show_pic.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
