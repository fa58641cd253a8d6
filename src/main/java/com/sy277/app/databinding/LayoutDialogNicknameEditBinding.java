/*
 * Wraps the nickname edit layout, a LinearLayout holding the single EditText etNickName, for a
 * caller to place wherever it chooses.
 */
package com.sy277.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sy277.app.R;

/** View binding of layout_dialog_nickname_edit. */
public final class LayoutDialogNicknameEditBinding {

    private final LinearLayout rootView;

    public final EditText etNickName;

    private LayoutDialogNicknameEditBinding(LinearLayout rootView, EditText etNickName) {
        this.rootView = rootView;
        this.etNickName = etNickName;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutDialogNicknameEditBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes from XML are not applied; its size
        // comes from wherever it is later added.
        return bind(inflater.inflate(R.layout.layout_dialog_nickname_edit, null, false));
    }

    public static LayoutDialogNicknameEditBinding bind(View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new LayoutDialogNicknameEditBinding((LinearLayout) rootView, rootView.findViewById(R.id.et_nick_name));
    }
}
