/*
 * Checks helper classes under Robolectric. DialogUtil's builders must wire their buttons to the
 * given listeners and honour the cancelable flag, MyLog must pass nothing to Logger, and
 * HTTPAsyncTask must report loading on, loading off, then the body or an error. Buttons are
 * pressed by id through AppHost.press, which acts on the dialog shown last, so each dialog is
 * shown before its buttons are pressed.
 */
package com.melsaro.smartboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.melsaro.smartboardapp.http.HTTPAsyncTask;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.interfaces.HttpResultListener;
import com.melsaro.smartboardapp.tools.DialogUtil;
import com.melsaro.smartboardapp.tools.MyLog;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dialogs, logging and HTTP.
 */
public class ToolsTest extends AppHost {

    @Test
    public void dialogsCallTheirListeners() {
        List<String> clicked = new ArrayList<>();
        // The first listener belongs to the confirm button and the second to cancel, as the
        // recorded order below shows after pressing cancel first.
        Dialog yesNo = DialogUtil.yesnoDialog(app(), "Seçildi", "Devam edilsin mi?", "Evet", "Hayır",
                dialog -> clicked.add("Evet"), dialog -> clicked.add("Hayır"));
        yesNo.show();
        press(R.id.cancel_button);
        press(R.id.confirm_button);
        assertEquals(Arrays.asList("Hayır", "Evet"), clicked);

        DialogUtil.withListener(app(), "Hata", "Lütfen tekrar deneyin.", "Tekrar dene", dialog -> clicked.add("Tekrar dene")).show();
        press(R.id.confirm_button);
        // Index 2, because the yes/no dialog has already added two entries.
        assertEquals("Tekrar dene", clicked.get(2));

        Dialog progress = DialogUtil.showProgressDialog(app());
        progress.show();
        assertEquals("Yükleniyor…", ((TextView) progress.findViewById(R.id.title_text)).getText().toString());
        // The one-argument form is not cancelable, while passing true makes the dialog cancelable.
        assertFalse(shadowOf(progress).isCancelable());
        assertTrue(shadowOf(DialogUtil.showProgressDialog(app(), true)).isCancelable());
    }

    @Test
    public void oneButtonDialogFollowsCancelable() {
        Dialog dialog = DialogUtil.finish(app(), SweetAlertDialog.WARNING_TYPE, "Uyarı", "Kart okutun.", "Tamam");
        dialog.show();
        assertEquals("Kart okutun.", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // As with the progress dialog, the variant with a trailing true is cancelable and the
        // typed one is not.
        assertTrue(shadowOf(DialogUtil.finish(app(), "Uyarı", "Kart okutun.", "Tamam", true)).isCancelable());
    }

    @Test
    public void logIsSilentWhileDebugIsOff() {
        List<String> logged = new ArrayList<>();
        // This adapter accepts every priority and records each message, so anything that reaches
        // Logger would show up.
        Logger.addLogAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void log(int priority, String tag, String message) {
                logged.add(message);
            }
        });
        MyLog.d("onResumeApplication");
        MyLog.e("Hata");
        MyLog.json("{}");
        // Empty means none of the three MyLog calls reached Logger.
        assertTrue(logged.isEmpty());
        // Clearing the adapters keeps this recording adapter from leaking into other tests.
        Logger.clearLogAdapters();
    }

    @Test
    public void requestReportsLoadingThenBodyOrError() throws Exception {
        List<String> calls = new ArrayList<>();
        List<String> otherCalls = new ArrayList<>();
        // Both tasks are built before either runs; the second one asks for a path the server does
        // not serve.
        HTTPAsyncTask schools = HTTPAsyncTask.with(app(), Const.URLS.OKUL_LISTESI + "200", listener(calls));
        HTTPAsyncTask missing = HTTPAsyncTask.with(app(), Const.URLS.OKUL_LISTESI.replace("getSCHOOL", "missing"), listener(otherCalls));
        schools.execute();
        // Three callbacks are expected: loading true, loading false, then the body.
        waitFor(() -> calls.size() == 3);
        // The body arrives unparsed, with its <br> separators and trailing newline.
        assertEquals(Arrays.asList("loading true", "loading false", "21|Kordon Fen Lisesi<br>22|Karşıyaka İlkokulu<br>\n"), calls);
        missing.execute();
        waitFor(() -> otherCalls.size() == 3);
        // On failure, onError takes the place of onComplete after the same loading pair.
        assertEquals(Arrays.asList("loading true", "loading false", "error"), otherCalls);
    }

    /**
     * Records each callback as a string so that the order of calls can be compared as one list.
     */
    private static HttpResultListener listener(List<String> calls) {
        return new HttpResultListener() {
            @Override
            public void onComplete(String result) {
                calls.add(result);
            }

            @Override
            public void onLoading(boolean isLoading) {
                calls.add("loading " + isLoading);
            }

            @Override
            public void onError() {
                calls.add("error");
            }
        };
    }
}
