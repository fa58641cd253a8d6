/*
 * Holds direct references to the Me page's views, each looked up once by id when bind() wraps an
 * inflated root. It neither implements ViewBinding nor offers inflate(), so callers inflate
 * fragment_me themselves and pass its root to bind(). Every field is filled in the constructor
 * through findViewById. An id absent from the layout leaves its field null. A view of another
 * class makes the constructor throw ClassCastException, because Java inserts a cast to the field's
 * type on each generic lookup.
 */
package com.sy277.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy277.app.R;

/**
 * The views of fragment_me (written as the view-binding generator would).
 */
public final class FragmentMeBinding {

    /**
     * The same object that getRoot() returns; both stay valid for as long as the caller keeps the
     * binding.
     */
    public final ScrollView root;
    public final ImageView ivSetting;
    public final ImageView ivKefu;
    public final ImageView ivIcon;
    public final TextView tvNickname;
    public final TextView tvUsername;
    public final TextView tvMobile;
    public final ImageView ivPlus;
    public final TextView tvPlus;
    /**
     * vUserAction, vRecharge and vWelfare are typed as plain View, so the layout may use any view
     * class for them, and callers get only View methods.
     */
    public final View vUserAction;
    public final View vRecharge;
    public final TextView tvDaibi;
    public final View vWelfare;
    public final TextView tvWelfare;
    public final TextView tvTips;
    public final ImageView ivAd1;
    public final ImageView ivAd2;
    /**
     * etExchange is the only editable view bound here; every other text field is a read-only
     * TextView.
     */
    public final EditText etExchange;
    public final TextView tvExchange;
    public final TextView tvExchangeRecord;
    public final TextView tvMessage;
    public final TextView tvDotMessage;
    public final TextView tvTip;
    public final TextView tvDotTips;
    public final TextView tvCoupon;
    public final TextView tvCouponCount;
    public final TextView tvJFSC;
    public final TextView tvGameCard;
    public final TextView tvTask;
    public final TextView tvRecord;
    public final TextView tvDownload;
    public final TextView tvCS;
    public final TextView tvShare;
    public final TextView tvGuide;
    public final TextView tvReal;
    public final TextView tvPlusActive;
    public final TextView tvDeal;
    public final TextView tvVideo;
    public final TextView tvUserHomePage;
    public final TextView tvCZTC;
    public final ImageView ivWelfareAction;
    public final TextView tvWelfareAction;

    /**
     * Private, so bind() is the only way to build one. Each of the 41 lookups searches the whole
     * tree under root, so a binding should be made once per inflated view and kept.
     */
    private FragmentMeBinding(ScrollView root) {
        this.root = root;
        ivSetting = root.findViewById(R.id.ivSetting);
        ivKefu = root.findViewById(R.id.ivKefu);
        ivIcon = root.findViewById(R.id.ivIcon);
        tvNickname = root.findViewById(R.id.tvNickname);
        tvUsername = root.findViewById(R.id.tvUsername);
        tvMobile = root.findViewById(R.id.tvMobile);
        ivPlus = root.findViewById(R.id.ivPlus);
        tvPlus = root.findViewById(R.id.tvPlus);
        vUserAction = root.findViewById(R.id.vUserAction);
        vRecharge = root.findViewById(R.id.vRecharge);
        tvDaibi = root.findViewById(R.id.tvDaibi);
        vWelfare = root.findViewById(R.id.vWelfare);
        tvWelfare = root.findViewById(R.id.tvWelfare);
        tvTips = root.findViewById(R.id.tvTips);
        ivAd1 = root.findViewById(R.id.ivAd1);
        ivAd2 = root.findViewById(R.id.ivAd2);
        etExchange = root.findViewById(R.id.etExchange);
        tvExchange = root.findViewById(R.id.tvExchange);
        tvExchangeRecord = root.findViewById(R.id.tvExchangeRecord);
        tvMessage = root.findViewById(R.id.tvMessage);
        tvDotMessage = root.findViewById(R.id.tvDotMessage);
        tvTip = root.findViewById(R.id.tvTip);
        tvDotTips = root.findViewById(R.id.tvDotTips);
        tvCoupon = root.findViewById(R.id.tvCoupon);
        tvCouponCount = root.findViewById(R.id.tvCouponCount);
        tvJFSC = root.findViewById(R.id.tvJFSC);
        tvGameCard = root.findViewById(R.id.tvGameCard);
        tvTask = root.findViewById(R.id.tvTask);
        tvRecord = root.findViewById(R.id.tvRecord);
        tvDownload = root.findViewById(R.id.tvDownload);
        tvCS = root.findViewById(R.id.tvCS);
        tvShare = root.findViewById(R.id.tvShare);
        tvGuide = root.findViewById(R.id.tvGuide);
        tvReal = root.findViewById(R.id.tvReal);
        tvPlusActive = root.findViewById(R.id.tvPlusActive);
        tvDeal = root.findViewById(R.id.tvDeal);
        tvVideo = root.findViewById(R.id.tvVideo);
        tvUserHomePage = root.findViewById(R.id.tvUserHomePage);
        tvCZTC = root.findViewById(R.id.tvCZTC);
        ivWelfareAction = root.findViewById(R.id.ivWelfareAction);
        tvWelfareAction = root.findViewById(R.id.tvWelfareAction);
    }

    public ScrollView getRoot() {
        return root;
    }

    /**
     * The cast throws ClassCastException unless the root is a ScrollView. A null root passes the
     * cast and then fails at the first findViewById in the constructor.
     */
    public static FragmentMeBinding bind(View rootView) {
        return new FragmentMeBinding((ScrollView) rootView);
    }
}
