package com.midario.game.screen.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midario.game.R;

/**
 * Base for fragments that swap themselves for another fragment inside the activity's
 * fragment_container.
 */
public class BaseFragment extends Fragment {

    /*
    ROOT FRAGMENT METHODS
    */
    protected void changeScreen(BaseFragment newFrag, boolean addToBackStack) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replaces whatever sits in fragment_container. Every fragment shown here gets the same
        // tag.
        transaction.replace(R.id.fragment_container, newFrag, "MY_FRAGMENT");

        if (addToBackStack) {

            //add to back stack in case the user wants to return back to the prev fragment
            transaction.addToBackStack(null);
        }

        //commit changes
        transaction.commit();
    }
}
