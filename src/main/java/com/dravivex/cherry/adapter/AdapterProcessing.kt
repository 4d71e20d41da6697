/*
 * Binds ProcessingBean items to list rows by overriding the BaseMyAdapter hooks for layout id,
 * holder creation and per-item binding. Each row loads the item's image with Glide using the
 * shared options and shows the timestamp to the minute. Name and type appear only once isCheckDone
 * is true; until then a fixed placeholder title is shown and the type is blanked.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivex.cherry.R
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.model.bean.ProcessingBean

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class AdapterProcessing(private val context: Context, list: ArrayList<ProcessingBean>) : BaseMyAdapter<ProcessingBean, AdapterProcessing.ViewHolder>(list) {
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The four child views are looked up once per holder, so binding does no findViewById
         * calls.
         */
        val image: ImageView = v.findViewById(R.id.processing_adp_iv_image_show)
        val title: TextView = v.findViewById(R.id.processing_adp_tv_name)
        val type: TextView = v.findViewById(R.id.processing_adp_tv_type)
        val dateTime: TextView = v.findViewById(R.id.processing_adp_tv_datetime)
    }
    override fun getViewHolder(view: View): AdapterProcessing.ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolderFunc(data: ProcessingBean, holder: AdapterProcessing.ViewHolder, position: Int) {
        Glide.with(context).load(data.imageUrl).apply(getGlideOptions()).into(holder.image)
        // The pattern drops seconds, so two records a few seconds apart show the same time text.
        holder.dateTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(data.dateTime)
        if (data.isCheckDone){
            holder.title.text = data.imageName
            holder.type.text = data.imageType
        }else{
            holder.title.text = "化验单校验中"
            holder.type.text = ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_adapter_processing
    }


}
