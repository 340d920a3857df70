// Stands in for OkGo 3's task tables (com.lzy.okgo.db): Progress records kept in memory by tag, no database.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseManager {
    private final LinkedHashMap<String, Progress> records = new LinkedHashMap<>();

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public synchronized List<Progress> getFinished() {
        return select(true);
    }

    protected synchronized List<Progress> select(boolean finished) {
        List<Progress> list = new ArrayList<>();
        for (Progress p : records.values()) {
            if ((p.status == Progress.FINISH) == finished) list.add(p);
        }
        return list;
    }
}
