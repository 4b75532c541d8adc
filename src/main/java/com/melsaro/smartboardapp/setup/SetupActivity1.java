/*
 * Runs the first setup step. Unless a previous selection is stored under BOOL_SELECT_INFO, it
 * downloads a list from Const.URLS.KURUM_LISTESI, shows the names and, once the user confirms one,
 * starts SetupActivity2 with the matching id. onCreate either skips to MainActivity or calls
 * fetchData. The fetchData listener parses the response into the parallel idList and nameList and
 * then calls setListView, whose click handler reads both lists at the same position. A static
 * instance and the isShow flag record whether this screen is between onResume and onStop.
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
import com.melsaro.smartboardapp.MainActivity;
import com.melsaro.smartboardapp.R;
import com.melsaro.smartboardapp.http.HTTPAsyncTask;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.interfaces.HttpResultListener;
import com.melsaro.smartboardapp.tools.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity1 extends AppCompatActivity {
    private ListView listView;
    private Dialog dialog;
    /**
     * Set in onResume and cleared in onStop, so getInstance returns null whenever no
     * SetupActivity1 is between those two callbacks.
     */
    private static SetupActivity1 instance;
    public static SetupActivity1 getInstance() {
        return instance;
    }
    /**
     * Mirrors instance: true only between onResume and onStop.
     */
    public Boolean isShow = false;
    @Override
    protected void onResume() {
        super.onResume();
        SetupActivity1.instance = this;
        isShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SetupActivity1.instance = null;
        isShow = false;
    }

    /**
     * Kept in step: each parsed line adds one entry to both lists, so position i in the list view
     * picks idList.get(i) as the id of nameList.get(i).
     */
    private List<String> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_1);

        // Created before fetchData so the onLoading callback has a dialog to show or dismiss.
        dialog = DialogUtil.showProgressDialog(this);
        listView = findViewById(R.id.activity_setup_1_listView);
        // Cleared on every launch of this screen, before the skip check below.
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);

        //Önceden seçilmiş
        if(EasyStore.use().get(Const.BOOL_SELECT_INFO, false)) {
            // A stored selection skips the whole setup chain; finish removes this screen so back
            // does not return to it.
            Intent intent = new Intent(SetupActivity1.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            fetchData();
        }
    }

    private void fetchData() {
        // Runs on the thread pool executor; the listener's callbacks drive the progress dialog,
        // the retry prompt and the parsing below.
        HTTPAsyncTask.with(this, Const.URLS.KURUM_LISTESI, new HttpResultListener() {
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
                DialogUtil.withListener(SetupActivity1.this, "Hata", "Lütfen tekrar deneyin.", "Tekrar dene", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Retry repeats the same request with the same listener logic after the
                        // error dialog is dismissed.
                        fetchData();
                    }
                }).show();
            }

            @Override
            public void onComplete(String response) {
                // Each segment between "<br>" markers is one entry of the form id|name; for
                // "12|Alpha<br>7|Beta" this gives ids 12 and 7 with names Alpha and Beta.
                String[] mulSplit = response.split("<br>");
                for(String x : mulSplit) {
                    try {
                        // lastIndexOf splits at the final bar, so "a|b|c" yields id "a|b" and name
                        // "c".
                        int wordIndex = x.lastIndexOf("|");
                        // Segments with no bar, such as an empty trailing one, are skipped without
                        // touching either list, which keeps the two lists the same length.
                        if (wordIndex != -1) {
                            String id = x.substring(0, wordIndex);
                            String name = x.substring(wordIndex + 1);
                            idList.add(id);
                            nameList.add(name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setListView();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void setListView() {
        // Only the names are shown; the ids stay in idList and are looked up by position on click.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, nameList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // i is final so the confirm listener below can still use it after this method
                // returns.
                DialogUtil.yesnoDialog(SetupActivity1.this, SweetAlertDialog.SUCCESS_TYPE, "Seçildi", "'"+nameList.get(i)+"' isimli kurum ile devam edilsin mi?", "Evet", "Hayır",

                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent(SetupActivity1.this, SetupActivity2.class);
                                // The selected id is passed under SetupActivity2's own extra key.
                                intent.putExtra(SetupActivity2.KURUM_ID, idList.get(i));
                                startActivity(intent);
                                // finish removes this screen from the back stack; SetupActivity2
                                // starts it again explicitly when back is pressed.
                                finish();
                            }
                        },
                        new SweetAlertDialog.OnSweetClickListener() {
                            // The negative button adds no action of its own.
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                            }
                        }
                ).show();

            }
        });
    }
}
