/*
 * Shows the app's settings list and, after confirmation, wipes local data. The list contents are
 * read from a serialized file in the app directory and handed to SettingsListAdapter. Tapping any
 * row opens the same yes/no reset prompt, and only a yes on the first row runs the reset. The
 * reset, run through SecondThread, deletes and recreates the cache folder and deletes all database
 * records; on success it clears the last sync time and restarts the app from SplashScreen in a new
 * task.
 */
package com.midario.game.screen.init.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.BaseFragment;
import com.midario.game.screen.base.BaseScreen;
import com.midario.game.screen.init.SettingsListAdapter;
import com.midario.game.screen.splash.SplashScreen;

import java.io.File;
import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private SettingsListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View l_view = inflater.inflate(R.layout.settings_fragment, container, false);

        listView = (ListView) l_view.findViewById(R.id.settings_listView);

        return l_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        listView.setOnItemClickListener(this);
        // The file path is the app directory joined with the Constants.SETTINGS name, and the
        // parsed object is cast straight to ArrayList for the adapter.
        ArrayList list = (ArrayList) Utils.parseObjectFromFile(new File(Utils.getAppDir(getActivity()) + Constants.SETTINGS));
        mAdapter = new SettingsListAdapter(getActivity(), list);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Every row shows the reset prompt; the row position travels into the dialog, where only
        // position 0 acts.
        showYesNoDialog(i, getString(R.string.settings_db_reset_prompt));
    }

    private void resetDBOnSecondThread()
    {
        ((BaseScreen) getActivity()).showLoadingDialog();

        new SecondThread(new SecondThreadListener()
        {
            @Override
            public boolean stuffToDo()
            {
                boolean lResult;

                // The cache folder is deleted with its contents and then recreated empty; the
                // mkdir result has no effect on lResult.
                Utils.deleteFolder(new File(Utils.getCachePath(getActivity())));
                new File(Utils.getCachePath(getActivity())).mkdir();

                // The reported result comes only from deleting the database records.
                lResult = DataManager.getInstance().getLocalDatabase(getActivity()).deleteAllRecords();
                return lResult;
            }

            @Override
            public void threadFinished(boolean result)
            {
                ((BaseScreen) getActivity()).hideLoadingDialog();

                if (result)
                {
                    // Storing null removes the last sync time along with the data it referred to.
                    Utils.getSettingsForWrite(getActivity()).putString(Constants.LAST_SYNC, null).apply();
                    Intent l_intent = new Intent(getActivity(), SplashScreen.class);
                    // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back
                    // navigation cannot return to screens that held the deleted data; finish()
                    // then ends this activity.
                    l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(l_intent);
                    getActivity().finish();
                }
                else
                {
                    ((BaseScreen) getActivity()).showNotificationDialog(getString(R.string.error_title), getString(R.string.general_error_msg));
                }
            }
        });
    }

    private void showYesNoDialog(final int index, final String aMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the prompt closes only through its yes or no button.
        builder.setTitle(getString(R.string.app_name))
                .setMessage(aMessage)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        //Do nothing
                    }
                }).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id)
                    {
                        // Only the first settings row is tied to the database reset; yes on any
                        // other row just closes the dialog.
                        if (index == 0)
                        {
                            resetDBOnSecondThread();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
