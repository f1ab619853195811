/*
 * Drives the app under Robolectric from its manifest launcher through the age question, the
 * search, sign-in and sign-up forms, the web screen, the connection bar and the preferences.
 * Helpers open each started screen from its intent, click and then idle the main looper so posted
 * work has run before asserting, and read the newest dialog's message. The database flag that
 * routes the age answer comes from a temporary JSON file whose path goes into the system property
 * the Firebase database reads. Starts are consumed from the shadow's queue, so each check sees
 * only starts since the last one.
 */
package com.welberen.test

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.welberen.test.ui.load.SearchActivity
import com.welberen.test.ui.main.MainActivity
import com.welberen.test.ui.search.Search
import com.welberen.test.ui.singIn.SingInActivity
import com.welberen.test.ui.singUp.SingUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Loads the activity class named in the intent's component and runs it through create, start
     * and resume; an intent without an explicit component throws here.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Takes the oldest start off the shadow's queue, or null when nothing has started since the
     * last call, so a second call won't see the same start.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Compares class names only, and throws a NullPointerException rather than an assertion
     * failure when nothing was started.
     */
    private fun assertOpens(screen: Class<out Activity>, from: Activity) =
        assertEquals(screen.name, next(from).component!!.className)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs what the click posted, such as dialogs and screen starts, before the test checks
        // them.
        ShadowLooper.idleMainLooper()
    }

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun lastMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun launch() = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the app with the database's `message` set (absent for null), and answers YES to the age question. */
    private fun afterAgeQuestion(message: Boolean?): Intent {
        // For true the file holds {"message": true}; for null it is an empty object, so the key is
        // missing.
        val data = File.createTempFile("database", ".json").apply { writeText(if (message == null) "{}" else "{\"message\": $message}") }
        // The database stub reads this property on every lookup, so the file written here is what
        // the next launch sees.
        System.setProperty("firebase.database.file", data.path)
        val main = launch()
        // The age dialog appears only after one second; idling less would leave no dialog to
        // press.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
        // Returns the intent unopened, so each caller opens the next screen itself.
        return next(main)
    }

    private fun searchForm() = open(afterAgeQuestion(false)) as Search

    /** Picks, in the birthday picker, the day before the date [yearsAgo] years back. */
    private fun pickBirthday(activity: Activity, yearsAgo: Int) {
        val birthday = activity.findViewById<TextView>(R.id.birthday)
        val seed = birthday.text.toString()
        click(activity, R.id.tvBirthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker must open on the label's date; DatePicker months count from zero, so March
        // reads as 2 in this text.
        assertEquals(seed, picker.datePicker.run { "$year/$month/$dayOfMonth" })
        // Going back the given years and then one more day makes the person turn that age
        // yesterday: with 18 they are 18 years and a day old.
        val date = Calendar.getInstance().apply { add(Calendar.YEAR, -yearsAgo); add(Calendar.DAY_OF_MONTH, -1) }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        press(picker, DialogInterface.BUTTON_POSITIVE)
        assertEquals(date.run { "${get(Calendar.YEAR)}/${get(Calendar.MONTH)}/${get(Calendar.DAY_OF_MONTH)}" }, birthday.text.toString())
    }

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    private fun error(activity: Activity, id: Int) = activity.findViewById<EditText>(id).error?.toString()

    @Test
    fun startsFromManifestAndAsksAgeAfterOneSecond() {
        val main = launch()
        assertTrue(main is MainActivity)
        // Launching also sets up the App singletons: the instance, its resources and the
        // preferences.
        assertSame(app, App.instance)
        assertEquals(app.resources, App.mResources)
        assertNotNull(App.prefs)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.question_of_age), lastMessage())
        // Not cancelable, so back or a tap outside won't dismiss the question.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun yesRoutesByTheDatabaseFlag() {
        // Each call rewrites the file and launches a new main screen; only true leads to the web
        // screen, while false and a missing key both lead to the Search form.
        assertEquals(SearchActivity::class.java.name, afterAgeQuestion(true).component!!.className)
        assertEquals(Search::class.java.name, afterAgeQuestion(false).component!!.className)
        assertEquals(Search::class.java.name, afterAgeQuestion(null).component!!.className)
    }

    @Test
    fun searchFormChecksAgeAndOpensScreens() {
        val search = searchForm()
        // 17 years and a day is refused with the under-age message and starts nothing; 19 years
        // passes.
        pickBirthday(search, 17)
        click(search, R.id.btSearch)
        assertEquals(app.getString(R.string.lower_birthday_message), lastMessage())
        assertNull(next(search))
        pickBirthday(search, 19)
        click(search, R.id.btSearch)
        assertOpens(SearchActivity::class.java, search)
        click(search, R.id.btSignUp)
        assertOpens(SingUpActivity::class.java, search)
        click(search, R.id.btSignIn)
        assertOpens(SingInActivity::class.java, search)
        // Back on the search form doesn't finish it.
        search.onBackPressed()
        assertFalse(search.isFinishing)
    }

    @Test
    fun signInChecksFieldsInOrder() {
        val search = searchForm()
        click(search, R.id.btSignIn)
        val signIn = open(next(search))
        // Fields are checked in order and only the first empty one is flagged, so the password
        // gets no error while the login is empty.
        type(signIn, R.id.etLogin to "", R.id.etPassword to "")
        click(signIn, R.id.btLogin)
        assertEquals("Is empty", error(signIn, R.id.etLogin))
        assertNull(error(signIn, R.id.etPassword))
        type(signIn, R.id.etLogin to "John Smith")
        click(signIn, R.id.btLogin)
        assertEquals("Is empty", error(signIn, R.id.etPassword))
        assertNull(next(signIn))
        type(signIn, R.id.etPassword to "s3cret!")
        click(signIn, R.id.btLogin)
        assertOpens(SearchActivity::class.java, signIn)
        // Success opens the web screen and finishes the sign-in screen.
        assertTrue(signIn.isFinishing)
    }

    @Test
    fun signUpChecksAgeThenFieldsInOrder() {
        val search = searchForm()
        click(search, R.id.btSignUp)
        val signUp = open(next(search))
        // The age check runs before the fields, so at 17 years the city gets no error.
        pickBirthday(signUp, 17)
        click(signUp, R.id.btRegistration)
        assertEquals(app.getString(R.string.lower_birthday_message), lastMessage())
        assertNull(error(signUp, R.id.etCity))
        pickBirthday(signUp, 18)
        type(signUp, R.id.etCity to "Paris", R.id.etUsername to "user1", R.id.etPassword to "")
        click(signUp, R.id.btRegistration)
        // The username is flagged while the empty password is not, so checking stops at the
        // username before reaching the password.
        assertEquals("Is empty", error(signUp, R.id.etUsername))
        assertNull(error(signUp, R.id.etPassword))
        assertNull(next(signUp))
        type(signUp, R.id.etUsername to "user", R.id.etPassword to "s3cret!")
        click(signUp, R.id.btRegistration)
        assertOpens(SearchActivity::class.java, signUp)
        assertTrue(signUp.isFinishing)
    }

    @Test
    fun webScreenLoadsSiteAndHandlesLinksProgressErrorsAndBack() {
        val web = open(afterAgeQuestion(true)) as SearchActivity
        val view = web.findViewById<WebView>(R.id.mainView)
        val shadow = shadowOf(view)
        assertEquals(app.getString(R.string.app_url), shadow.lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled && view.settings.domStorageEnabled)

        // Progress below 100 shows the loading title and moves the bar; 100 restores the app name.
        shadow.webChromeClient.onProgressChanged(view, 40)
        assertEquals(app.getString(R.string.text_loading), web.title)
        assertEquals(40, web.findViewById<ProgressBar>(R.id.progressBar).progress)
        shadow.webChromeClient.onProgressChanged(view, 100)
        assertEquals(app.getString(R.string.app_name), web.title)

        // A market link is handled by the app (true), while an https page stays in the WebView
        // (false).
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(view, "market://details?id=a"))
        assertFalse(shadow.webViewClient.shouldOverrideUrlLoading(view, "https://example.com/page"))

        shadow.setCanGoBack(true)
        web.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)

        // A load error replaces the page with the server error text and shows the same text in a
        // dialog.
        shadow.webViewClient.onReceivedError(view, -2, "failed", "http://localhost:8080/")
        assertEquals(app.getString(R.string.server_error_message), shadow.lastLoadData.data)
        assertEquals(app.getString(R.string.server_error_message), lastMessage())
        // After an error, back no longer goes back although history remains; the count stays 1 and
        // the exit question appears.
        web.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertEquals(app.getString(R.string.app_exit_message), lastMessage())
    }

    @Test
    fun connectionBarFollowsNetworkChanges() {
        val search = searchForm()
        val manager = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A lambda, so each check finds the snackbar text anew; it gives null once the bar is
        // gone.
        val bar = { search.window.decorView.findViewById<TextView>(R.id.snackbar_text) }
        manager.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        assertEquals("No connection", bar().text.toString())
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        assertEquals("Connect restore", bar().text.toString())
        // The restore bar goes away within two seconds, after which its text view can't be found.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(bar())
        // The second flag marks a server problem, which shows its own text.
        search.onNetworkConnectionChanged(false, true)
        ShadowLooper.idleMainLooper()
        assertEquals("Server Error", bar().text.toString())

        search.showView(bar(), false)
        assertEquals(View.GONE, bar().visibility)
        search.showView(bar(), true)
        assertEquals(View.VISIBLE, bar().visibility)
    }

    @Test
    fun preferencesStoreAndRemoveValues() {
        // Launching creates the app's preferences, which the calls below need.
        launch()
        prefs.setString("data", "value")
        assertEquals("value", prefs.getString("data"))
        // Storing null removes the value, so reading it back gives null.
        prefs.setString("data", null)
        assertNull(prefs.getString("data"))
        prefs.setBoolean("is_load_now", true)
        prefs.setInteger("fragment", 3)
        assertTrue(prefs.getBoolean("is_load_now"))
        assertEquals(3, prefs.getInteger("fragment"))
    }
}
