/*
 * Stand-in for android.arch.lifecycle's ViewModelStore, which Support Library 28 loads and no registry
 * serves at a version that fits: only the members the support classes call.
 */
package android.arch.lifecycle;

import java.util.HashMap;

/**
 * The view models kept across configuration changes, by key.
 */
public class ViewModelStore {
    private final HashMap<String, ViewModel> models = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        if (old != null) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return models.get(key);
    }

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
