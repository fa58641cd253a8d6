/*
 * Hosts the message screen: it uses the activity_message layout, marks the page as loaded with
 * showSuccess, and then loads MessageMainFragment into fl_container.
 */
package com.sy277.app.core.view.message;

import android.os.Bundle;

import com.sy277.app.R;
import com.sy277.app.base.BaseActivity;

public class MessageActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.showSuccess();
        loadRootFragment(R.id.fl_container, new MessageMainFragment());
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }
}
