/*
 * Shows the about screen by setting the layout, calling Api28DisPlay, and then wiring the toolbar,
 * two links and the version text in initView. The presenter is an empty anonymous
 * PresenterAboutMe, so the screen loads no data, and the loading callbacks only toggle the
 * progress dialog. Both links open ActivityInfoWeb and pass the page address in the "news type
 * url" extra.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractAboutMe
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.getAppVersionName
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb

class AboutMeActivity: BaseActivity<ContractAboutMe.ViewAboutMe, ContractAboutMe.ModelAboutMe,
        ContractAboutMe.PresenterAboutMe>(), ContractAboutMe.ViewAboutMe {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks up every view by id, so the layout must be set before it runs.
        setContentView(R.layout.activity_version)

        Api28DisPlay()

        initView()
    }

    override fun createPresenter(): ContractAboutMe.PresenterAboutMe {
        return object : ContractAboutMe.PresenterAboutMe() {
        }
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    private fun initView() {
        findViewById<View>(R.id.version_a_toolbar).findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.mine_f_about_we_title)
        findViewById<View>(R.id.version_a_toolbar).findViewById<ImageView>(R.id.exit).apply {
            this.visibility = View.VISIBLE
        }.setOnClickListener {
            finish()
        }
        // The help label is wrapped in the 《 》 title brackets.
        val help = "《"+ getString(R.string.version_a_help_tv) + "》"
        findViewById<TextView>(R.id.version_a_tv_help).text = help

        findViewById<TextView>(R.id.version_a_tv_help).setOnClickListener {
            startActivity(
                Intent(this,ActivityInfoWeb::class.java)
                .putExtra("news type url","https://www.vendor.example/app/v/sheet/"))
        }

        // Builds two lines: the first three characters of the version name, then the full name.
        // For example, "1.2.5" gives V1.2 on the first line and V1.2.5 on the second.
        val value = getString(R.string.version_a_version_value) + ":V" + getAppVersionName(this)!!.subSequence(0,3) +"\n" +
                getString(R.string.version_a_version_value_0) + ":V" + getAppVersionName(this)

        findViewById<TextView>(R.id.version_a_version_info).text = value

        // Uses the same target activity and extra key as the help link, with a different page
        // address.
        findViewById<TextView>(R.id.version_a_tv_user_secret_info).setOnClickListener {
            startActivity(
                Intent(this,ActivityInfoWeb::class.java)
                    .putExtra("news type url","https://www.vendor.example/app/license/"))
        }
    }

}
