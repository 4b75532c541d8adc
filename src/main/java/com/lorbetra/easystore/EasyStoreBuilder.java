package com.lorbetra.easystore;

import android.content.Context;

public class EasyStoreBuilder {

    private Context context;
    private String name;
    private int mode;

    public static EasyStoreBuilder from(Context context, String name, int mode) {
        return new EasyStoreBuilder(context, name, mode);
    }

    private EasyStoreBuilder(Context context, String name, int mode) {
        this.context = context;
        this.name = name;
        this.mode = mode;
    }

    /**
     * Opens the named SharedPreferences; the store made here is the one EasyStore.use() returns.
     */
    public EasyStore create() {
        return EasyStore.init(context.getSharedPreferences(name, mode));
    }
}
