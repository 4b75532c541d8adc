/*
 * Lock screen of the board: it shows a ticking clock and a code field filled by swiping an entry
 * card. At start it syncs the lock state with the server using the last or first stored code. A
 * typed code is matched case-insensitively against the stored set. If it matches, the screen opens
 * at once when offline, or asks the server when online. Opening writes true to
 * BOOLEAN_IS_OPEN_LOCKED and finishes the activity, while closing writes false and keeps the
 * screen. The back button is blocked.
 */
package com.melsaro.smartboardapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.alarm.MyLockService;
import com.melsaro.smartboardapp.http.HTTPAsyncTask;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.interfaces.HttpResultListener;
import com.melsaro.smartboardapp.tools.BaseNetwork;
import com.melsaro.smartboardapp.tools.DialogUtil;
import com.melsaro.smartboardapp.tools.MyLog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends AppCompatActivity {

    /**
     * True between onResume and onStop.
     */
    public Boolean isShow = false;

    /**
     * Set in onResume and cleared in onStop, so getInstance returns null while the screen is not
     * active.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        isShow = true;

        // Removing first keeps repeated resumes from stacking several clock loops, each ticking
        // once a second.
        handler.removeCallbacks(mRunnableTime);
        handler.postDelayed(mRunnableTime, 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        instance = null;
        isShow = false;

        // Stops the clock so it does not keep updating textTime while the screen is stopped.
        handler.removeCallbacks(mRunnableTime);
    }

    private Handler handler = new Handler();
    /**
     * Reschedules itself every 1000 ms; the fields are not zero-padded, so 09:05:03 shows as
     * "9:5:3".
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            textTime.setText(hour + ":" + min + ":" + sec);

            handler.postDelayed(this, 1000L);
        }
    };

    private TextView textTime;
    private EditText editCode;
    private Dialog dialog;

    /**
     * Read once in init from the stored set of accepted card codes.
     */
    private Set<String> passwords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must run first, because control reads passwords and may clear editCode.
        init();
        control(null);

        // Codes are entered without the on-screen keyboard; whenever it opens, it is hidden again.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    hideKeyboard(MainActivity.this);
                }
            }
        });
    }

    private void init() {
        // Created here but shown and dismissed only by syncLocked's loading callback.
        dialog = DialogUtil.showProgressDialog(this);

        TextView textDescription = findViewById(R.id.activity_main_textDescription);
        TextView textDescription2 = findViewById(R.id.activity_main_textDescription2);
        textDescription.setText(getHtmlText("<pre><span style=\"color: #6f1bae;\">Please swipe<br />your <strong>entry card</strong></span></pre>"));
        textDescription2.setText("Please swipe the correct card to the input system. You can\nunderstand that your transaction is displayed when your\ninformation displayed.");

        ImageView imageLogo1 = findViewById(R.id.activity_main_imgLogo1);
        ImageView imageLogo2 = findViewById(R.id.activity_main_imgLogo2);
        Glide.with(this).load(R.drawable.logo).into(imageLogo1);
        Glide.with(this).load(R.drawable.back).into(imageLogo2);

        passwords = EasyStore.use().getStringSet(Const.SET_STRING_USER_PASSWORDS);

        editCode = findViewById(R.id.activity_main_editCode);
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String personelPass = s.toString();
                // Skipping empty text matters because every setText("") below also fires this
                // watcher. Each non-empty edit is checked, including partial values.
                if (!personelPass.isEmpty()) {
                    control(personelPass);
                }
            }
        });

        textTime = findViewById(R.id.activity_main_textTime);
        textTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opening without a card is left to debuggable builds; a release board opens by card alone.
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    return false;
                }
                // Debug path: stops MyLockService, then marks the lock open and finishes like a
                // valid card.
                stopService(new Intent(MainActivity.this, MyLockService.class));
                openLockAndFinishApp();
                return false;
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        if (isKeyboardVisible(activity)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Called only when the check above reports the keyboard open, so the toggle hides it.
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Heuristic that counts the keyboard as open when it covers over 15% of the root height; with
     * height 1000 and visible bottom 700, 300 > 150 gives true.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        Rect r = new Rect();
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        return keypadHeight > screenHeight * 0.15;
    }

    public static Spanned getHtmlText(String text) {
        Spanned result;
        // The flag-taking fromHtml exists only from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            result = Html.fromHtml(text);
        }

        return result;
    }

    /**
     * A null argument means the startup sync, and a non-null one is a code typed into editCode.
     */
    private void control(String personelPass) {
        if (personelPass == null) {
            // Offline at startup, the lock is marked closed without asking the server.
            if (!BaseNetwork.isNetworkConnection(this)) {
                this.closeLock();
            } else {
                // Online at startup, the server is asked with allLocked true, and a positive
                // answer closes the lock.
                syncLocked(getFirstPersonelPass(), true);
            }
        } else {
            // An empty stored set rejects every code with a toast before any matching.
            if (passwords.size() == 0) {
                Toast.makeText(this, "Kayıtlı şifreler alınamadı.", Toast.LENGTH_SHORT).show();
            } else {
                if (isMatchesIDS(personelPass, passwords)) {
                    // A matching code opens the lock offline without a server round trip; online,
                    // the server must confirm it first.
                    if (!BaseNetwork.isNetworkConnection(this)) {
                        this.openLockAndFinishApp();
                    } else {
                        syncLocked(personelPass, false);
                    }
                } else {
                    Toast.makeText(this, "Şifre tanınmadı.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Returns true if any stored code equals the input ignoring case, so "ab12" matches "AB12".
     * The loop does not stop at a match and logs one line per stored code.
     */
    private boolean isMatchesIDS(String personelPassInput, Set<String> personelPass) {
        boolean isMatches = false;
        Iterator<String> iterator = personelPass.iterator();
        while (iterator.hasNext()) {
            String personelPassGet = iterator.next();

            String matchResult;


            if (personelPassGet.equalsIgnoreCase(personelPassInput)) {
                isMatches = true;
                matchResult = "Eşleşme Aranıyor.\n" + "GİRİŞ YAPILABİLİR.";
            } else {
                matchResult = "Eşleşme Aranıyor.\n" + "UYUŞMADI";
            }

            MyLog.d(matchResult);
        }

        return isMatches;
    }

    private String getFirstPersonelPass() {
        // Defaults to whichever element the set's iterator yields first, or "" when the set is
        // empty.
        String id = passwords.isEmpty() ? "" : passwords.toArray()[0].toString();

        String lastPass = EasyStore.use().get(Const.STRING_LAST_PASSWORD, "");
        // A non-empty stored last code takes precedence over the set's element.
        if (!lastPass.isEmpty()) {
            id = lastPass;
        }

        return id;
    }

    private void syncLocked(final String personelPass, final boolean allLocked) {
        final String url = Const.URLS.KILIT_DURUMU(EasyStore.use().getString(Const.STRING_KURUM_ID), EasyStore.use().getString(Const.STRING_OKUL_ID),
                personelPass, EasyStore.use().getString(Const.STRING_SINIF_ID), allLocked);

        // Saved before the request, so a failed request still becomes the code used at the next
        // startup sync.
        EasyStore.use().set(Const.STRING_LAST_PASSWORD, personelPass);

        HTTPAsyncTask.with(this, url, new HttpResultListener() {
            @Override
            public void onLoading(boolean loading) {
                if (loading) {
                    // The progress dialog is visible while the request runs, and editCode is
                    // cleared on both transitions.
                    dialog.show();
                } else {
                    dialog.dismiss();
                }

                editCode.setText("");
            }

            @Override
            public void onError() {
                DialogUtil.withListener(
                        MainActivity.this,
                        "Hata",
                        "Lütfen tekrar deneyin.",
                        "Tekrar dene",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Retry repeats the whole call with the same arguments, so it
                                // saves the last code again and starts a new request.
                                syncLocked(personelPass, allLocked);
                            }
                        }
                ).show();

                editCode.setText("");
            }

            @Override
            public void onComplete(String result) {
                editCode.setText("");
                // Spaces are removed and the text is searched for "true", so {"status": true}
                // counts as success.
                boolean isCompleted = result.replace(" ", "").contains("true");
                if (isCompleted) {
                    // Success means closed for the startup sync and open for a typed code; any
                    // other reply shows a toast and closes.
                    if (allLocked) {
                        closeLock();
                    } else {
                        openLockAndFinishApp();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Uyumsuz id.", Toast.LENGTH_SHORT).show();
                    closeLock();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void closeLock() {
        editCode.setText("");
        // Closing leaves the activity open so another card can be swiped.
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
    }

    private void openLockAndFinishApp() {
        editCode.setText("");
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, true);

        // The flag is written before finish, so the stored state already says open when the screen
        // goes away.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never leaves the screen and only shows a toast asking for a
        // card swipe.
        Toast.makeText(instance, "Kilidi açmak için kart okutun.", Toast.LENGTH_SHORT).show();
    }
}
