/*
 * Shows a Baidu map inside a fragment and places one marker per temperature entry returned for the
 * visible region. When the map region is reported through requestMapQRegion, the presenter is
 * asked for the entries in that region, and they come back through showMapMarket. Each marker
 * stores its own entry, the full list and its index in a Bundle. Tapping a marker reads that
 * Bundle and opens a dialog with one ViewPager page per entry, and each page asks the presenter to
 * fill its own views.
 */
package com.dravivex.cherry.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterMapMarket
import com.dravivex.cherry.adapter.AdapterPagerDetail
import com.dravivex.cherry.base.BaseMapFragment
import com.dravivex.cherry.contract.main.map.MapFragmentContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QRegionBean
import com.dravivex.cherry.model.bean.SingleTempMapBean
import com.dravivex.cherry.presenter.main.map.PresenterMap
import com.dravivex.cherry.ui.widgets.costomDialog.MapMarketDialog

import de.hdodenhof.circleimageview.CircleImageView

class FragmentMap : BaseMapFragment(), MapFragmentContract.MapFragmentView {

    /**
     * Root view kept from onCreateView; marker and dialog inflation use its context, so those
     * calls need the view to exist.
     */
    private var consView: View? = null
    var unbinder: Unbinder? = null
    @BindView(R.id.map_mapview)
    @JvmField
    var mapMapview: TextureMapView? = null
    @BindView(R.id.map_logintips)
    @JvmField
    var mapLogintips: TextView? = null
    @BindView(R.id.map_floatingbar)
    @JvmField
    var mapFloatingbar: FloatingActionButton? = null

    override fun requestData() {
    }

    companion object {
        /**
         * Arguments are set to an empty Bundle, so nothing is passed to the new fragment.
         */
        fun newInstance(): FragmentMap {
            val bundle = Bundle()
            val ins =
                FragmentMap()
            ins.arguments = bundle
            return ins
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater
            .inflate(com.dravivex.cherry.R.layout.fragment_map, container, false)
        consView = inflate
        // Binding must happen before initMapView so the annotated view fields are already set.
        unbinder = ButterKnife.bind(this, inflate)
        initMapView(mapMapview)
        return inflate
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapResume(mapMapview)
    }

    override fun onPause() {
        super.onPause()
        mapPause(mapMapview)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The unbinder is set in onCreateView, so this relies on that having run first.
        unbinder!!.unbind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is destroyed in onDestroy rather than in onDestroyView.
        mapMapview?.onDestroy()
    }

    override fun createPresenter(): PresenterMap {
        return PresenterMap()
    }

    @OnClick(R.id.map_floatingbar)
    fun onViewClicked(view: View) {
        when (view.id) {
            com.dravivex.cherry.R.id.map_floatingbar -> jumpMyLocation()
        }
    }

    override fun jumpMyLocation() {
        // location stays null until something assigns it, and until then the button does nothing.
        if (location != null) {
            val latLng = LatLng(location!!.latitude, location!!.longitude)
            val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng)
            // newLatLng moves only the map centre, so the current zoom level is kept.
            mapMapview!!.map.animateMapStatus(mapStatusUpdate)
        }
    }

    override var location: BDLocation? = null

    override fun showMapMarket(jsonBean: ArrayList<SingleTempMapBean>?) {
        val options = mutableListOf<OverlayOptions>()
        // A null list throws at this !!, and an empty list adds no overlays.
        for (index in 0 until jsonBean!!.size) {
            val bean = jsonBean[index]
            val latLng = LatLng(bean.loc!!.lat!!.toDouble(), bean.loc!!.lon!!.toDouble())
            // The map view is passed as parent only so layout params resolve; attachToRoot is
            // false, so the overlay is never added to the hierarchy.
            val inflate = LayoutInflater.from(consView!!.context)
                .inflate(
                    com.dravivex.cherry.R.layout.layout_map_overlay_,
                    consView!!.findViewById(com.dravivex.cherry.R.id.map_mapview),
                    false
                )
            val consLayout = inflate as ConstraintLayout
            val mapText = consLayout.findViewById<TextView>(com.dravivex.cherry.R.id.map_overlay_text)
            // Label is the entry's data formatted with argument 2, followed by the unit from
            // getDefaultUnit.
            mapText.text = "${
            bean.data.doubleTemp2ndStringTemp(
                context!!,
                2
            )
            }${context!!.getDefaultUnit()}"
            // The view is turned into a bitmap here, so the text must be set before this line;
            // later edits to the view would not reach the marker.
            val icon = BitmapDescriptorFactory.fromView(consLayout)
            val markerOptions = MarkerOptions().position(latLng).icon(icon).perspective(true)
            // the marker carries its own bean and the whole list for the click dialog
            val bundle = Bundle()
            bundle.putSerializable("SingleTempMapBean", bean)
            // Every marker stores the same full list, so the click dialog can page through all
            // entries, not just the tapped one.
            bundle.putSerializable("BeanOtherTems", jsonBean)
            bundle.putInt("BeanOtherTemPoi", index)
            markerOptions.extraInfo(bundle)
            options.add(markerOptions)
        }
        // All markers are added in one addOverlays call after the loop.
        mapMapview!!.map.addOverlays(options)
    }

    override fun showMarketInfo(otherTem: SingleTempMapBean, otherTems: ArrayList<SingleTempMapBean>) {
        MapMarketDialog.show(consView!!.context, object : MapMarketDialog.IMapMarketDialog {
            override fun mapMarketEvent(dialog: Dialog, view: View) {
                val pagerList = mutableListOf<View>()
                // The tapped entry is moved to the front so it becomes page 0. For example,
                // tapping the entry at index 2 of [a, b, c] gives [c, a, b].
                otherTems.remove(otherTem)
                otherTems.add(0, otherTem)
                for (index in 0 until otherTems.size) {
                    val otherTemSingle = otherTems[index]
                    val mapHeadView = LayoutInflater.from(consView!!.context).inflate(
                        com.dravivex.cherry.R.layout.layout_viewpager_mapdetail1,
                        null
                    )
                    val mapHead = mapHeadView.findViewById<CircleImageView>(com.dravivex.cherry.R.id.mapoverlay_head)
                    val mapQhmeasList = mapHeadView.findViewById<RecyclerView>(com.dravivex.cherry.R.id.mapoverlay_list)
                    val mapNick =
                        mapHeadView.findViewById<TextView>(com.dravivex.cherry.R.id.mapoverlay_nick)
                    val mapLoading =
                        mapHeadView.findViewById<ProgressBar>(com.dravivex.cherry.R.id.mapoverlay_loading)
                    val mapErrorText =
                        mapHeadView.findViewById<TextView>(com.dravivex.cherry.R.id.mapoverlay_errortext)

                    // Glide loads the avatar into each page while the dialog is building.
                    Glide.with(consView!!.context).load(otherTemSingle.head)
                        .into(mapHead)

                    mapNick.text = otherTemSingle.nickname
                    // Each page passes its own error text, progress bar and list to the presenter,
                    // so every page loads on its own. requestMarketInfoSucceed receives a
                    // RecyclerView in this form.
                    presenter
                        .requestQHMeas(
                            QHmeasBean(otherTemSingle.uoid!!),
                            mapErrorText,
                            mapLoading,
                            mapQhmeasList
                        )

                    pagerList.add(mapHeadView)
                }
                // The ViewPager belongs to the dialog's view, not to the fragment layout.
                val mapViewPager = view.findViewById<ViewPager>(com.dravivex.cherry.R.id.mapovaerlay_viewpager)
                mapViewPager.adapter = AdapterPagerDetail(
                    pagerList
                )
            }
        })
    }

    override fun requestMapUserFailed(error: Int) {
        UtilsLogs.d("Fragment_map", "requestMapUserFailed: $error")
    }

    override fun requestMapUserError(error: String) {
        UtilsLogs.d("Fragment_Map", "获取地图异常,异常原因:$error")
    }

    override fun showToast(message: String) {
        UtilsToast.showToast(context, message)
    }

    override fun requestMarketInfoSucceed(
        recyclerView: RecyclerView,
        infoList: ArrayList<SingleTempMapBean>
    ) {
        val list = ArrayList<SingleTempMapBean>()
        // At most three entries are shown. With five entries only indices 0, 1 and 2 are copied;
        // with two, both are copied.
        if (infoList.size > 3) {
            for (temIndex in 0..2) {
                list.add(infoList[temIndex])
            }
        } else {
            list.addAll(infoList)
        }
        val adapterMapMarket = AdapterMapMarket(context!!, list)
        // The layout manager is set here and not in XML, so each call sets up a fresh vertical
        // list.
        recyclerView.layoutManager = LinearLayoutManager(
            context
        )
        recyclerView.adapter = adapterMapMarket
    }


    override fun onMapStatusChangeStart(mapStatus: MapStatus) {
        // Every overlay is removed as soon as a pan or zoom starts, so markers appear again only
        // when showMapMarket runs.
        mapMapview!!.map.clear()
    }

    override fun requestMapQRegion(
        southwestLon: Double,
        southwestLat: Double,
        northeastLon: Double,
        northeastLat: Double
    ) {
        // When MyApplication.lkmdTok equals the empty string, no region request is sent.
        if ("" == MyApplication.lkmdTok) {
            return
        } else {
            presenter
                .requestQRegion(
                    QRegionBean(
                        QRegionBean.SouthWestBean(
                            southwestLat,
                            southwestLon
                        ), QRegionBean.NorthEastBean(
                            northeastLat,
                            northeastLon
                        )
                    )
                )
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun loginNone() {
    }

    override fun networkError() {
    }


    override fun toString(): String {
        // Returns a fixed string in place of the default object description.
        return "FragmentMAP"
    }

    override fun setMyOnMarkerClickListener(marker: Marker) {
        // The casts throw ClassCastException if the extras hold other types; markers built in
        // showMapMarket always store these two keys.
        val temSingle = marker.extraInfo.getSerializable("SingleTempMapBean") as SingleTempMapBean
        val tems =
            marker.extraInfo.getSerializable("BeanOtherTems") as ArrayList<SingleTempMapBean>
        marker.extraInfo.getInt("BeanOtherTemPoi,")
        showMarketInfo(temSingle, tems)
    }


}
