/*
 * Serves files from the app's bundled assets over HTTP on the loopback address, port 8888, so only
 * clients on the same device can reach it. Each request URI is mapped to an asset path and
 * returned as one fixed-length response, or as a 404 text reply if the asset can't be opened.
 */
package com.garletix.sytt.server;

import android.content.Context;
import android.content.res.AssetManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

public class MyServer extends NanoHTTPD {
    public AssetManager asset_mgr;
    private Context _mainContext;
    public MyServer(Context context){
        // Binding to the loopback host address keeps the server off external network interfaces.
        super(InetAddress.getLoopbackAddress().getHostAddress(), 8888);
        _mainContext = context;

    }
    @Override
    public Response serve(IHTTPSession session) {

        String uri = session.getUri();
        System.out.println("####MyWebServer:"+uri);
        // Dropping the leading slash turns "/img/a.png" into the asset path "img/a.png"; the root
        // "/" would become empty, so it is replaced below.
        String local_path = uri.substring(1);
        String mime_str = "application/octet-stream";
        if (uri.equals("/"))
            local_path = "index.html";
        // Only names containing ".html" or ".htm" get text/html; every other asset, such as
        // "a.js", is sent as application/octet-stream.
        if (local_path.contains(".html") || local_path.contains(".htm"))
            mime_str = "text/html";
        try {
            InputStream  asset_is = _mainContext.getAssets().open(local_path);
            // The length sent is what available() reports for the opened asset stream.
            return newFixedLengthResponse(Response.Status.OK, mime_str, asset_is, asset_is.available());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND,MIME_PLAINTEXT,"not found :"+local_path);
        }

    }
}
