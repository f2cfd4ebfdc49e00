/*
 * Fragment base that inflates the layout from getViewInt without attaching it, lets doCreateView
 * wire it up, and then calls doRestoreState when saved state exists. doSaveState is called from
 * onSaveInstanceState, so the subclass writes and reads the same Bundle.
 */
package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates getViewInt() and hands it to doCreateView. A is the host activity's
 * type, kept in activity from onAttach on.
 */
public abstract class AbstractFragment<A> extends Fragment {

    /**
     * Null until onAttach runs.
     */
    public A activity;

    @LayoutRes
    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup fragmentView);

    /**
     * Called after doCreateView, only when there is saved state.
     */
    public abstract void doRestoreState(Bundle savedInstanceState);

    public abstract void doSaveState(Bundle outState);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A is erased, so this cast checks nothing; a host of the wrong type fails only where
        // activity is used as an A.
        activity = (A) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doCreateView(savedInstanceState, fragmentView);
        if (savedInstanceState != null) {
            doRestoreState(savedInstanceState);
        }
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The base class saves its own state first, then the subclass adds its keys.
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }
}
