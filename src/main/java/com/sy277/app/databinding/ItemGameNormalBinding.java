/*
 * Binds the views of one game list row, whose root is a FrameLayout. It implements ViewBinding, so
 * generic holders can reach the root through getRoot(). inflate() creates the row and hands it to
 * bind(), which looks up its seven child views once by id. gil is the GameInfoLayout whose setData
 * fills the icon and text lines.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.sy277.app.R;
import com.sy277.app.widget.GameInfoLayout;

/** View binding of layout item_game_normal (written as the view binding generator would). */
public final class ItemGameNormalBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final GameInfoLayout gil;
    @NonNull
    public final ImageView ivFree;
    @NonNull
    public final ImageView ivRewan;
    @NonNull
    public final LinearLayout jpGroup;
    @NonNull
    public final AppCompatTextView tvDownload;
    @NonNull
    public final TextView tvJpZk;
    @NonNull
    public final View vAction;

    private ItemGameNormalBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        gil = rootView.findViewById(R.id.gil);
        ivFree = rootView.findViewById(R.id.iv_free);
        ivRewan = rootView.findViewById(R.id.iv_rewan);
        jpGroup = rootView.findViewById(R.id.jp_group);
        tvDownload = rootView.findViewById(R.id.tv_download);
        tvJpZk = rootView.findViewById(R.id.tv_jp_zk);
        vAction = rootView.findViewById(R.id.v_action);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameNormalBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so parent only supplies layout params; attaching is done by
        // hand below, which lets bind() run the same way in both cases.
        View root = inflater.inflate(R.layout.item_game_normal, parent, false);
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameNormalBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the row's root is a FrameLayout.
        return new ItemGameNormalBinding((FrameLayout) rootView);
    }
}
