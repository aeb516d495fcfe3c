/*
 * Shows one full-screen welcome page whose background is the drawable resource id given to
 * newInstance. The id lives in mIndexRes, is saved under KEY_INDEX in onSaveInstanceState and is
 * restored in onCreate. newInstance sets it on the instance with an empty arguments bundle, so a
 * fragment the system recreates through the empty constructor gets the id back only from the saved
 * state. onCreateView then builds a LinearLayout with that background filling the parent.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WelcomeIndexFragment extends Fragment {

    private static final String KEY_INDEX = "TestFragment:Content";
    private Context context;
    private int mIndexRes;

    public static WelcomeIndexFragment newInstance(int indexRes) {
        WelcomeIndexFragment fragment = new WelcomeIndexFragment();
        // Set on the instance only; the arguments bundle below stays empty.
        fragment.mIndexRes = indexRes;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WelcomeIndexFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so onCreateView has a context to build its layout with.
        context = getActivity();
        // Only a bundle that actually holds the key overrides the id, so a first creation keeps
        // the value from newInstance.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_INDEX)) {
            mIndexRes = savedInstanceState.getInt(KEY_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // As a background, the resource is drawn over the whole area of a parent-filling layout.
        LinearLayout imageView = new LinearLayout(context);
        imageView.setBackgroundResource(mIndexRes);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageViewParams);
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, mIndexRes);
    }
}
