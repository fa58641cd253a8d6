/*
 * Binds one game list row from a GameInfoVo: the data goes to the gil view, its game id is kept on
 * the ViewHolder, and a click handler is attached to the action area. Then it picks which badge or
 * label to show from the free flag, the game type and the discount flag, returning early for free
 * and type-3 games. A helper builds or reuses a per-game download listener that turns download
 * progress into label text.
 */
package com.sy277.app.core.view.main.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cj.dl.model.DlProgress;

import com.blankj.utilcode.util.ActivityUtils;
import com.sy277.app.R;
import com.sy277.app.base.holder.AbsHolder;
import com.sy277.app.base.holder.AbsItemHolder;
import com.sy277.app.core.data.model.game.GameInfoVo;
import com.sy277.app.databinding.ItemGameNormalBinding;
import com.sy277.v24.HolderDLEasyDlListener;
import com.sy277.v24.OneKeyDownloadHelper;

import java.io.File;
import java.util.Locale;

public class GameNormalItemHolder extends AbsItemHolder<GameInfoVo, GameNormalItemHolder.ViewHolder> {

    public GameNormalItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_normal;
    }

    @Override
    public ViewHolder createViewHolder(View viewItem) {
        return new ViewHolder(viewItem);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, GameInfoVo data) {
        final ItemGameNormalBinding vb = holder.vb;
        vb.gil.setData(data);

        // Stored each bind so the holder reports the id of the item it currently shows, since
        // views are reused.
        holder.setGameid(data.getGameid());

        final int gameType = data.getGame_type();

        //游戏列表点击item
        vb.vAction.setOnClickListener(v -> {
            // Type 0 passes the download URL to whichever app handles ACTION_VIEW. Every other
            // type opens the detail page through the owning fragment, and nothing happens when no
            // fragment is set.
            switch (data.getGame_type()) {
                case 0:
                    Uri uri = Uri.parse(data.getGame_download_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ActivityUtils.startActivity(intent);
                    break;
                default:
                    if (_mFragment != null) {
                        _mFragment.goGameDetail(data.getGameid(), gameType);
                    }
                    break;
            }
        });

        // Free items show only the free badge and return before the reset below, so the label
        // stays disabled until this view is bound to a non-free item.
        if (data.is_free == 1) {
            vb.ivFree.setVisibility(View.VISIBLE);
            vb.ivFree.setImageResource(R.mipmap.gi_free);
            vb.ivRewan.setVisibility(View.GONE);
            vb.tvDownload.setVisibility(View.GONE);
            vb.jpGroup.setVisibility(View.GONE);

            vb.tvDownload.setEnabled(false);
            return;
        }

        // Hide every badge first so a reused view shows only what the branch below sets for this
        // item; the download label is enabled again after a free item.
        vb.ivRewan.setVisibility(View.GONE);
        vb.ivFree.setVisibility(View.GONE);
        vb.tvDownload.setVisibility(View.GONE);
        vb.tvDownload.setEnabled(true);
        vb.jpGroup.setVisibility(View.GONE);

        // Type 3 shows only the start-play label and never reaches the discount check.
        if (gameType == 3) {
            //开始玩
            vb.tvDownload.setText(getS(R.string.kaishiwan));
            vb.tvDownload.setVisibility(View.VISIBLE);
            return;
        }

        // With the discount flag at 1, type 2 shows the bare discount in the jp group and type 1
        // appends the discount suffix on the label. Other types show nothing. With the flag off,
        // the rewan badge shows instead.
        if (data.showDiscount() == 1) {
            //显示折扣
            if (gameType == 2) {
                vb.jpGroup.setVisibility(View.VISIBLE);
                vb.tvJpZk.setText(data.getDiscount1() + "");
            } else if (gameType == 1) {
                vb.tvDownload.setVisibility(View.VISIBLE);
                vb.tvDownload.setText(data.getDiscount1() + getS(R.string.zhe));
            }
        } else {
            vb.ivRewan.setVisibility(View.VISIBLE);
            vb.ivRewan.setImageResource(R.mipmap.gi_rewan);
        }
    }

    /**
     * Reuses the listener that OneKeyDownloadHelper holds for this game and rebinds it to the new
     * label. Otherwise it creates one that writes its state through freshText.
     */
    private HolderDLEasyDlListener getDownloadListener(int gameid, AppCompatTextView tv) {
        HolderDLEasyDlListener listener = OneKeyDownloadHelper.INSTANCE.getDL(gameid);
        if (listener != null) {
            listener.bindText(tv);
        } else {
            listener = new HolderDLEasyDlListener(gameid, tv) {
                @Override
                public void onWait() {
                    freshText("0.0%");
                }

                @Override
                public void onProgress(DlProgress progress) {
                    // A size of zero or less becomes 1 so the division can't fail. For example,
                    // 512 of 1024 gives 50.0 and shows "50.0%". A rate above 100 shows 0.0%, and
                    // exactly 100 shows the install text.
                    long s = progress.getSize();
                    if (s <= 0) {
                        s = 1;
                    }
                    double rate = progress.getCurrent() * 100.0 / s;
                    if (rate > 100) {
                        rate = 0;
                    }
                    if (rate == 100f) {
                        freshText("安装");
                    } else {
                        freshText(String.format(Locale.CHINESE, "%.1f", rate) + "%");
                    }
                }

                @Override
                public void onFinish(File file) {
                    // The label shows open or install depending on the installed check, and
                    // install is called in both cases.
                    if (OneKeyDownloadHelper.INSTANCE.checkInstalled(gameid, null)) {
                        freshText("打开");
                    } else {
                        freshText("安装");
                    }

                    OneKeyDownloadHelper.INSTANCE.install(file);
                }
            };
        }
        return listener;
    }

    /**
     * The binding is created once per item view in the constructor and reused on every bind.
     */
    public class ViewHolder extends AbsHolder {

        public int getGameid() {
            return gameid;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        private int gameid;

        ItemGameNormalBinding vb;

        public ViewHolder(View itemView) {
            super(itemView);
            vb = ItemGameNormalBinding.bind(itemView);
        }
    }
}
