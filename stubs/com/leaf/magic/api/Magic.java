// Stand-in for the view-holder registry library com.leaf.magic (not served): keeps view type ->
// view-holder class and builds holders through their (LayoutInflater, ViewGroup, boolean)
// constructor.
package com.leaf.magic.api;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public final class Magic {

    private static final Magic INSTANCE = new Magic();

    private final SparseArray<Class<?>> mHolders = new SparseArray<>();

    private Magic() {
    }

    public static Magic getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: the app registers its holders with register() right after. */
    public Magic init(Context context) {
        return this;
    }

    public synchronized Magic register(int viewType, Class<?> holderClass) {
        mHolders.put(viewType, holderClass);
        return this;
    }

    /**
     * A new holder of the class registered for viewType, or null when none is registered or it is
     * not a baseClass.
     */
    public <T> T createViewHolder(Class<T> baseClass, int viewType, LayoutInflater inflater,
                                  ViewGroup parent, boolean attachToRoot) {
        Class<?> holderClass;
        synchronized (this) {
            holderClass = mHolders.get(viewType);
        }
        if (holderClass == null || !baseClass.isAssignableFrom(holderClass)) {
            return null;
        }
        try {
            return baseClass.cast(holderClass
                    .getConstructor(LayoutInflater.class, ViewGroup.class, boolean.class)
                    .newInstance(inflater, parent, attachToRoot));
        } catch (InvocationTargetException e) {
            throw new RuntimeException("view type " + viewType + ": " + holderClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holderClass.getName() + " needs a public (LayoutInflater, ViewGroup, boolean) constructor", e);
        }
    }
}
