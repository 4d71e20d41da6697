/*
 * Renders a list of posts on top of BaseMyAdapter, one row per QStarsBean.DetailBean. Each row
 * shows an avatar, nickname, location, reading, type label, message, time and a background image.
 * A SharedPreferences flag picks one of two row layouts, and the same flag steers the colour of
 * the reading so it stays readable on either layout. Taps on the praise icon, avatar and
 * background are forwarded to the IAttentionClick passed in by the owner. The owner calls
 * refreshPrise to mark an item praised and redraw it.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.global.getTimeFormatText
import com.dravivex.cherry.global.temp2ndUnit
import com.dravivex.cherry.global.tempType2ndTypeString
import com.dravivex.cherry.global.unitTranslate1f0
import com.dravivex.cherry.model.bean.QStarsBean

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list must be non-null, since it is asserted with !! when it is handed to BaseMyAdapter.
 * refreshPrise later indexes this same instance.
 */
class AdapterAttention(private val context: Context, private var list: ArrayList<QStarsBean.DetailBean>?, private val iAttentionClick: IAttentionClick) : BaseMyAdapter<QStarsBean.DetailBean, AdapterAttention.ViewHolder>(list!!) {

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)

    }

    override fun getLayoutId(): Int {
        // The flag is re-read on every call. A false or missing value selects the default layout
        // and true selects the no_b layout. The colour logic in onBindViewHolderFunc calls this
        // again to learn which layout applies.
        val b = SpUtils.getBoolean(context, "SP_VIEWMODEL", false)
        return if (!b) R.layout.layout_adapter_attention else R.layout.layout_adapter_attention_no_b
    }

    override fun onBindViewHolderFunc(data: QStarsBean.DetailBean, holder: ViewHolder, position: Int) {
        // Both branches set a listener because row views are recycled. A praised row gets an empty
        // listener, so a listener left over from an earlier unpraised item cannot fire cPraise
        // again.
        if (data.isPraised) {
            holder.dzImg.setImageResource(R.mipmap.attention_f_parse_img_1)
            holder.dzImg.setOnClickListener { }
        } else {
            holder.dzImg.setImageResource(R.mipmap.attention_f_parse_img)
            holder.dzImg.setOnClickListener { iAttentionClick.cPraise(data, holder, position) }
        }
        val type = data.type
        holder.temtype.text = type.tempType2ndTypeString(context, data.tpstr)
        run {
            Glide.with(context)
                    .load(data.img)
                    .apply(getGlideOptions())
                    .into(holder.background)
            holder.background.setOnClickListener { iAttentionClick.backgroundClick(data.img) }
        }
        run {
            Glide.with(context)
                    .load(data.head)
                    .apply(getGlideOptions())
                    .into(holder.head)
            holder.head.setOnClickListener {
                // A level of exactly 555 calls headImageClickMy without the item. Any other level
                // passes the item to headImageClick.
                if (data.level == 555)
                    iAttentionClick.headImageClickMy()
                else
                    iAttentionClick.headImageClick(data)
            }
        }
        run {
            // The scrolling movement method lets a long address scroll inside its TextView instead
            // of being cut off.
            holder.location.movementMethod = ScrollingMovementMethod.getInstance()
            holder.location.text = data.addr
        }
        run {
            val tem = data.data.temp2ndUnit()
            val s = tem.unitTranslate1f0()
            holder.temvalue.text = s
            var color = data.txtColor
            // Chooses a colour that suits the layout. A value of 0 means white on the default
            // layout and 0x515151 on no_b. On no_b an explicit 0xFFFFFF also becomes 0x515151, and
            // every other value is kept as is. For example, 0xFFFFFF stays white on the default
            // layout but turns 0x515151 on no_b.
            when (color) {
                0 -> color = if (getLayoutId() != R.layout.layout_adapter_attention_no_b) 0xFFFFFF else 0x515151
                else -> color =
                    if (getLayoutId() == R.layout.layout_adapter_attention_no_b && data.txtColor == 0xFFFFFF) 0x515151
                    else data.txtColor


            }
            // toString(16) drops leading zeros and has no alpha, so the digits are padded back to
            // six: 0x00FF00 becomes "#00ff00". A negative value gives "#-..." and is rejected by
            // parseColor. The catch then applies the layout's default colour.
            try {
                holder.temvalue.setTextColor(Color.parseColor("#" + color.toString(16).padStart(6, '0')))
                holder.temunit.setTextColor(Color.parseColor("#" + color.toString(16).padStart(6, '0')))
            } catch (e: Exception) {
                //  no_b
                if (getLayoutId() == R.layout.layout_adapter_attention_no_b) {
                    holder.temvalue.setTextColor(Color.parseColor("#515151"))
                    holder.temunit.setTextColor(Color.parseColor("#515151"))

                } else {
                    holder.temvalue.setTextColor(Color.parseColor("#FFFFFF"))
                    holder.temunit.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }

        }
        run {
            holder.temunit.text = context.getDefaultUnit()
        }

        run {
            holder.nick.text = data.nickname
        }
        run {
            holder.tools.text = context.getString(R.string.center_a_wenban_nfc_measure)
        }
        run {
            // An empty msg shows the default text and leaves the colour untouched. A null msg
            // takes the else branch instead, so it shows the same default text but in
            // colorBlack39.
            if (data.msg == "") {
                holder.content.text = context.getString(R.string.static_all_default_temp_content)
            } else {
                holder.content.text = data.msg ?: context.getString(R.string.static_all_default_temp_content)
                holder.content.setTextColor(ContextCompat.getColor(context, R.color.colorBlack39))
            }
        }
        run {
            holder.bottomLine.visibility = View.VISIBLE
        }
        run {
            holder.time.text = data.datetime.getTimeFormatText(context)
        }

        holder.itemView.tag = position
    }

    /**
     * Looks up every child view once per row view, so each bind only assigns content.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var head: CircleImageView = view.findViewById(R.id.layout_attention_head)
        var nick: TextView = view.findViewById(R.id.layout_attention_nick)
        var time: TextView = view.findViewById(R.id.layout_attention_time)
        var tools: TextView = view.findViewById(R.id.layout_attention_tools)
        var location: TextView = view.findViewById(R.id.layout_attention_locationvalue)
        var temvalue: TextView = view.findViewById(R.id.layout_attention_tem)
        var temunit: TextView = view.findViewById(R.id.layout_attention_unit)
        var temtype: TextView = view.findViewById(R.id.layout_attention_temtype)
        var content: TextView = view.findViewById(R.id.layout_attention_content)
        var background: ImageView = view.findViewById(R.id.layout_attention_background)
        var dzImg: ImageView = view.findViewById(R.id.layout_attention_dzimg)
        var bottomLine: TextView = view.findViewById(R.id.layout_attention_tv_bottom_line)
    }
    /**
     * Implemented by the adapter's owner. Each tap in a row arrives here with that row's item,
     * holder and position, or with its image URL.
     */
    interface IAttentionClick {
        fun cPraise(data: QStarsBean.DetailBean, holder: ViewHolder, position: Int)
        fun headImageClick(data: QStarsBean.DetailBean)
        fun headImageClickMy()
        fun backgroundClick(imgUrl: String?)
    }

    /**
     * The position must lie within the list. Setting isPraised and rebinding every row switches
     * that row's icon to the praised image and replaces its click listener with an empty one.
     */
    fun refreshPrise(position: Int) {
        list!![position].isPraised = true
        notifyDataSetChanged()
    }
}
