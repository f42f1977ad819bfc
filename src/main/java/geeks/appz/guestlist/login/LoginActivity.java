/*
 * Signs the user in with Google, passes the account to FirebaseAuth, and then calls
 * navigateToEvent with the resulting user id, photo and email. navigateToEvent attaches a
 * LoginResultListener to the "eventsIds" entry for that id; when the record is ready, the
 * listener's UserLoadedCallback saves the id in default preferences, opens MainActivity and closes
 * this screen. onCreate builds the sign-in options and client and makes the Google button launch
 * sign-in with request code 1000, which onActivityResult then handles. If auth.f is already
 * non-null, onCreate skips the button and goes straight to navigateToEvent. A text field also
 * accepts a fixed tester code that opens MainActivity without any sign-in.
 */
package geeks.appz.guestlist.login;

import app.util.ApiErrorUtil;

import ac.c_2;
import ac.p;
import ac.s_2;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

import b9.o_2;

import ba.d_2;
import ba.i_2;
import ba.l_2;
import ba.y_2;

import billing.PurchaseManager;

import callbacks.UserCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.MainActivity;
import geeks.appz.guestlist.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import account.User;

import t9.j2_2;
import t9.x1_2;

import ui.LoginResultListener;
import ui.MoreAppsHolder;

import x8.m_2;

/**
 * Every field is assigned in onCreate, so the click listener and onActivityResult can rely on
 * them, because both run only after onCreate has returned.
 */
public class LoginActivity extends BaseAppCompatActivity {

    /**
     * Called by LoginResultListener once the user's record is loaded or created.
     */
    public abstract class UserLoadedCallback implements UserCallback {
        /**
         * Exposes the enclosing activity to code that holds only the callback object.
         */
        public final LoginActivity outer = LoginActivity.this;

        public abstract void onUserReady();
    }
    
    public LinearLayoutCompat googleButton;
    
    /**
     * Built once in onCreate from the adjusted options; the button's click listener reads its a, d
     * and d() members to choose which sign-in intent to launch.
     */
    public w8.a_2 signInClient;
    
    /**
     * Assigned at the end of onCreate, after the button listener is installed; it is first used
     * only once a click has led back to onActivityResult.
     */
    public FirebaseAuth auth;
    
    /**
     * Shown while a sign-in or user lookup is in progress and hidden again on each failure path
     * and on Firebase success.
     */
    public LottieAnimationView signInSpinner;
    
    /**
     * Static, with the activity passed in, so the anonymous listeners can call it with
     * LoginActivity.this; it shows a short toast with the success or failure string.
     */
    public static void showLoginResult(LoginActivity loginActivity, boolean loggedInSuccessfully) {
        String message = loginActivity.getString(loggedInSuccessfully ? R.string.login_succeeded : R.string.login_failed);
        Toast.makeText(loginActivity, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        y_2<GoogleSignInAccount> signInTask;
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request code that the Google button uses is handled; any other result goes only
        // to the superclass.
        if (requestCode == 1000) {
            w8.b_2 signInResult;
            // The sign-in result is rebuilt from the intent extras: a null intent becomes an empty
            // result with Status.B.
            if (intent == null) {
                signInResult = new w8.b_2(null, Status.B);
            } else {
                Status extraStatus = intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount extraAccount = intent.getParcelableExtra("googleSignInAccount");
                // Without an account extra, the status extra is used, falling back to Status.B
                // when it is absent; with an account, Status.z is paired with it whatever the
                // status extra says.
                if (extraAccount == null) {
                    signInResult = new w8.b_2(null, extraStatus == null ? Status.B : extraStatus);
                } else {
                    signInResult = new w8.b_2(extraAccount, Status.z);
                }
            }
            GoogleSignInAccount signedInAccount = signInResult.w;
            Status status = signInResult.v;
            // A status value of zero or below counts as success here, and the account must also be
            // present; otherwise the failure status goes through ApiErrorUtil.fromStatus into
            // l_2.d.
            boolean succeeded = status.v <= 0;
            if (succeeded && signedInAccount != null) {
                signInTask = l_2.e(signedInAccount);
            } else {
                signInTask = l_2.d(ApiErrorUtil.fromStatus(status));
            }
            
            // If the task does not pass n(), the spinner is hidden and the failure toast is shown.
            if (signInTask.n()) {
                try {
                    // s either returns the account or throws z8.b_2, which the catch below logs.
                    GoogleSignInAccount result = signInTask.s(z8.b_2.class);
                    if (result != null) {
                        // The credential is built from result.x and handed to auth.c; the
                        // completion listener is registered through p with this activity.
                        s_2 credential = new s_2(result.x, null);
                        auth.c(credential).p(this, new d_2<c_2>() {
                            @Override
                            public final void c(i_2<c_2> mTask) {
                                if (mTask.n()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    signInSpinner.setVisibility(View.INVISIBLE);
                                    showLoginResult(LoginActivity.this, true);
                                    // Photo and email are each read in their own try, so a missing
                                    // value leaves null or an empty string instead of stopping the
                                    // navigation.
                                    String photoUrl = null;
                                    try {
                                        photoUrl = mTask.k().y().E().toString();
                                    } catch (Exception ignored) {}
                                    String email = "";
                                    try {
                                        email = mTask.k().y().w.x;
                                    } catch (Exception ignored) {}
                                    // On a first sign-in, when auto_sign_in is still false,
                                    // onUserReady shows the same success toast again after this
                                    // one.
                                    navigateToEvent(mTask.k().y().w.v,
                                            photoUrl,
                                            email);
                                } else {
                                    // If sign in fails, display a message to the user.
                                    signInSpinner.setVisibility(View.INVISIBLE);
                                    showLoginResult(LoginActivity.this, false);
                                }
                            }
                        });
                    }
                } catch (z8.b_2 e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            } else {
                signInSpinner.setVisibility(View.INVISIBLE);
                showLoginResult(this, false);
            }
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppCompatEditText testerCode = findViewById(R.id.edit_text_tester_code);
        testerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String testerCode = s.toString();
                // The whole field text is compared on every keystroke. A match sets a fixed tester
                // user and purchase level 1, opens MainActivity and finishes, and never reaches
                // FirebaseAuth.
                if (testerCode.equals("184skm356fdg")) {
                    MoreAppsHolder.currentUser = new User("google",
                            "https://upload.wikimedia.org/wikipedia/commons/thumb/5/53/Google_%22G%22_Logo.svg/1024px-Google_%22G%22_Logo.svg.png",
                            "Tester");
                    PurchaseManager.purchaseLevel.set(1);
                    try {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // finish runs even when startActivity throws, so the screen closes either way.
                    finish();
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        // Logs an "activity_login_open" event with empty parameters; any exception is swallowed so
        // analytics never blocks the screen.
        try {
            Bundle params = new Bundle();
            j2_2 analytics = FirebaseAnalytics.getInstance(this).a;
            analytics.b(new x1_2(analytics, null, "activity_login_open", params, false));
        } catch (Exception ignored) {}
        googleButton = findViewById(R.id.layout_google);
        signInSpinner = findViewById(R.id.lottieSpinner);
        signInSpinner.setVisibility(View.INVISIBLE);
        
        // Configure Google Sign In
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.F;
        o_2.i(defaultOptions);
        // Copies each setting of the default options into locals so a modified GoogleSignInOptions
        // can be built. The new HashSet keeps the additions and removals below away from the
        // default's own collection.
        HashSet<Scope> scopes = new HashSet<>(defaultOptions.w);
        boolean serverAuthCodeRequested = defaultOptions.z;
        boolean forceCodeForRefreshToken = defaultOptions.A;
        String serverClientId = defaultOptions.B;
        Account account = defaultOptions.x;
        String hostedDomain = defaultOptions.C;
        HashMap extensions = GoogleSignInOptions.D(defaultOptions.D);
        String logSessionId = defaultOptions.E;
        o_2.e("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        // The condition given to o_2.a holds only when the defaults carry no server client id or
        // the same id used below.
        o_2.a("two different server client ids provided",
                serverClientId == null || serverClientId.equals("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"));
        scopes.add(GoogleSignInOptions.G);
        if (scopes.contains(GoogleSignInOptions.J)) {
            Scope redundantScope = GoogleSignInOptions.I;
            if (scopes.contains(redundantScope)) {
                scopes.remove(redundantScope);
            }
        }
        // The condition holds whenever account is null or the set is non-empty, and the set is
        // non-empty after G was added unless the removal above took that scope out.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.H);
        }
        // Built from the adjusted scope list, the copied account, flags, domain, extensions and
        // session id, with the web client id passed as the server client id.
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, true,
                serverAuthCodeRequested, forceCodeForRefreshToken,
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", hostedDomain, extensions, logSessionId);
        signInClient = new w8.a_2(this, gso);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w8.a_2 client = signInClient;
                Context context = client.a;
                int mode = client.d();
                // Chooses the intent from client.d() minus one. For example, d() returning 3 gives
                // index 2 and the APPAUTH_SIGN_IN action, 4 gives the plain intent, and every
                // other value gets the NO_IMPL action.
                int index = mode - 1;
                Intent signInIntent;
                if (index != 2) {
                    if (index != 3) {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.d;
                        m_2.a.a("getNoImplementationSignInIntent()");
                        signInIntent = m_2.a(context, options);
                        signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                    } else {
                        signInIntent = m_2.a(context, (GoogleSignInOptions) client.d);
                    }
                } else {
                    GoogleSignInOptions options = (GoogleSignInOptions) client.d;
                    m_2.a.a("getFallbackSignInIntent()");
                    signInIntent = m_2.a(context, options);
                    signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }
                // Request code 1000 is the one onActivityResult checks; the spinner is shown only
                // after the launch call returns.
                startActivityForResult(signInIntent, 1000);
                signInSpinner.setVisibility(View.VISIBLE);
            }
        });
        auth = FirebaseAuth.getInstance();
        
        // Check if user is signed in (non-null) and update UI accordingly.
        p currentUser = auth.f;
        // A non-null auth.f skips the button and goes straight to navigateToEvent, with E() turned
        // into a string or left null; the spinner stays visible while the lookup runs.
        if (currentUser != null) {
            navigateToEvent(currentUser.H(),
                    currentUser.E() != null ? currentUser.E().toString() : null,
                    currentUser.C());
            signInSpinner.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds the callback first and then attaches a LoginResultListener to the reference from
     * chaining c("eventsIds") and c(userId). The listener receives the reference itself, the
     * callback and the user's id, photo and email.
     */
    public final void navigateToEvent(String userId, String photoUrl, String email) {
        UserLoadedCallback userLoadedCallback = new UserLoadedCallback() {
            @Override
            public final void onUserReady() {
                // auto_sign_in defaults to false, so the success toast appears on the first
                // completion only; it is then set to true, and later automatic entries skip the
                // toast.
                boolean autoSignIn = false;
                try {
                    autoSignIn = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this)
                            .getBoolean("auto_sign_in", false);
                } catch (Exception ignored) {}
                if (!autoSignIn) {
                    showLoginResult(LoginActivity.this, true);
                }
                // commit writes synchronously, so the id under EVENT_ID_01 is stored before
                // MainActivity is started.
                try {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this)
                            .edit()
                            .putString("EVENT_ID_01", userId)
                            .commit();
                } catch (Exception ignored) {}
                try {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this)
                            .edit()
                            .putBoolean("auto_sign_in", true)
                            .commit();
                } catch (Exception ignored) {}
                try {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } catch (Exception e) {
                    e.getMessage();
                }
                // Finishing removes the login screen from the back stack whether or not
                // startActivity succeeded.
                finish();
            }
        };
        rc.d_2 eventsIdsReference = rc.f_2.a()
                .b()
                .c("eventsIds")
                .c(userId);
        eventsIdsReference.a(new LoginResultListener(eventsIdsReference, userLoadedCallback, userId, photoUrl, email));
    }
}
