/*
 * Base for the app's screens that fixes the order in which a subclass is built. The layout is
 * inflated from getLayoutId, then restoreData gets the creation argument, then initViews and
 * setListeners run, and later restoreData runs again with any state saved by saveData. The
 * argument and the saved state are both stored as one Serializable under DATA_KEY. The host
 * activity is kept in activity while the fragment is attached.
 */
package com.quatavel.hotmatch.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatavel.hotmatch.activities.BaseActivity;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    private static final String DATA_KEY = BaseFragment.class.getSimpleName() + "_DATA";

    /**
     * A null args leaves the fragment with no arguments, so onViewCreated skips restoreData for
     * it.
     */
    protected static BaseFragment withArgs(BaseFragment fragment, Serializable args) {
        if (args != null) {
            final Bundle data = new Bundle();
            data.putSerializable(DATA_KEY, args);
            fragment.setArguments(data);
        }
        return fragment;
    }

    public View rootView;
    public BaseActivity activity;
    /**
     * False from onViewCreated until onDestroyView.
     */
    private boolean viewDestroyed = true;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void setListeners();

    protected abstract Serializable saveData();

    protected abstract void restoreData(Serializable data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewDestroyed = false;

        try {
            // With no arguments, getArguments() is null and the thrown exception is swallowed,
            // which skips restoreData. It runs before initViews so views can be built from the
            // restored fields.
            restoreData(getArguments().getSerializable(DATA_KEY));
        } catch (Exception e) {
        }

        initViews(rootView);

        // Runs after initViews, which creates the views the listeners attach to.
        setListeners();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        final Serializable serializable = saveData();
        if (serializable != null) {
            outState.putSerializable(DATA_KEY, serializable);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The framework calls this after onViewCreated, so saved state overrides fields set from
        // the arguments, but only after initViews has already run.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DATA_KEY)) {
                final Serializable data = savedInstanceState.getSerializable(DATA_KEY);
                if (data != null) {
                    restoreData(data);
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @SuppressWarnings("unchecked")
    public final <T> T findView(int id) {
        try {
            return (T) rootView.findViewById(id);
        } catch (final Exception e) {
            return null;
        }
    }
}
