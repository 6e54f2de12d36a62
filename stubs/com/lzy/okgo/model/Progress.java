// Stand-in for OkGo 3's download progress (com.lzy.okgo.model.Progress).
package com.lzy.okgo.model;

public class Progress {
    /** Share of the body received, 0..1 (0 while the length is unknown). */
    public float fraction;
}
