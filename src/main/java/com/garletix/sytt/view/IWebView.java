/*
 * The contract GameWebActivity relies on: receive the activity, load the game URL, and release
 * resources on destroy.
 */
package com.garletix.sytt.view;

import com.garletix.sytt.GameWebActivity;

/**
 * The game's web view, as GameWebActivity uses it.
 */
public interface IWebView {
    boolean isLogin();

    void setLogin(boolean login);

    void loadGameUrl(String url);

    void setGameWebActivity(GameWebActivity gameWebActivity);

    void onDestroy();
}
