package com.midario.game.screen.splash;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Dto;
import com.midario.game.entities.SettingsEntity;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.base.BaseScreen;
import com.midario.game.screen.init.InitScreen;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launch screen that prepares local data before the game starts. On first run it copies the
 * bundled database, checks the minimum app version, syncs decks changed since the last sync and
 * fetches each deck's images. It then opens InitScreen and closes itself.
 */
public class SplashScreen extends BaseScreen
{

    private ProgressBar progressBar;
    private MyTextView tvInfo;

    /************************************************** <BASE_SCREEN> **************************************************/


    @Override
    protected int getLayoutId()
    {
        return R.layout.splash_screen;
    }//end method


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up first, so it is active for everything that follows on this
        // screen.
        Fabric.with(this, new Crashlytics());
        // Every later call here uses the no-argument getInstance(), so this call with a context
        // has to come before any of them.
        NetworkManager.getInstance(this);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        tvInfo = (MyTextView)findViewById(R.id.splash_info_textView);

        //create SETTINGS FILE IF doenst exists
        initSettingsIfNeeded();

        // DB_HAS_COPIED is set only after a fully successful sync. If the first sync fails, the
        // next launch copies the bundled database again.
        if(!Utils.getSettingsForRead(this).getBoolean(Constants.DB_HAS_COPIED, false))
        {
            doBeforeDownloadLogic();
        }
        else
        {
            downloadLogic();
        }//end if

    }//end method


    /************************************************** </BASE_SCREEN> **************************************************/




    /**
     * doBeforeDownloadLogic.
     * //creates the user's folders
     */
    private void doBeforeDownloadLogic() {

        // The copy runs off the UI thread. downloadLogic runs only if the copy reports success;
        // otherwise the screen stays on this message with the progress bar still showing.
        tvInfo.setText(getString(R.string.splash_create_message));

        new SecondThread(new SecondThreadListener()
        {
            @Override
            public boolean stuffToDo()
            {
                boolean lResult = false;

                try
                {
                    File lFilesDir = new File(Utils.getAppDir(SplashScreen.this));
                    // The mkdir results are ignored, and a folder that already exists is fine.
                    // Only the asset copy below decides success.
                    lFilesDir.mkdir();

                    File lCachesDir = new File(Utils.getCachePath(SplashScreen.this));
                    lCachesDir.mkdir();

                    lResult = Utils.copyFileFromAssetsToPhone(SplashScreen.this, Constants.DB_NAME, Utils.getAppDir(SplashScreen.this));

                }//end try
                catch (Exception e)
                {
                    // Any exception leaves lResult false, so downloadLogic is skipped.
                    Logger.Instance().error("ERROR -> beforeDownloadLogic", e);

                }//end if


                return lResult;
            }//end method


            @Override
            public void threadFinished(boolean aResult)
            {
                if(aResult)
                    downloadLogic();

            }//end method
        });//end s


    }//end method





    /**
     * downloadLogic.
     * //get requests from server
     */
    private void downloadLogic()
    {

        // With a connection, the version check runs first and the sync only after it. Without one,
        // the screen continues only if an earlier sync was recorded.
        if (NetworkManager.getInstance().isThereConnectivity())
        {
            checkIfAppNeedsUpdate();
        }//end if
        else
        {
            //no connectivity
            String lLastSync = Utils.getSettingsForRead(this).getString(Constants.LAST_SYNC, null);
            if(lLastSync != null)
            {
                // An empty object gives a Dto with no deck count and no "decks" key. The screen
                // then keeps the local data and the LAST_SYNC of the last sync, and opens InitScreen.
                parseDataOnSecondThread(new JSONObject());

            }//end if
            else      //there is no connectivity nor decks on phone
            {
                // There is no network and no earlier sync, so the screen stops here with no retry.
                progressBar.setVisibility(View.GONE);
                tvInfo.setText(getString(R.string.no_data_found));

            }//end if

        }//end if


    }//end method





    /**
     * syncWithServer.
     */
    private void syncWithServer()
    {

        String lLastSync = Utils.getSettingsForRead(this).getString(Constants.LAST_SYNC, null);

        // The first sync uses a fixed early date, in the same dd/MM/yyyy HH:mm form that is
        // written after a successful sync.
        if(lLastSync == null)
            lLastSync = "01/01/2016 00:00";

        //create request obj
        Dto lDto = new Dto();
        lDto.lastSync = lLastSync;

        NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.SYNC_URL, new Gson().toJson(lDto, Dto.class), new NetworkListener<JSONObject, ServerErrorCode>()
        {
            @Override
            public void onServerCallSucceeded(JSONObject aResult)
            {
                parseDataOnSecondThread(aResult);

            }//end method


            @Override
            public void onServerCallFailed(ServerErrorCode errorType)
            {
                // The error text replaces the message but the progress bar stays visible, and
                // nothing retries.
                tvInfo.setText(getString(R.string.general_error_msg));

            }//end method

        });//end request


    }//end method




    private void checkIfAppNeedsUpdate()
    {
        //------------------ checkMinVersion CALL ------------------//

        NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.GET, Constants.MIN_CODE_URL, "", new NetworkListener<JSONObject, ServerErrorCode>()
        {
            @Override
            public void onServerCallSucceeded(JSONObject result)
            {
                //create json object
                Dto lDto = new Gson().fromJson(result.toString(), Dto.class);

                // If the installed version cannot be read, the check is skipped and the sync goes
                // ahead. For example, minCode 12 against versionCode 10 shows the update dialog;
                // equal values sync.
                if(getCodeVersion() != null && lDto.minCode > getCodeVersion())
                {
                    //need to update app
                    showUpdateAppDialog();

                }//end if
                else
                {
                    syncWithServer();

                }//end if

            }//end method

            @Override
            public void onServerCallFailed(ServerErrorCode errorType)
            {
                tvInfo.setText(getString(R.string.general_error_msg));

            }//end method
        });//end request

    }//end method





    /**
     * parseDataOnSecondThread.
     */
    private void parseDataOnSecondThread(final JSONObject aResult)
    {

        //convert to dto
        Dto lDto = new Gson().fromJson(aResult.toString(), Dto.class);


        String lText;

        // decksSize is in bytes and is shown in whole megabytes. For example, 5,767,168 /
        // 1,048,576 = 5.5, which Math.round turns into 6.
        if (lDto.decksCount != null && lDto.decksCount > 0)
        {
            double lSize = lDto.decksSize / 1048576.0;
            lText = String.format(getString(R.string.splash_download_message), lDto.decksCount, Utils.toString(Math.round(lSize)));
        }//end if
        else
            lText = getString(R.string.splash_init_message);

        tvInfo.setText(lText);

        // Only a server's reply carries a status; the empty object of an offline start does not.
        final boolean lFromServer = aResult.has("status");

        // The JSON is parsed on the UI thread for the message only. Image download and database
        // writes run on the background thread.
        new SecondThread(new SecondThreadListener()
        {
            @Override
            public boolean stuffToDo()
            {
                //parse result and update local data
                return downloadImagesAndParseData(aResult);
            }//end method


            @Override
            public void threadFinished(boolean aResult)
            {
                if(aResult)
                {
                    Calendar lCal = Calendar.getInstance();
                    // LAST_SYNC is stored as GMT at minute precision, and the next sync request
                    // sends it back unchanged.
                    lCal.setTime(Utils.localTimeToGMT(Calendar.getInstance().getTime()));

                    //mark settings to know that the db copied to phone
                    if(lFromServer)
                        Utils.getSettingsForWrite(SplashScreen.this).putString(Constants.LAST_SYNC, Utils.stringFromDate(lCal, Constants.SYNC_DATE_FORMAT)).apply();
                    // This flag is written only here, after every deck has been stored.
                    Utils.getSettingsForWrite(SplashScreen.this).putBoolean(Constants.DB_HAS_COPIED, true).apply();


                    // The result is not used. On failure STATS_CREATED stays false, so the next
                    // pass through here tries again.
                    createStatsTableIfNeeded();
                    // Finishing the splash keeps Back from returning to it.
                    startActivity(new Intent(SplashScreen.this, InitScreen.class));
                    finish();
                }//end if
                else
                {
                    progressBar.setVisibility(View.GONE);
                    tvInfo.setText(getString(R.string.general_error_msg));
                }//end if
            }//end method
        });//end s


    }//end method




    /**
     * downloadImagesAndParseData.
     */
    private boolean downloadImagesAndParseData(JSONObject aResult)
    {
        // Runs on the background thread. If there is no "decks" key, it counts as success with no
        // changes. A deck that fails to parse, load images or save stops the loop and returns
        // false. Decks stored before it stay stored.
        boolean lResult;

        try
        {
            boolean lHasDecks = aResult.has("decks");

            if(lHasDecks)
            {
                JSONArray lBaseArray = aResult.getJSONArray("decks");

                for(int i=0; i<lBaseArray.length(); i++)   //for each deck
                {
                    JSONObject deckObj = lBaseArray.getJSONObject(i);

                    Deck lDeck = Utils.parseDeck(new Gson().fromJson(deckObj.toString(), Dto.class));

                    if(lDeck == null)
                        return false;

                    //deck already on phone -> remove the old version before updating
                    if(DataManager.getInstance().getLocalDatabase(this).deckExists(lDeck.getId()))
                    {
                        // An existing deck is removed together with its image folder, so
                        // loadImagesOfDeck fetches its images again. If the delete fails, that
                        // deck alone is skipped and keeps its old version.
                        boolean lResultDeleteDeck = DataManager.getInstance().getLocalDatabase(this).deleteDeck(lDeck.getId());
                        if(!lResultDeleteDeck)
                        {
                            Logger.Instance().error("Could not update deck", null);
                            continue;
                        }//end if

                        //delete images folder
                        File lFolder = new File(Utils.getCachePath(this) + lDeck.getId());
                        Utils.deleteFolder(lFolder);
                    }//end if

                    // Returning false here after the delete above leaves that deck out of the
                    // local database until a later sync succeeds.
                    boolean lResultImagesLoad = loadImagesOfDeck(lDeck.getId());
                    if(!lResultImagesLoad)
                    {
                        return false;

                    }//end if


                    //parse cards and add them to deck
                    JSONArray lCardsArray = deckObj.getJSONArray("cards");
                    LinkedList<Card> lCards = Utils.parseCards(lCardsArray, lDeck);
                    if(lCards == null)
                        return false;

                    lDeck.setDeckCards(lCards);

                    boolean lResultAddToLocalDb = DataManager.getInstance().getLocalDatabase(this).syncDeck(lDeck);
                    if(!lResultAddToLocalDb)
                    {
                        return false;
                    }//end if

                }//end for

            }//end if

            lResult = true;

        }//end try
        catch (Exception ex)
        {
            Logger.Instance().error("ERROR -> parseAndSaveData", ex);
            lResult = false;
        }//end try


        return lResult;
    }//end method




    /**
     * loadImagesOfDeck.
     */
    private boolean loadImagesOfDeck(long aDeckId)
    {
        boolean lResult;

        // An existing folder counts as loaded images, with no check of its contents.
        File lImagesFolder = new File(Utils.getCachePath(this) + aDeckId);

        if(!lImagesFolder.exists())
        {
            // Connectivity is checked again here because this runs later on the background thread.
            if(NetworkManager.getInstance().isThereConnectivity())
            {
                Dto lDto = new Dto();
                lDto.deckId = aDeckId;

                boolean lFileDownloadResult = NetworkManager.getInstance().
                        getFileFromServer(Constants.SYNC_IMAGES_URL, new Gson().toJson(lDto, Dto.class),
                        Utils.getCachePath(this) + aDeckId + ".zip");

                if(lFileDownloadResult)
                {
                    //unzip images
                    String lZipPath = Utils.getCachePath(this) + "/" + aDeckId + ".zip";
                    String lPathToExtract = Utils.getCachePath(this) + "/" + aDeckId;

                    boolean lUnzipResult = Utils.unzip(lZipPath, lPathToExtract);
                    // The zip is deleted only after it is extracted. After a failed extract it
                    // stays in the cache folder, and the partly filled images folder is removed so
                    // the next sync loads the images again.
                    if(lUnzipResult)
                    {
                        //delete zip file
                        new File(lZipPath).delete();
                        lResult = true;

                    }//end if
                    else
                    {
                        Utils.deleteFolder(new File(lPathToExtract));
                        lResult = false;  //zip was not extracted propperly
                    }//end if

                }//end if
                else
                    lResult = false;  //failed download zip field

            }//end if
            else
                lResult = false;    // no network

        }//end if
        else
            lResult = true; //images folder already exists

        return lResult;
    }//end method





    /**
     * Returns null if this package cannot be looked up, and the caller then skips the
     * minimum-version check.
     */
    private Long getCodeVersion()
    {
        Long lResult;
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            lResult = new Long(pInfo.versionCode);
        }//end try
        catch (PackageManager.NameNotFoundException e)
        {
            lResult = null;
            Logger.Instance().error("ERROR -> getCodeVersion", e);
        }//end try
        return lResult;
    }//end method



    /**
     * The dialog cannot be cancelled, so its one button is the only way out. It opens the store
     * page and finishes, and no sync runs on this path.
     */
    private void showUpdateAppDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.update_message))
                .setCancelable(false)
                .setNeutralButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try
                        {
                            if(appPackageName != null && !appPackageName.isEmpty())
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }//end try
                        catch (ActivityNotFoundException e)
                        {
                            // no app store on the device
                            Logger.Instance().error("ERROR -> showUpdateAppDialog", e);
                        }//end try
                        finish();

                    }//end method
                });

        AlertDialog alert = builder.create();
        alert.show();

    }//end method





    /**
     * initSettingsIfNeeded.
     */
    private void initSettingsIfNeeded()
    {
        /*SETTINGS*/
        File lSettingsFile = new File(Utils.getAppDir(this) + Constants.SETTINGS);
        // The settings list is written only when the file is missing, so an existing file is never
        // replaced. It holds a single entry with the database-reset title and subtitle.
        if(!lSettingsFile.exists())
        {
            SettingsEntity lEntity = new SettingsEntity();
            lEntity.setTitle(getString(R.string.settings_db_reset_title));
            lEntity.setSubtitle(getString(R.string.settings_db_reset_sub_title));

            /*write list to file*/
            ArrayList<SettingsEntity> lList = new ArrayList<>();
            lList.add(lEntity);
            Utils.writeObjectToFile(new File(Utils.getAppDir(this) + Constants.SETTINGS), lList);
        }//end if
    }//end method




    private boolean createStatsTableIfNeeded()
    {
        boolean lExit = false;

        // STATS_CREATED keeps the stats table from being created again on later syncs, and it is
        // set only when creation succeeds.
        boolean lIsStatsTableExists = Utils.getSettingsForRead(this).getBoolean(Constants.STATS_CREATED, false);
        if(!lIsStatsTableExists)
        {
            lExit = DataManager.getInstance().getLocalDatabase(this).createStatsTable();

            //write to settings
            if(lExit)
            {
                Utils.getSettingsForWrite(this).putBoolean(Constants.STATS_CREATED, true).apply();
            }//end if
        }//end if
        else
            lExit = true;

        return lExit;
    }//end method

}//end class
