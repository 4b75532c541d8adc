/*
 * Opens MainActivity over a store prepared as a set-up board with chosen cards, then types card
 * numbers into its code field and reads the toast or finishing state that results. Opening the
 * screen is expected to clear BOOLEAN_IS_OPEN_LOCKED and record STRING_LAST_PASSWORD. A card that
 * is accepted sets the flag again and finishes the screen, online after the service answers and
 * offline at once from the stored set.
 */
package com.melsaro.smartboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.interfaces.Const;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * The lock screen, with the setup of Atatürk Anadolu Lisesi's 9-A board saved.
 */
public class MainActivityTest extends AppHost {

    /**
     * Saves institution, school and board ids plus the given cards, and marks the board
     * open-locked so each test can see the screen clear that flag.
     */
    private MainActivity open(String... cards) throws Exception {
        EasyStore.use().set(Const.STRING_KURUM_ID, "100");
        EasyStore.use().set(Const.STRING_OKUL_ID, "11");
        EasyStore.use().set(Const.STRING_SINIF_ID, "1101");
        // Calling with no cards stores an empty set, the case the screen reports with its
        // no-saved-passwords toast.
        EasyStore.use().set(Const.SET_STRING_USER_PASSWORDS, new TreeSet<>(Arrays.asList(cards)));
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, true);
        return launch(new Intent(app(), MainActivity.class));
    }

    private static String swipe(MainActivity lockScreen, String card) throws Exception {
        // Clearing toasts first makes the count check below wait for this swipe's toast, not an
        // earlier one.
        ShadowToast.reset();
        ((EditText) lockScreen.findViewById(R.id.activity_main_editCode)).setText(card);
        // Waits for either success, when the screen finishes, or a refusal toast; the returned
        // text is meaningful only in the toast case.
        waitFor(() -> lockScreen.isFinishing() || ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void lockScreenReportsLockedAndRunsClock() throws Exception {
        MainActivity lockScreen = open("0004521873");
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        assertEquals("0004521873", EasyStore.use().getString(Const.STRING_LAST_PASSWORD));

        TextView clock = lockScreen.findViewById(R.id.activity_main_textTime);
        // One second of looper time lets the clock update at least once into hours:minutes:seconds
        // form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d+:\\d+:\\d+"));
        // Back must only show a toast and leave the screen open.
        lockScreen.onBackPressed();
        assertEquals("Kilidi açmak için kart okutun.", ShadowToast.getTextOfLatestToast());
        assertFalse(lockScreen.isFinishing());
    }

    @Test
    public void cardsTheServiceOrTheBoardDoesNotKnowStayLocked() throws Exception {
        MainActivity noCards = open();
        assertEquals("Kayıtlı şifreler alınamadı.", swipe(noCards, "0004521873"));
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));

        MainActivity lockScreen = open("0004521873", "0007310055");
        assertEquals("Şifre tanınmadı.", swipe(lockScreen, "1234567890"));
        // A card missing from the stored set and a stored card that the service refuses give
        // different toasts, and neither unlocks.
        assertEquals("Uyumsuz id.", swipe(lockScreen, "0007310055"));
        assertFalse(lockScreen.isFinishing());
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
    }

    @Test
    public void withoutNetworkKnownCardOpensAtOnce() throws Exception {
        // The network is switched off before opening, so the screen takes its offline path.
        networkOff();
        MainActivity lockScreen = open("0004521873");
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        ((EditText) lockScreen.findViewById(R.id.activity_main_editCode)).setText("0004521873");
        // No waitFor here: offline, a stored card is accepted synchronously while setText runs.
        assertTrue(lockScreen.isFinishing());
        assertTrue(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));

        MainActivity noCards = open();
        // Offline with an empty card set the swipe is still refused with the same toast.
        assertEquals("Kayıtlı şifreler alınamadı.", swipe(noCards, "0004521873"));
    }

    @Test
    public void longPressOnClockLeavesBoardLocked() throws Exception {
        MainActivity lockScreen = open("0004521873");
        // A long press on the clock must neither unlock, nor set the flag, nor stop any service.
        lockScreen.findViewById(R.id.activity_main_textTime).performLongClick();
        assertFalse(lockScreen.isFinishing());
        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        assertNull(shadowOf(app()).getNextStoppedService());
    }
}
