/*
 * Wraps the portrait pick layout: a LinearLayout with three TextViews, tvAlbum, tvCamera and
 * tvCancel, found once by id in bind(). Callers attach their own click listeners to them.
 */
package com.sy277.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy277.app.R;

/** View binding of layout_dialog_user_portrait_pick. */
public final class LayoutDialogUserPortraitPickBinding {

    private final LinearLayout rootView;

    public final TextView tvAlbum;

    public final TextView tvCamera;

    public final TextView tvCancel;

    private LayoutDialogUserPortraitPickBinding(LinearLayout rootView, TextView tvAlbum, TextView tvCamera, TextView tvCancel) {
        this.rootView = rootView;
        this.tvAlbum = tvAlbum;
        this.tvCamera = tvCamera;
        this.tvCancel = tvCancel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutDialogUserPortraitPickBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the view
        // is added somewhere.
        return bind(inflater.inflate(R.layout.layout_dialog_user_portrait_pick, null, false));
    }

    public static LayoutDialogUserPortraitPickBinding bind(View rootView) {
        // The root must be a LinearLayout. An id missing from the layout passes null into the
        // matching final field.
        return new LayoutDialogUserPortraitPickBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_album),
                rootView.findViewById(R.id.tv_camera), rootView.findViewById(R.id.tv_cancel));
    }
}
