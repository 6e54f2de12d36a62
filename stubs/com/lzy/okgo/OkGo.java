// Stand-in for OkGo 3 (com.lzy.okgo, not served): GET downloads into a file over HttpURLConnection.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final List<GetRequest> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** Stops every running request with this tag; none of them calls back afterwards. */
    public void cancelTag(Object tag) {
        List<GetRequest> hit = new ArrayList<>();
        synchronized (running) {
            for (GetRequest request : running) {
                if (tag.equals(request.getTag())) {
                    hit.add(request);
                }
            }
            running.removeAll(hit);
        }
        for (GetRequest request : hit) {
            request.cancel();
        }
    }

    public void register(GetRequest request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void unregister(GetRequest request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
