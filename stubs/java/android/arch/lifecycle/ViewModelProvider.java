/*
 * Stand-in for android.arch.lifecycle's ViewModelProvider, which Support Library 28 loads and no registry
 * serves at a version that fits: only the members the support classes call.
 */
package android.arch.lifecycle;

/**
 * Gives the store's view model of a class, made by the factory the first time.
 */
public class ViewModelProvider {
    private final ViewModelStore store;
    private final Factory factory;

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // The library rejects local and anonymous classes here; this stub accepts them.
        String key = ViewModelProvider.class.getName() + ".DefaultKey:" + modelClass.getName();
        ViewModel model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return (T) model;
    }
}
