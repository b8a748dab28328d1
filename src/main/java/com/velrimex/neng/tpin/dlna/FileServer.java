package com.velrimex.neng.tpin.dlna;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

/** Serves the local files being cast, each under its own number, so the device can fetch them. */
public class FileServer extends NanoHTTPD {

    private final List<String> paths = new CopyOnWriteArrayList<>();

    public FileServer(String host) throws IOException {
        super(host, 0);
        start();
    }

    /** The address under which the device fetches the file at path. */
    public String url(String path) {
        if (!paths.contains(path)) paths.add(path);
        return "http://" + getHostname() + ":" + getListeningPort() + "/" + paths.indexOf(path) + "/" + Uri.encode(new File(path).getName());
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            File file = new File(paths.get(Integer.parseInt(session.getUri().split("/")[1])));
            return newFixedLengthResponse(Response.Status.OK, mime(file.getName()), new FileInputStream(file), file.length());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
    }

    public static String mime(String name) {
        String mime = URLConnection.guessContentTypeFromName(name);
        return mime == null ? "application/octet-stream" : mime;
    }
}
