/*
 * Walks through the setup screens, opening each one from the intent the screen before started, and
 * checks the list it shows, its confirmation dialogs and what the last step saves. Other tests
 * open single steps with chosen ids to reach the edge cases: a failed load and retry, rows without
 * ids, empty answers, the back button, staff lists without cards, and the staff screen opened from
 * saved settings or while offline. Answers come from the board service that AppHost starts before
 * each test, so the expected rows follow its data.
 */
package com.melsaro.smartboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.setup.SetupActivity1;
import com.melsaro.smartboardapp.setup.SetupActivity2;
import com.melsaro.smartboardapp.setup.SetupActivity3;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The setup screens against the board-service stand-in, each opened as the one before starts it.
 */
public class SetupFlowTest extends AppHost {

    @Test
    public void setupWalksFromInstitutionToLockScreen() throws Exception {
        SetupActivity1 institutions = launch(new Intent(app(), SetupActivity1.class));
        assertEquals(Arrays.asList("item: Ankara İl Milli Eğitim Müdürlüğü", "item: İzmir İl Milli Eğitim Müdürlüğü"), shown(institutions.getWindow()));
        // Cancelling the dialog must start nothing; only confirming moves on to the next step.
        tapRow(institutions, R.id.activity_setup_1_listView, 0, R.id.cancel_button);
        assertNull(nextStarted());
        tapRow(institutions, R.id.activity_setup_1_listView, 0, R.id.confirm_button);

        SetupActivity2 schools = launchNext();
        assertEquals(Arrays.asList("item: Atatürk Anadolu Lisesi", "item: Cumhuriyet Ortaokulu"), shown(schools.getWindow()));
        tapRow(schools, R.id.activity_setup_2_listView, 0, R.id.confirm_button);

        SetupActivity3 boards = launchNext();
        assertEquals(Arrays.asList("item: 9-A Sınıfı", "item: 10-B Sınıfı"), shown(boards.getWindow()));
        // Row 1 picks the second board, whose id is saved as STRING_SINIF_ID "1102" below.
        tapRow(boards, R.id.activity_setup_3_listView, 1, R.id.confirm_button);

        Intent cards = shadowOf(app()).getNextStartedActivity();
        // PROGRESS set to true marks the final screen as reached through setup, unlike the tests
        // below that open it without the extra.
        assertTrue(cards.getBooleanExtra(SetupFinalActivity.PROGRESS, false));
        launch(cards);
        // Card numbers and names are saved as two separate sets, and BOOL_SELECT_INFO marks setup
        // as complete.
        assertEquals(new TreeSet<>(Arrays.asList("0004521873", "0004521874")), EasyStore.use().getStringSet(Const.SET_STRING_USER_PASSWORDS));
        assertEquals(new TreeSet<>(Arrays.asList("Ayşe Yılmaz", "Mehmet Demir")), EasyStore.use().getStringSet(Const.SET_STRING_USER_USERNAMES));
        assertEquals("1102", EasyStore.use().getString(Const.STRING_SINIF_ID));
        assertTrue(EasyStore.use().getBoolean(Const.BOOL_SELECT_INFO));

        MainActivity lockScreen = launchNext();
        // Opening the lock screen clears the open-locked flag, and the second staff card sets it
        // again.
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        ((EditText) lockScreen.findViewById(R.id.activity_main_editCode)).setText("0004521874");
        // Unlocking waits on the service's answer, so the test polls until the screen finishes.
        waitFor(lockScreen::isFinishing);
        assertTrue(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
    }

    @Test
    public void setupIsSkippedOnceDone() throws Exception {
        // With setup already marked done, the first step finishes at once and hands over to
        // MainActivity.
        EasyStore.use().set(Const.BOOL_SELECT_INFO, true);
        SetupActivity1 institutions = launch(new Intent(app(), SetupActivity1.class));
        assertTrue(institutions.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void failedLoadShowsErrorAndRetries() throws Exception {
        String institutionsUrl = Const.URLS.KURUM_LISTESI;
        // The URL is a mutable static shared by all tests, so changing one path segment makes the
        // first load fail, and the finally block restores it even when an assertion fails.
        Const.URLS.KURUM_LISTESI = institutionsUrl.replace("getVCODE.asp", "missing.asp");
        try {
            SetupActivity1 institutions = launch(new Intent(app(), SetupActivity1.class));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Arrays.asList("text: Hata", "text: Lütfen tekrar deneyin.", "text: Tekrar dene"), shown(ShadowDialog.getLatestDialog().getWindow()));
            // Restored before the retry so that the second request succeeds.
            Const.URLS.KURUM_LISTESI = institutionsUrl;
            press(R.id.confirm_button);
            ListView list = institutions.findViewById(R.id.activity_setup_1_listView);
            // The retry loads in the background, so the test polls until the list gets its
            // adapter.
            waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getCount());
        } finally {
            Const.URLS.KURUM_LISTESI = institutionsUrl;
        }
    }

    @Test
    public void rowsWithoutIdAreLeftOutAndEmptyAnswersLeaveListEmpty() throws Exception {
        SetupActivity3 boards = launch(new Intent(app(), SetupActivity3.class)
                .putExtra(SetupActivity3.KURUM_ID, "100").putExtra(SetupActivity3.OKUL_ID, "12"));
        // The board list for school 12 is expected to drop the rows that have no id, leaving these
        // two.
        assertEquals(Arrays.asList("item: Fen Laboratuvarı", "item: 6-C Sınıfı"), shown(boards.getWindow()));

        SetupActivity2 schools = launch(new Intent(app(), SetupActivity2.class).putExtra(SetupActivity2.KURUM_ID, "999"));
        assertEquals(0, ((ListView) schools.findViewById(R.id.activity_setup_2_listView)).getCount());
        SetupActivity3 noBoards = launch(new Intent(app(), SetupActivity3.class)
                .putExtra(SetupActivity3.KURUM_ID, "100").putExtra(SetupActivity3.OKUL_ID, "999"));
        // An empty answer leaves the school list with an adapter and no rows, but the board list
        // with no adapter at all.
        assertNull(((ListView) noBoards.findViewById(R.id.activity_setup_3_listView)).getAdapter());
    }

    @Test
    public void backGoesToFirstStep() throws Exception {
        SetupActivity3 boards = launch(new Intent(app(), SetupActivity3.class)
                .putExtra(SetupActivity3.KURUM_ID, "100").putExtra(SetupActivity3.OKUL_ID, "11"));
        // Back from a later step restarts setup at the first step instead of returning to the step
        // before.
        boards.onBackPressed();
        assertTrue(boards.isFinishing());
        assertEquals(SetupActivity1.class.getName(), nextStarted());
    }

    @Test
    public void staffListWithoutCardsSendsBackToFirstStep() throws Exception {
        // Each pair holds a school id and the toast text expected when that school's staff list
        // has no usable cards.
        String[][] schools = {{"21", "Boş veri."}, {"22", "Veri alınamadı. Lütfen tekrar seçin."}};
        for (String[] school : schools) {
            SetupFinalActivity cards = launch(new Intent(app(), SetupFinalActivity.class).putExtra(SetupFinalActivity.PROGRESS, true)
                    .putExtra(SetupFinalActivity.KURUM_ID, "200").putExtra(SetupFinalActivity.OKUL_ID, school[0]));
            assertEquals(school[1], ShadowToast.getTextOfLatestToast());
            assertTrue(cards.isFinishing());
            assertEquals(SetupActivity1.class.getName(), nextStarted());
        }
        // Neither failure may mark setup as done.
        assertFalse(EasyStore.use().getBoolean(Const.BOOL_SELECT_INFO));
    }

    @Test
    public void staffScreenWithoutProgressFollowsSavedSetup() throws Exception {
        // Without PROGRESS and with nothing saved, the staff screen sends the user back to the
        // first step.
        SetupFinalActivity notSetUp = launch(new Intent(app(), SetupFinalActivity.class));
        assertTrue(notSetUp.isFinishing());
        assertEquals(SetupActivity1.class.getName(), nextStarted());

        EasyStore.use().set(Const.BOOL_SELECT_INFO, true);
        EasyStore.use().set(Const.STRING_KURUM_ID, "100");
        EasyStore.use().set(Const.STRING_OKUL_ID, "12");
        EasyStore.use().set(Const.STRING_SINIF_ID, "1201");
        // With setup saved, the screen reloads staff for the saved ids, stores their cards and
        // moves on to the lock screen.
        launch(new Intent(app(), SetupFinalActivity.class));
        assertEquals(new TreeSet<>(Arrays.asList("0007310055", "0007310056")), EasyStore.use().getStringSet(Const.SET_STRING_USER_PASSWORDS));
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Offline, it skips the reload and goes straight to MainActivity.
        networkOff();
        SetupFinalActivity offline = launch(new Intent(app(), SetupFinalActivity.class));
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
