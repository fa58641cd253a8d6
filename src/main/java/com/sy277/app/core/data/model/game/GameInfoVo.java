/*
 * Carries one game's fields as parsed from the server, read through getters, and turns its
 * download URL into a DlTask. Only client_package_name has a setter, and is_free is a public field
 * read directly.
 */
package com.sy277.app.core.data.model.game;

import com.sy277.app.BaseApp;

import java.io.File;
import java.util.List;

import cn.cj.dl.model.DlTask;

/**
 * A game as the server sends it.
 */
public class GameInfoVo {

    /**
     * The game id also names the downloaded package file.
     */
    private int gameid;
    /** 0: download only, 1: discount game, 2: BT game, 3: H5 game */
    private int game_type;
    private String gameicon;
    private String gamename_a;
    private String gamename_b;
    private String client_size;
    private List<String> genreStr1;
    private List<String> labels;
    private String game_summary;
    private String game_download_url;
    private String client_package_name;
    private int if_newest;
    private int game_reserve;
    private int show_discount;
    private String discount1;
    public int is_free;
    /** what a gift, activity or server search found of the game */
    private String card_name;
    private String activity_title;
    private String server_name;
    /** the server's opening, in milliseconds */
    private long begintime;

    public int getGameid() {
        return gameid;
    }

    public int getGame_type() {
        return game_type;
    }

    public String getGameicon() {
        return gameicon;
    }

    public String getGamename_a() {
        return gamename_a;
    }

    public String getGamename_b() {
        return gamename_b;
    }

    public String getClient_size() {
        return client_size;
    }

    public List<String> getGenreStr1() {
        return genreStr1;
    }

    /**
     * Returns the labels field, under the name itemLabels rather than getLabels.
     */
    public List<String> itemLabels() {
        return labels;
    }

    public String getGame_summary() {
        return game_summary;
    }

    public String getGame_download_url() {
        return game_download_url;
    }

    public String getClient_package_name() {
        return client_package_name;
    }

    /**
     * Apart from the public is_free field, this is the only way to change the object after
     * parsing.
     */
    public void setClient_package_name(String client_package_name) {
        this.client_package_name = client_package_name;
    }

    public int getIf_newest() {
        return if_newest;
    }

    public int getGame_reserve() {
        return game_reserve;
    }

    /** 1 when the game's discount is shown */
    public int showDiscount() {
        return show_discount;
    }

    public String getDiscount1() {
        return discount1;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getServer_name() {
        return server_name;
    }

    public long getBegintime() {
        return begintime;
    }

    /** The download of the game's install package, null without a download URL. */
    public DlTask toApkDlTask() {
        // Without a URL there is nothing to fetch, so callers must handle null.
        if (game_download_url == null) {
            return null;
        }
        // The package goes into the app's external files folder under apk, named by game id:
        // gameid 1024 gives 1024.apk, so downloading the same game again targets the same file.
        // Reads BaseApp.mInstance, so BaseApp.onCreate must have run.
        return new DlTask(gameid, game_download_url, new File(BaseApp.mInstance.getExternalFilesDir("apk"), gameid + ".apk"));
    }
}
