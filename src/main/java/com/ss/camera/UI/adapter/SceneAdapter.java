package com.ss.camera.UI.adapter;

import android.content.Context;

import java.util.List;

/** The camera's scene modes, kept in preference_scene_mode. */
public class SceneAdapter extends ProValueAdapter {

    public SceneAdapter(Context context, List<String> scenes) {
        super(context, scenes, "preference_scene_mode", "preference_camera2_scene_record_value");
    }
}
