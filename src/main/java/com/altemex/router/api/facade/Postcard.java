package com.altemex.router.api.facade;

import android.os.Bundle;

import com.altemex.router.api.launcher.Router;

/**
 * One navigation request: a path and the extras that go with it.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Starts the activity at this path, or returns a new instance of the fragment at it; null for an unknown path.
     */
    public Object navigation() {
        return Router.getInstance().navigation(this);
    }
}
