/*
 * Completes setup. It settles which three ids to use, downloads a list from
 * Const.URLS.PERSONEL_LISTESI for the first two, and stores the ids with the downloaded ids and
 * names before marking setup complete and opening MainActivity. onCreate picks the id source:
 * extras when PROGRESS is true, stored values after a previous selection, otherwise a restart at
 * SetupActivity1. If BaseNetwork reports no connection, it goes to MainActivity instead. fetchData
 * parses id|name entries into idList and nameList and hands them to saveData, which either
 * persists them or sends the user back to SetupActivity1. No list is shown, only progress, toasts
 * and the retry dialog.
 */
package com.melsaro.smartboardapp.setup;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.MainActivity;
import com.melsaro.smartboardapp.R;
import com.melsaro.smartboardapp.http.HTTPAsyncTask;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.interfaces.HttpResultListener;
import com.melsaro.smartboardapp.tools.BaseNetwork;
import com.melsaro.smartboardapp.tools.DialogUtil;
import com.melsaro.smartboardapp.tools.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SetupFinalActivity extends AppCompatActivity {

    /**
     * Extra keys filled by SetupActivity3; PROGRESS marks a launch from that screen.
     */
    public static final String KURUM_ID = "com.android.smartboardapp.setup.SetupFinalActivity.KURUM_ID";
    public static final String OKUL_ID = "com.android.smartboardapp.setup.SetupFinalActivity.OKUL_ID";
    public static final String SINIF_ID = "com.android.smartboardapp.setup.SetupFinalActivity.SINIF_ID";
    public static final String PROGRESS = "com.android.smartboardapp.setup.SetupFinalActivity.PROGRESS";

    private Dialog dialog;
    /**
     * Non-null only between onResume and onStop.
     */
    private static SetupFinalActivity instance;

    /**
     * Taken from the extras or from storage in onCreate; saveData writes them back to storage.
     */
    private String kurum_id = "";
    private String okul_id = "";
    private String sinif_id = "";

    public static SetupFinalActivity getInstance() {

        return instance;
    }
    public Boolean isShow = false;
    @Override
    protected void onResume() {
        super.onResume();
        SetupFinalActivity.instance = this;
        isShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SetupFinalActivity.instance = null;
        isShow = false;
    }


    /**
     * Built in onCreate from the first two ids only; sinif_id is stored but not part of the
     * request.
     */
    private String personelListesiUrl = "";
    private List<String> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_final);

        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
        // Order matters: a launch neither from SetupActivity3 nor after a stored selection
        // restarts setup before the network is checked. Each redirect returns, so no dialog is
        // created and nothing is fetched.
        if(!getIntent().getBooleanExtra(PROGRESS, false) && !EasyStore.use().get(Const.BOOL_SELECT_INFO, false)) {
            Intent intent = new Intent(SetupFinalActivity.this, SetupActivity1.class);
            startActivity(intent);
            finish();
            return;
        } else if(!BaseNetwork.isNetworkConnection(this)) {
            // When BaseNetwork.isNetworkConnection reports false, MainActivity opens with whatever
            // was stored before; nothing is saved, even if PROGRESS is true.
            Intent intent = new Intent(SetupFinalActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        } else if(getIntent().getBooleanExtra(PROGRESS, false)) {
            kurum_id = getIntent().getStringExtra(KURUM_ID);
            okul_id = getIntent().getStringExtra(OKUL_ID);
            sinif_id = getIntent().getStringExtra(SINIF_ID);
        } else { //Kaydedilmiş bilgiyi al
            // Reached only when PROGRESS is false and BOOL_SELECT_INFO is true, that is, after an
            // earlier saveData wrote these keys.
            kurum_id = EasyStore.use().getString(Const.STRING_KURUM_ID);
            okul_id = EasyStore.use().getString(Const.STRING_OKUL_ID);
            sinif_id = EasyStore.use().getString(Const.STRING_SINIF_ID);
        }

        personelListesiUrl = Const.URLS.PERSONEL_LISTESI(kurum_id, okul_id);
        MyLog.d(personelListesiUrl);
        // Created just before fetchData so onLoading can use it; the redirect branches above never
        // reach here.
        dialog = DialogUtil.showProgressDialog(this);
        fetchData();

    }

    private void fetchData() {
        // Shown on every call, including each retry from the error dialog.
        Toast.makeText(this, "Başlatıldı", Toast.LENGTH_SHORT).show();
        HTTPAsyncTask.with(this, personelListesiUrl, new HttpResultListener() {
            @Override
            public void onLoading(boolean isLoading) {
                if(isLoading) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError() {
                DialogUtil.withListener(SetupFinalActivity.this, "Hata", "Lütfen tekrar deneyin.", "Tekrar dene", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Retry repeats the request with the same personelListesiUrl.
                        fetchData();
                    }
                }).show();
            }

            @Override
            public void onComplete(String response) {
                // Null and empty responses both end this screen and restart setup at
                // SetupActivity1 without storing anything.
                if(response==null) {
                    Toast.makeText(SetupFinalActivity.this, "Cevap bulunamadı.", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(SetupFinalActivity.this, SetupActivity1.class));
                } else {
                    if(response.equalsIgnoreCase("")) {
                        Toast.makeText(SetupFinalActivity.this, "Boş veri.", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(SetupFinalActivity.this, SetupActivity1.class));
                    } else {
                        // Same entry format as the earlier steps, so "21|Ada<br>22|Can" gives ids
                        // 21 and 22; segments whose last bar is missing or at index 0 are skipped.
                        String[] mulSplit = response.split("<br>");
                        for (String x : mulSplit) {
                            try {
                                int wordIndex = x.lastIndexOf("|");
                                if (wordIndex>=1) {
                                    String id = x.substring(0, wordIndex);
                                    String name = x.substring(wordIndex + 1);
                                    idList.add(id);
                                    nameList.add(name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Called even when no segment was accepted; saveData handles the empty
                        // case.
                        saveData();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void saveData() {
        // Empty when every segment was skipped, for example a body with no bar at all.
        if(nameList.size()>0) {

            // TreeSet sorts and drops duplicates, so ids ["b","a","a"] are stored as {"a","b"};
            // the two stored sets no longer pair entries by position.
            TreeSet<String> userPasswordSet = new TreeSet<>(idList);
            TreeSet<String> userNameSet = new TreeSet<>(nameList);

            // The chosen ids are written so that a later launch without PROGRESS can reload them.
            EasyStore.use().set(Const.STRING_KURUM_ID, kurum_id);
            EasyStore.use().set(Const.STRING_OKUL_ID, okul_id);
            EasyStore.use().set(Const.STRING_SINIF_ID, sinif_id);
            EasyStore.use().set(Const.SET_STRING_USER_PASSWORDS, userPasswordSet);
            EasyStore.use().set(Const.SET_STRING_USER_USERNAMES, userNameSet);
            // Written after the data, so the flag is set only once the stored values are in place;
            // SetupActivity1 checks it to skip setup.
            EasyStore.use().set(Const.BOOL_SELECT_INFO, true);

            // finish before startActivity still launches MainActivity; it only removes this screen
            // from the back stack.
            finish();
            startActivity(new Intent(this, MainActivity.class));

        } else {
            // With nothing parsed, no keys are written and setup restarts at the first step.
            Toast.makeText(this, "Veri alınamadı. Lütfen tekrar seçin.", Toast.LENGTH_LONG).show();
            finish();
            startActivity(new Intent(this, SetupActivity1.class));

        }
    }

    @Override
    public void onBackPressed() {
        // As in the other steps, back restarts the chain at SetupActivity1 rather than returning
        // to SetupActivity3, which finished itself.
        super.onBackPressed();
        finish();
        startActivity(new Intent(SetupFinalActivity.this, SetupActivity1.class));
    }


}
