/*
 * Handles the third setup step. It reads the two ids passed from earlier steps, requests
 * Const.URLS.SINIF_LISTESI built from them and shows the parsed names. Once the user confirms one,
 * it starts SetupFinalActivity with all three ids and PROGRESS set to true. Unlike the earlier
 * steps, onComplete ignores a null or empty response and also skips entries whose bar is at
 * position zero. The flow is onCreate storing the ids and URL, fetchData filling idList and
 * nameList, then setListView binding them; back restarts SetupActivity1.
 */
package com.melsaro.smartboardapp.setup;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.R;
import com.melsaro.smartboardapp.http.HTTPAsyncTask;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.interfaces.HttpResultListener;
import com.melsaro.smartboardapp.tools.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity3 extends AppCompatActivity {

    /**
     * Extra keys that SetupActivity2 fills; they are read in onCreate and again when forwarding to
     * SetupFinalActivity.
     */
    public static final String KURUM_ID = "SetupActivity3.KURUM_ID";
    public static final String OKUL_ID = "SetupActivity3.OKUL_ID";

    private ListView listView;
    private Dialog dialog;
    /**
     * Non-null only between onResume and onStop.
     */
    private static SetupActivity3 instance;

    /**
     * Set from the extras in onCreate and used here only to build sinifListesiUrl.
     */
    private String kurum_id = "";
    private String okul_id = "";

    public static SetupActivity3 getInstance() {
        return instance;
    }
    public Boolean isShow = false;
    @Override
    protected void onResume() {
        super.onResume();
        SetupActivity3.instance = this;
        isShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SetupActivity3.instance = null;
        isShow = false;
    }


    /**
     * Built once in onCreate and reused by retries.
     */
    private String sinifListesiUrl = "";
    /**
     * Parallel lists indexed by list position.
     */
    private List<String> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_3);

        kurum_id = getIntent().getStringExtra(KURUM_ID);
        okul_id = getIntent().getStringExtra(OKUL_ID);

        // Both ids go to the URL builder; getStringExtra yields null for an absent extra, and that
        // null is what gets passed.
        sinifListesiUrl = Const.URLS.SINIF_LISTESI(kurum_id, okul_id);
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
        // Created before fetchData, since onLoading uses it.
        dialog = DialogUtil.showProgressDialog(this);
        listView = findViewById(R.id.activity_setup_3_listView);
        fetchData();
    }

    private void fetchData() {
        HTTPAsyncTask.with(this, sinifListesiUrl, new HttpResultListener() {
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
                DialogUtil.withListener(SetupActivity3.this, "Hata", "Lütfen tekrar deneyin.", "Tekrar dene", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Retries with the same sinifListesiUrl.
                        fetchData();
                    }
                }).show();
            }

            @Override
            public void onComplete(String response) {
                // A null or empty body returns without calling setListView, so the list gets no
                // adapter and no click handler.
                if(response!=null && !response.equalsIgnoreCase("")) {
                    String[] mulSplit = response.split("<br>");
                    for (String x : mulSplit) {
                        try {
                            int wordIndex = x.lastIndexOf("|");
                            // Requires at least one character before the last bar: "|Name" has
                            // index 0 and is skipped, while "4|Name" gives id 4 and name Name; a
                            // segment with no bar gives -1 and is skipped too.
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
                    // Called for any non-empty body, even if no segment was accepted, in which
                    // case the list is empty.
                    setListView();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setListView() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, nameList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // i is final so the confirm listener can look up idList at the tapped position.
                DialogUtil.yesnoDialog(SetupActivity3.this, SweetAlertDialog.SUCCESS_TYPE, "Seçildi", "'"+nameList.get(i)+"' isimli sinif seçilsin mi?", "Evet", "Hayır",

                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent(SetupActivity3.this, SetupFinalActivity.class);
                                // The ids are re-read from this activity's intent rather than from
                                // the fields; both hold the same values set in onCreate.
                                intent.putExtra(SetupFinalActivity.KURUM_ID, getIntent().getStringExtra(KURUM_ID));
                                intent.putExtra(SetupFinalActivity.OKUL_ID, getIntent().getStringExtra(OKUL_ID));
                                intent.putExtra(SetupFinalActivity.SINIF_ID, idList.get(i));
                                // PROGRESS tells SetupFinalActivity to take the ids from these
                                // extras instead of from storage.
                                intent.putExtra(SetupFinalActivity.PROGRESS, true);
                                startActivity(intent);
                                finish();
                            }
                        },
                        new SweetAlertDialog.OnSweetClickListener() {
                            // The negative button adds no action.
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                            }
                        }
                ).show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts SetupActivity1 anew, so the chain restarts from the first list.
        super.onBackPressed();
        finish();
        startActivity(new Intent(SetupActivity3.this, SetupActivity1.class));
    }
}
