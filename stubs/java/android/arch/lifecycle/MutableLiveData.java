/*
 * Stand-in for android.arch.lifecycle's MutableLiveData, which Support Library 28 loads and no registry
 * serves at a version that fits: only the members the support classes call.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
