/*
 * Shows the about screen by inflating its layout into the container. It keeps no state and sets no
 * listeners.
 */
package com.midario.game.screen.init.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midario.game.R;
import com.midario.game.screen.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View l_view = inflater.inflate(R.layout.about_fragment, container, false);

        return l_view;
    }
}
