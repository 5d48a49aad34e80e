package com.gallera.car.base.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that Convert.formatJson writes JSON with: pretty printing, one shared instance.
 */
public class JsonConvertor {

    public static Gson getInstance() {
        return GsonHolder.gson;
    }

    private static class GsonHolder {
        private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    }
}
