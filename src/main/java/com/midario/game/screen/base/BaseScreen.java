/*
 * Base activity for screens that inflates the layout from getLayoutId in onCreate and offers
 * shared dialogs. It keeps at most one loading dialog, shows one-button notices that only close
 * themselves, and maps a ServerErrorCode to a localized error notice. Subclasses look up their
 * views only after super.onCreate returns, since the content view is set there.
 */
package com.midario.game.screen.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.midario.game.R;
import com.midario.game.controls.LoadingDialog;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.misc.Logger;

public abstract class BaseScreen extends AppCompatActivity {

    /**
     * Null whenever no loading dialog is showing; hideLoadingDialog clears it.
     */
    private LoadingDialog m_ldDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

    }

    /**
     * Repeated calls show the same dialog rather than stacking new ones.
     */
    public void showLoadingDialog() {

        if (m_ldDialog == null){
            m_ldDialog = new LoadingDialog(this);
        }
        m_ldDialog.show();
    }

    /**
     * Dropping the reference after dismiss makes the next show build a fresh dialog. Errors from
     * dismiss are logged, not thrown.
     */
    public void hideLoadingDialog() {
        try {
            if (m_ldDialog != null) {
                m_ldDialog.dismiss();
                m_ldDialog = null;
            }
        }
        catch (Exception ex) {
            Logger.Instance().error("ERROR -> hideLoadingDialog()", ex);
        }
    }

    /**
     * Skipped while the activity is finishing, checked again just before show. Back cannot cancel
     * it, and the OK button only closes it.
     */
    public void showNotificationDialog(String a_title, String a_message) {

        if (!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(a_title)
                    .setMessage(a_message)
                    .setCancelable(false)
                    .setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int id) {
                        }
                    });

            AlertDialog alert = builder.create();

            if (!isFinishing()) {
                alert.show();
            }
        }
    }

    /**
     * Four codes get their own message; every other code, SERVERERROR included, gets the general
     * error message.
     */
    protected void handleServerError(ServerErrorCode code) {
        if (code == ServerErrorCode.NOCONNECTION) {
            showNotificationDialog(getString(R.string.error_title), getString(R.string.no_network_message));
        } else if (code == ServerErrorCode.GAMENOTFOUND) {
            showNotificationDialog(getString(R.string.error_title), getString(R.string.game_not_found));
        } else if (code == ServerErrorCode.GAMENOTAVAILABLE) {
            showNotificationDialog(getString(R.string.error_title), getString(R.string.game_is_full));
        } else if (code == ServerErrorCode.DECKNOTFOUND) {
            showNotificationDialog(getString(R.string.error_title), getString(R.string.deck_not_found));
        } else {
            showNotificationDialog(getString(R.string.error_title), getString(R.string.general_error_msg));
        }
    }

    protected abstract int getLayoutId();
}
