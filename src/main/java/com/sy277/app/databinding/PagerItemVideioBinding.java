/*
 * Binds the views of one video pager page, rooted in a FrameLayout, and implements ViewBinding so
 * pager adapters can reach the root through getRoot(). inflate() creates the page detached, and
 * bind() looks up its 24 child views once by id. These include a DanmakuView and a
 * VideoPlayerView, so all of them must be in the layout with exactly the classes declared. Each
 * lookup is cast to its field's type, so a view of another class throws ClassCastException.
 */
package com.sy277.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sy277.app.R;
import stub.view.DanmakuView;
import stub.view.VideoPlayerView;

/** View binding of layout pager_item_videio (written as the view binding generator would). */
public final class PagerItemVideioBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    /**
     * dmView and player are typed with their own classes, so the layout must declare exactly those
     * view classes.
     */
    @NonNull
    public final DanmakuView dmView;
    @NonNull
    public final ImageView ivDanMuSwitch;
    @NonNull
    public final ImageView ivIcon;
    /**
     * coupon1 and coupon2 are LinearLayouts, so children can be added or counted on them directly.
     */
    @NonNull
    public final LinearLayout coupon1;
    @NonNull
    public final LinearLayout coupon2;
    @NonNull
    public final VideoPlayerView player;
    @NonNull
    public final TextView tvActionComment;
    @NonNull
    public final TextView tvActionLike;
    @NonNull
    public final TextView tvActionShare;
    @NonNull
    public final TextView tvC2;
    @NonNull
    public final TextView tvC22;
    @NonNull
    public final TextView tvC23;
    @NonNull
    public final TextView tvC24;
    @NonNull
    public final TextView tvC3;
    @NonNull
    public final TextView tvC4;
    @NonNull
    public final TextView tvDes;
    @NonNull
    public final TextView tvDownload;
    @NonNull
    public final TextView tvGenre;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvTag1;
    @NonNull
    public final TextView tvTag2;
    @NonNull
    public final TextView tvTag3;
    /**
     * Typed LinearLayout here, unlike the plain View of the same id in ItemGameNormalBinding, so
     * this layout's v_action must be a LinearLayout.
     */
    @NonNull
    public final LinearLayout vAction;
    @NonNull
    public final LinearLayout vActionCoupon;

    /**
     * Private, so bind() is the only way to build one. Each lookup searches the whole page tree
     * once, so the binding should be kept rather than rebuilt on each bind of the page.
     */
    private PagerItemVideioBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        dmView = rootView.findViewById(R.id.dm_view);
        ivDanMuSwitch = rootView.findViewById(R.id.iv_dan_mu_switch);
        ivIcon = rootView.findViewById(R.id.iv_icon);
        coupon1 = rootView.findViewById(R.id.coupon1);
        coupon2 = rootView.findViewById(R.id.coupon2);
        player = rootView.findViewById(R.id.player);
        tvActionComment = rootView.findViewById(R.id.tv_action_comment);
        tvActionLike = rootView.findViewById(R.id.tv_action_like);
        tvActionShare = rootView.findViewById(R.id.tv_action_share);
        tvC2 = rootView.findViewById(R.id.tv_c2);
        tvC22 = rootView.findViewById(R.id.tv_c22);
        tvC23 = rootView.findViewById(R.id.tv_c23);
        tvC24 = rootView.findViewById(R.id.tv_c24);
        tvC3 = rootView.findViewById(R.id.tv_c3);
        tvC4 = rootView.findViewById(R.id.tv_c4);
        tvDes = rootView.findViewById(R.id.tv_des);
        tvDownload = rootView.findViewById(R.id.tv_download);
        tvGenre = rootView.findViewById(R.id.tv_genre);
        tvName = rootView.findViewById(R.id.tv_name);
        tvTag1 = rootView.findViewById(R.id.tv_tag1);
        tvTag2 = rootView.findViewById(R.id.tv_tag2);
        tvTag3 = rootView.findViewById(R.id.tv_tag3);
        vAction = rootView.findViewById(R.id.v_action);
        vActionCoupon = rootView.findViewById(R.id.v_action_coupon);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerItemVideioBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so parent only provides layout params; attaching is done
        // below, only when asked.
        View root = inflater.inflate(R.layout.pager_item_videio, parent, false);
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerItemVideioBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the page's root is a FrameLayout.
        return new PagerItemVideioBinding((FrameLayout) rootView);
    }
}
