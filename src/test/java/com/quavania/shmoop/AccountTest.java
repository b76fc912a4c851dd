/*
 * Drives the account screens end to end under Robolectric, against the backend that AppTest starts
 * before each test. Each test types into the real forms, clicks the real buttons and runs the main
 * looper with waitUntil. It then checks the dialogs' texts, the started intents and the
 * UserProperties row stored in the app's database. Each test picks its own usernames, all with the
 * password "secret1".
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavania.shmoop.activities.AgreeActivity;
import com.quavania.shmoop.activities.BookActivity;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.ForgotPasswordActivity;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.MindMapInAppPurchaseDialog;
import com.quavania.shmoop.activities.SignupActivity;
import com.quavania.shmoop.models.user.UserProperties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, Facebook log in, sign up and terms, forgot password, the guest gate. */
public class AccountTest extends AppTest {

    @Test
    public void signUpThenLogIn() {
        // home() runs the first start, which creates the guest account; its token is kept to prove
        // that logging in replaces it.
        home();
        String guestToken = user().accessToken;

        Activity signup = start(SignupActivity.class);
        List<String> welcome = signUp(signup, "ann_t2", "ann_t2@example.com");
        assertTrue(welcome.toString(), welcome.contains("Welcome!") && welcome.contains("Your account has been created."));
        // button1 is the dialog's positive button; after it is pressed the test expects the
        // sign-up screen to finish.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(signup::isFinishing);

        // A wrong password: the fixed message, nothing stored, nothing started.
        Activity login = start(LoginActivity.class);
        logIn(login, "ann_t2", "wrong1");
        assertEquals(List.of("Login failed", "Please check your username and password.", "OK"), dialogTexts());
        // getNextStartedActivity also removes the intent it returns, so null here means the failed
        // login started nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", user().username);

        logIn(login, "ann_t2", "secret1");
        // peek leaves the intent queued, so next(login) below can still build the relaunched home
        // from it.
        Intent relaunch = shadowOf(login).peekNextStartedActivity();
        assertEquals(BookActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        UserProperties stored = user();
        assertEquals("ann_t2", stored.username);
        assertFalse(stored.accessToken.isEmpty());
        assertNotEquals(guestToken, stored.accessToken);

        // The relaunched home treats the user as logged in: a book not owned offers the purchase.
        Activity home = next(login);
        // The relaunched home starts its intro again, and runIntro waits for it to finish before
        // any tile is clicked.
        runIntro(home);
        // tile(home, 2) is the grid's second child, the tile of book id 2.
        tile(home, 2).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase instanceof MindMapInAppPurchaseDialog);
        assertTrue(texts(purchase.getWindow().getDecorView()).contains("Fractions"));
    }

    @Test
    public void signUpRefusesBadEmailAndTakenUsername() {
        signUp(start(SignupActivity.class), "bob_t2", "bob_t2@example.com");
        // The count of dialogs shown so far, the baseline for proving that the invalid email never
        // produced a server reply.
        int shown = ShadowDialog.getShownDialogs().size();

        Activity signup = start(SignupActivity.class);
        EditText email = signup.findViewById(R.id.txtEmail);
        type(signup, R.id.txtUsername, "cid_t2");
        type(signup, R.id.txtEmail, "cid_t2@example");
        type(signup, R.id.txtPassword, "secret1");
        signup.findViewById(R.id.btnSignup).performClick();
        // An address like cid_t2@example is refused on the device, and the message is set as the
        // field's error.
        assertEquals("Please enter a valid email address.", String.valueOf(email.getError()));
        // Editing the field clears its error.
        type(signup, R.id.txtEmail, "cid_t2@example.org");
        assertNull(email.getError());

        // A taken username: the server's message; the bad email above was never posted (one dialog).
        List<String> refused = signUp(signup, "bob_t2", "bob2_t2@example.com");
        assertEquals(List.of("Sign-up failed", "That username is already taken", "OK"), refused);
        // Runs any queued looper work, so a late extra dialog would be counted.
        waitUntil(() -> true);
        // Exactly one new dialog since the baseline, the taken-username reply.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // A failed sign-up leaves the screen open for another try.
        assertFalse(signup.isFinishing());
    }

    @Test
    public void signUpShowsFailureWhenServerCannotBeReached() {
        home();
        // The backend is stopped only after the intro has run, so only the sign-up request finds
        // no server.
        api.Backend.stop();
        Activity signup = start(SignupActivity.class);
        assertEquals(List.of("Sign-up failed", "Please check your network connection and try again.", "OK"),
                signUp(signup, "hal_t2", "hal_t2@example.com"));
    }

    @Test
    public void enterInPasswordLogsInOnce() {
        signUp(start(SignupActivity.class), "ivy_t2", "ivy_t2@example.com");
        Activity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, "ivy_t2");
        type(login, R.id.txtPassword, "secret1");
        View password = login.findViewById(R.id.txtPassword);
        // A full ENTER press, down then up, on the password field.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNotNull(shadowOf(login).getNextStartedActivity());
        // A second queued start would mean the key sent the login twice.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void leavingLoginStopsMusic() {
        leavingStopsMusic(LoginActivity.class);
    }

    @Test
    public void termsOpenAgreeScreenWhichReturnsOk() {
        Activity signup = start(SignupActivity.class);
        signup.findViewById(R.id.txtTerms).performClick();
        waitUntil(() -> true); // lets the debounced views take clicks again (a static flag)
        // The terms screen is started for a result, so it is read from the for-result queue and
        // not from getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(AgreeActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the captured intent, as Android would start it.
        Activity agree = Robolectric.buildActivity(AgreeActivity.class, started.intent).setup().get();
        assertEquals("By signing up you agree to the Terms of Use.",
                ((TextView) agree.findViewById(R.id.txtTerms)).getText().toString());
        agree.findViewById(R.id.btnAgree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        assertTrue(agree.isFinishing());
    }

    /**
     * The SDK's sign-in cannot complete here (no Facebook app or server): a cancelled or failed
     * result takes the app's branch (no message, still a guest), and the same screen's password
     * login still posts to the login call afterwards.
     */
    @Test
    public void facebookCancelledOrFailedLeavesGuestAndPasswordLoginWorks() {
        signUp(start(SignupActivity.class), "dee_t2", "dee_t2@example.com");
        // No dialog may appear for either outcome, so the count after sign-up is the baseline.
        int shown = ShadowDialog.getShownDialogs().size();

        Activity login = start(LoginActivity.class);
        // Both outcomes run on the same login screen, a cancel first and then RESULT_OK with no
        // data.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            login.findViewById(R.id.btnFBLogin).performClick();
            Intent sdk = shadowOf(login).getNextStartedActivity();
            // The button starts the SDK's own login activity, which is recognised by its class
            // name.
            assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
            // RESULT_OK without the SDK's result is the SDK's error case.
            shadowOf(login).receiveResult(sdk, result, null);
            // Lets the SDK's callback, and anything it posts, run before the checks.
            waitUntil(() -> true);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            // Nothing was started and the username is still empty, so the user remains a guest.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals("", user().username);
        }

        // After both failed attempts the same screen's password login still starts the home
        // screen.
        logIn(login, "dee_t2", "secret1");
        assertEquals(BookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dee_t2", user().username);
    }

    @Test
    public void forgotPasswordShowsNewPasswordThatLogsIn() {
        signUp(start(SignupActivity.class), "eve_t2", "eve_t2@example.com");

        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.txtForgotPassword).performClick();
        // Builds the screen that the forgot-password link started.
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        TextView result = forgot.findViewById(R.id.txtResult);

        type(forgot, R.id.txtEmail, "nobody_t2@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        // The server's answer is shown in txtResult, not in a dialog.
        assertEquals("No account with that email", result.getText().toString());

        type(forgot, R.id.txtEmail, "eve_t2@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        String shown = result.getText().toString();
        assertTrue(shown, shown.startsWith("Your new password is "));
        // The generated password is whatever text follows the fixed prefix.
        String password = shown.substring("Your new password is ".length());

        // The old password now fails, which proves the reset replaced it.
        logIn(login, "eve_t2", "secret1");
        assertEquals(List.of("Login failed", "Please check your username and password.", "OK"), dialogTexts());
        logIn(login, "eve_t2", password);
        assertEquals(BookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("eve_t2", user().username);
    }

    @Test
    public void guestGetsLoginDialogLeadingToLogin() {
        // A fresh install is a guest, so tapping book 2 shows the login gate instead of the
        // purchase dialog seen in signUpThenLogIn.
        Activity home = home();
        tile(home, 2).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Login required", dialog.getTitleView().getText().toString());
        assertEquals("You are using the app as a guest. Please log in to use this feature.",
                dialog.getContentView().getText().toString());
        // The gate's positive button must lead to the login screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(next(home) instanceof LoginActivity);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Fills the sign-up form, sends it and returns the texts of the dialog that answers. */
    private static List<String> signUp(Activity signup, String username, String email) {
        type(signup, R.id.txtUsername, username);
        type(signup, R.id.txtEmail, email);
        type(signup, R.id.txtPassword, "secret1");
        // The dialog count before sending; the wait below ends as soon as any new dialog, success
        // or failure, is shown.
        int shown = ShadowDialog.getShownDialogs().size();
        waitUntil(() -> true); // lets the debounced button take a click again
        signup.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        // Reads the latest dialog while it is still showing, so the caller can press its buttons
        // afterwards.
        return dialogTexts();
    }

    /**
     * Sends the login form and runs the looper once; the caller checks the dialog or the started
     * intent that results.
     */
    private static void logIn(Activity login, String username, String password) {
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> true);
    }

    /**
     * Reads the stored account from the app's database; a guest's username is empty.
     */
    private static UserProperties user() {
        return ((Common) RuntimeEnvironment.getApplication()).getDBInstatnce().getUserInfo();
    }
}
