package cn.cj.dl.listener;

import java.io.File;

import cn.cj.dl.model.DlProgress;

/**
 * A listener that ignores everything: subclasses override what they need.
 */
public class EasyDlListener implements BaseDlListener {

    @Override
    public void onWait() {
    }

    @Override
    public void onProgress(DlProgress progress) {
    }

    @Override
    public void onFinish(File file) {
    }
}
