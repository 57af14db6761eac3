/*
 * Stand-in for android.arch.lifecycle's LiveData, which Support Library 28 loads and no registry
 * serves at a version that fits: only the members the support classes call.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a value and hands each new one to its observers; it is active while it has any.
 */
public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private Object value = NOT_SET;

    /**
     * The owner's lifecycle is ignored; the library delivers only while the owner is at least
     * started.
     */
    @SuppressWarnings("unchecked")
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        boolean wasInactive = observers.isEmpty();
        observers.put(observer, owner);
        if (wasInactive) {
            onActive();
        }
        if (value != NOT_SET) {
            observer.onChanged((T) value);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) != null && observers.isEmpty()) {
            onInactive();
        }
    }

    protected void setValue(T newValue) {
        value = newValue;
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) {
            observer.onChanged(newValue);
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
