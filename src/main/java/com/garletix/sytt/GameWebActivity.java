/*
 * Starts a local page server, then points the web view at the root URL built from that server's
 * hostname and listening port. The activity passes itself to the web view, which reports load
 * progress to loadProgressBar and calls hideGameBg once the page has loaded. onDestroy tears down
 * the web view before it stops the server.
 */
package com.garletix.sytt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.garletix.sytt.server.MyServer;
import com.garletix.sytt.view.IWebView;
import com.garletix.sytt.view.X5WebView;

import java.io.IOException;

/**
 * Serves the game's pages from the assets on loopback and shows them in an X5 web view.
 */
public class GameWebActivity extends Activity {
    private final static String TAG = "GameWebActivity";
    /**
     * Public because the web view writes load progress into this bar and the test reads it.
     */
    public ProgressBar loadProgressBar;
    private View gameBg;
    private MyServer server;
    private IWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_web);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        gameBg = findViewById(R.id.game_bg);
        server = new MyServer(this);
        try {
            server.start();
        } catch (IOException e) {
            // A failed start is only logged, and the URL below is still loaded.
            Log.e(TAG, "page server did not start", e);
        }
        webView = new X5WebView(this, null, findViewById(R.id.web_container));
        webView.setGameWebActivity(this);
        webView.loadGameUrl("http://" + server.getHostname() + ":" + server.getListeningPort() + "/");
    }

    public void hideGameBg() {
        gameBg.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        server.stop();
        super.onDestroy();
    }
}
