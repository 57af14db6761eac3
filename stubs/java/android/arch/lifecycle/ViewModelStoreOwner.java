/*
 * Stand-in for android.arch.lifecycle's ViewModelStoreOwner, which Support Library 28 loads and no registry
 * serves at a version that fits: only the members the support classes call.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
