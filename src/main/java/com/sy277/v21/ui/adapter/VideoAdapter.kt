/*
 * Fills one video pager item: game name and genre, up to three tags or a summary, like state, the
 * download button, up to two coupon cards, the danmaku switch and the player source. Outside code
 * sets the coupon, like, comment and share callbacks. Click listeners made in bindView read those
 * fields when clicked and pass the item or coupon and its position. The companion fields are
 * shared by every adapter instance: couponList stands in for items with no coupon_list of their
 * own, and isDMOpen carries the danmaku switch from page to page. Most click handlers also call
 * OneKeyDownloadHelper.resumeState, so the download button is refreshed whatever was tapped.
 */
package com.sy277.v21.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sy277.app.R
import com.sy277.app.core.data.model.coupon.CouponListVo
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.coupon.CouponFragment
import com.sy277.app.databinding.PagerItemVideioBinding
import com.sy277.app.glide.GlideUtils
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.v21.data.VideoItemBean
import com.sy277.v24.HolderDLEasyDlListener
import com.sy277.v24.OneKeyDownloadHelper

class VideoAdapter : QuickAdapter<VideoItemBean, PagerItemVideioBinding>() {

    /**
     * Companion values live beyond any one adapter and are read at bind time, so changing
     * couponList or isDMOpen only shows on items bound after the change.
     */
    companion object {
        /**
         * Index of the current video
         */
        var currentIndex: Int = 0

        /**
         * Whether the danmaku is switched on, on by default
         */
        var isDMOpen: Boolean = true


        /**
         * Coupons shown when an item has no coupon list of its own
         */
        var couponList: MutableList<CouponListVo.DataBean> = mutableListOf()
    }

    //region [listeners]
    /**
     * Callback for coupon collection
     */
    private var couponCB: ((CouponListVo.DataBean, position: Int) -> Unit)? = null

    /**
     * Callback for like
     */
    private var likeCB: ((item: VideoItemBean, position: Int) -> Unit)? = null

    /**
     * Callback for comment
     */
    private var commentCB: ((item: VideoItemBean, position: Int) -> Unit)? = null

    /**
     * Share callback
     */
    private var shareCB: ((item: VideoItemBean) -> Unit)? = null
    //endregion

    //region [Setter Getter]
    /**
     * Get the coupon callback
     */
    fun getCouponCB() = couponCB

    /**
     * Set the coupon callback
     */
    fun setCouponCB(CB: ((CouponListVo.DataBean, position: Int) -> Unit)?) {
        // Listeners created in bindView read the field when clicked, not when bound, so a callback
        // set later still reaches items that are already bound; null makes the taps do nothing
        // beyond the download refresh.
        couponCB = CB
    }

    /**
     * Get the liked callback
     */
    fun getLikeCB() = likeCB

    /**
     * Set the liked callback
     */
    fun setLikeCB(CB: ((item: VideoItemBean, position: Int) -> Unit)?) {
        likeCB = CB
    }

    /**
     * Get the comment callback
     */
    fun getCommentCB() = commentCB

    /**
     * Set the comment callback
     */
    fun setCommentCB(CB: ((item: VideoItemBean, position: Int) -> Unit)?) {
        commentCB = CB
    }

    /**
     * Get the shared callback
     */
    fun getShareCB() = shareCB

    /**
     * Set the shared callback
     */
    fun setShareCB(CB: ((item: VideoItemBean) -> Unit)?) {
        shareCB = CB
    }

    //endregion

    //region [inherit]
    override fun getVB(parent: ViewGroup): PagerItemVideioBinding {
        // attachToParent is false, so the binding's root is returned without being added to
        // parent; the container that owns the adapter attaches it.
        return PagerItemVideioBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }

    /**
     * Views are reused between items, so every visibility and text this method relies on is set
     * again here rather than assumed from the layout.
     */
    override fun bindView(
        vb: PagerItemVideioBinding,
        data: VideoItemBean,
        position: Int
    ) {

        //region [Parameters on the action of initializing the right side of the interface]
        val isGameType = data.game_type == 1
        //endregion

        //region [Initialize default information]
        vb.tvName.text = data.gamename_a ?: ""
        // The test is true for both null and empty gamename_b (null != false and true != false),
        // so only a non-empty name is prefixed to the genre. For example, "RPG • Card" with no
        // second name becomes "RPG·Card".
        if (data.gamename_b?.isEmpty() != false) {
            //Game type information
            vb.tvGenre.text = "${data.genre_str?.replace(" • ", "·") ?: ""}"
        } else {
            //game name
            vb.tvGenre.text = "${data.gamename_b}  ${data.genre_str?.replace(" • ", "·") ?: ""}"
        }
        // Reset to summary shown and tags hidden, so a reused view does not keep the tags of the
        // previous item.
        vb.tvDes.visibility = View.VISIBLE
        vb.tvTag1.visibility = View.INVISIBLE
        vb.tvTag2.visibility = View.INVISIBLE
        vb.tvTag3.visibility = View.INVISIBLE

        //If game type. At the same time, the label list exists and is not empty
        if (isGameType && !data.game_labels.isNullOrEmpty()) {
            //Hide game introduction
            vb.tvDes.visibility = View.INVISIBLE
            //Show tags in order
            data.game_labels?.forEachIndexed { k, labelBean ->
                when (k) {
                    // Only indices 0 to 2 have a slot; a fourth or later label is ignored. With
                    // two labels, tvTag3 stays INVISIBLE, keeping its space.
                    0 -> {
                        vb.tvTag1.visibility = View.VISIBLE
                        vb.tvTag1.text = labelBean.label_name ?: ""
                    }

                    1 -> {
                        vb.tvTag2.visibility = View.VISIBLE
                        vb.tvTag2.text = labelBean.label_name ?: ""
                    }

                    2 -> {
                        vb.tvTag3.visibility = View.VISIBLE
                        vb.tvTag3.text = labelBean.label_name ?: ""
                    }
                }
            }
        }
        //endregion

        //region [Click to jump to Game Details]
        vb.vAction.setOnClickListener {
            // A missing gameid falls back to 0 and a missing game_type falls back to 1 when
            // opening the detail page.
            FragmentHolderActivity.startFragmentInActivity(
                vb.root.context,
                NewGameDetailInfoFragment.newInstance(
                    data.gameid ?: 0,
                    data.game_type ?: 1
                )
            )
        }
        //endregion

        //region [Like status]
        vb.tvActionLike.isEnabled = data.is_favorite == 0
        // Only is_favorite == 0 counts as not liked: null or any other value shows the liked icon,
        // and the button is enabled only in the not-liked case.
        val likeIcon = ResourcesCompat.getDrawable(
            vb.root.context.resources,
            if (data.is_favorite == null || data.is_favorite != 0)
                R.mipmap.video_action_liked
            else
                R.mipmap.video_action_like,
            null
        )
        // The icon is placed above the text (the top slot) at its own size.
        vb.tvActionLike.setCompoundDrawablesWithIntrinsicBounds(null, likeIcon, null, null)
        //endregion

        //region [Download]
        val vo: GameInfoVo? = data.toGameInfo()

        //Get download status listener
        val downloadListener: HolderDLEasyDlListener = getDownloadListener(
            data.gameid ?: -1,
            vb.tvDownload
        )

        //Reset Status
        OneKeyDownloadHelper.resumeState(vb.tvDownload, vo, downloadListener)

        //Download status click event
        vb.tvDownload.setOnClickListener {
            // The same listener object from getDownloadListener is passed to both calls, so the
            // click and the refresh that follows act on one download state for this game.
            OneKeyDownloadHelper.clickDownload(
                vb.root.context,
                vo,
                downloadListener
            )
            //Reset status
            OneKeyDownloadHelper.resumeState(
                vb.tvDownload,
                vo,
                downloadListener
            )
        }
        //endregion

        //region [Basic action]

        GlideUtils.loadRoundImage(vb.root.context, data.gameicon, vb.ivIcon)
        // The summary is set even when the tags have hidden tvDes, so it is ready if the view is
        // reused for an item without tags.
        vb.tvDes.text = data.game_summary ?: ""

        //comment quantity
        vb.tvActionComment.text = data.comment_count.toString()
        //Like the number of people
        vb.tvActionLike.text = data.favorite_count.toString()

        /*
         * [Coupons]
         * When the item has no coupon_list of its own,
         * the shared couponList is shown instead.
         */
        val isSpecialCoupon = data.coupon_list.isNullOrEmpty()
        // coupon1 starts visible and is hidden only when neither the item nor the shared list has
        // a coupon.
        vb.coupon1.visibility = View.VISIBLE
        if (isSpecialCoupon) {
            // With no coupons of its own and an empty shared list, both cards are GONE, so the
            // coupon area takes no space.
            if (couponList.isEmpty()) {
                vb.coupon1.visibility = View.GONE
                vb.coupon2.visibility = View.GONE
            } else {
                //If the number of coupons obtained is greater than 1
                if (couponList.size > 1) {
                    // The second card is shown only when there are at least two coupons; with
                    // three, index 2 is not displayed.
                    vb.coupon2.visibility = View.VISIBLE
                    couponList[1].apply {
                        vb.tvC22.text = amount.toString()
                        vb.tvC23.text = use_cdt_2
                        // Status 10 picks the first label and any other status picks the second;
                        // the newlines stack the characters vertically.
                        vb.tvC24.text = if (status == 10) "已\n领\n取" else "领\n取\n下\n载"
                        vb.tvC24.setOnClickListener {
                            // Tapping the coupon action starts the download without the network
                            // check used by tvDownload, then refreshes the button before reporting
                            // the coupon.
                            OneKeyDownloadHelper.clickDownloadWithoutNetworkCheck(
                                vb.root.context,
                                vo,
                                downloadListener
                            )
                            OneKeyDownloadHelper.resumeState(
                                vb.tvDownload,
                                vo,
                                downloadListener
                            )
                            // Inside apply, this is the coupon bean, so the callback gets the
                            // coupon rather than the video item, along with the pager position.
                            couponCB?.invoke(this, position)
                        }
                    }
                } else {
                    vb.coupon2.visibility = View.GONE
                }
                // Index 0 exists here because the else branch is reached only when couponList is
                // not empty.
                couponList[0].apply {
                    vb.tvC2.text = amount.toString()
                    vb.tvC3.text = use_cdt_2
                    vb.tvC4.text = if (status == 10) "已\n领\n取" else "领\n取\n下\n载"
                    vb.tvC4.setOnClickListener {
                        OneKeyDownloadHelper.clickDownloadWithoutNetworkCheck(
                            vb.root.context,
                            vo,
                            downloadListener
                        )
                        OneKeyDownloadHelper.resumeState(
                            vb.tvDownload,
                            vo,
                            downloadListener
                        )
                        couponCB?.invoke(this, position)
                    }
                }
            }
        } else {

            //If the number of discount coupons is greater than 1
            if ((data.coupon_list?.size ?: 0) > 1) {
                // Same layout as the shared-list branch, but filled from the item's own
                // coupon_list.
                vb.coupon2.visibility = View.VISIBLE
                data.coupon_list?.get(1)?.apply {
                    vb.tvC22.text = amount.toString()
                    vb.tvC23.text = use_cdt_2
                    vb.tvC24.text = if (status == 10) "已\n领\n取" else "领\n取\n下\n载"
                    vb.tvC24.setOnClickListener {
                        OneKeyDownloadHelper.clickDownloadWithoutNetworkCheck(
                            vb.root.context,
                            vo,
                            downloadListener
                        )
                        OneKeyDownloadHelper.resumeState(
                            vb.tvDownload,
                            vo,
                            downloadListener
                        )
                        couponCB?.invoke(this, position)
                    }
                }
            } else {
                vb.coupon2.visibility = View.GONE
            }
            // isSpecialCoupon is false here, so coupon_list is non-null and non-empty, and get(0)
            // has an element.
            data.coupon_list?.get(0)?.apply {
                vb.tvC2.text = amount.toString()
                vb.tvC3.text = use_cdt_2
                vb.tvC4.text = if (status == 10) "已\n领\n取" else "领\n取\n下\n载"
                vb.tvC4.setOnClickListener {
                    OneKeyDownloadHelper.clickDownloadWithoutNetworkCheck(
                        vb.root.context,
                        vo,
                        downloadListener
                    )
                    OneKeyDownloadHelper.resumeState(
                        vb.tvDownload,
                        vo,
                        downloadListener
                    )
                    couponCB?.invoke(this, position)
                }
            }

        }

        //Share action
        vb.tvActionShare.setOnClickListener {
            // Share passes only the item; comment and like also pass the position.
            OneKeyDownloadHelper.resumeState(vb.tvDownload, vo, downloadListener)
            shareCB?.invoke(data)
        }
        vb.tvActionComment.setOnClickListener {
            OneKeyDownloadHelper.resumeState(vb.tvDownload, vo, downloadListener)
            commentCB?.invoke(data, position)
        }
        vb.tvActionLike.setOnClickListener {
            OneKeyDownloadHelper.resumeState(vb.tvDownload, vo, downloadListener)
            likeCB?.invoke(data, position)
        }

        //Click to get the coupon
        vb.vActionCoupon.setOnClickListener {

            //Without coupons of its own, open the coupon center
            if (isSpecialCoupon) {
                // isSpecialCoupon was fixed at bind time, so an item without its own coupons
                // always opens the coupon list page instead of the game detail.
                FragmentHolderActivity.startFragmentInActivity(
                    vb.root.context,
                    CouponFragment.newInstance(false)
                )
                return@setOnClickListener
            }
            // Items with their own coupons open the same detail page as vAction, with the same
            // fallbacks of 0 and 1.
            FragmentHolderActivity.startFragmentInActivity(
                vb.root.context,
                NewGameDetailInfoFragment.newInstance(
                    data.gameid ?: 0,
                    data.game_type ?: 1
                )
            )
        }

        //Bullet screen switch, shown as the shared flag stands
        vb.ivDanMuSwitch.setImageResource(if (isDMOpen) R.mipmap.video_danmu_open else R.mipmap.video_danmu_close)
        // The danmaku view follows the shared flag at each bind, so a page bound after a toggle
        // elsewhere starts in the same state.
        if (isDMOpen) vb.dmView.resume() else vb.dmView.pause()
        // The toggle flips the companion flag and updates only this item's icon and view; other
        // pages that are already bound keep their state until they are bound again.
        vb.ivDanMuSwitch.setOnClickListener {
            OneKeyDownloadHelper.resumeState(vb.tvDownload, vo, downloadListener)
            //Change switch identification
            isDMOpen = !isDMOpen
            if (isDMOpen) {
                vb.ivDanMuSwitch.setImageResource(R.mipmap.video_danmu_open)
                vb.dmView.resume()
            } else {
                vb.ivDanMuSwitch.setImageResource(R.mipmap.video_danmu_close)
                vb.dmView.pause()
            }
        }

        //endregion

        //region [Load source to initialize video information]
        vb.player.setUp(
            data.video_url ?: "", "http://mp4.video-host.example/frame/${data.gameid}.jpeg",

            )
        //endregion

    }

    //endregion

    //region [Private function]
    private fun getDownloadListener(
        gameId: Int,
        tv: TextView
    ): HolderDLEasyDlListener {
        // An existing listener for this gameId is reused and rebound to this TextView, so progress
        // shows on the reused view; otherwise a fresh empty subclass is made. A missing gameid
        // arrives here as -1.
        val dl = OneKeyDownloadHelper.getDL(gameId)
        dl?.bindText(tv)
        return dl ?: object : HolderDLEasyDlListener(gameId, tv) {}
    }
    //endregion
}
