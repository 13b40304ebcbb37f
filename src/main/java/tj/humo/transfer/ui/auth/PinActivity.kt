/*
 * Runs a four-digit PIN unlock screen. Each digit tap extends pinCode and redraws the four dots.
 * Once a fourth digit arrives, the PIN is sent to checkPinCode with PinCallback receiving the
 * reply, unless a lockout time stored in shared preferences is under five minutes old. The bottom
 * button acts as backspace while digits exist and as a biometric trigger when pinCode is empty and
 * fingerprintEnabled is set. onCreate must run first: it inflates binding, routes every key to
 * onClick, and sets fingerprintEnabled from saved preferences and BiometricManager, possibly
 * offering a one-time dialog to turn biometric login on.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import api.ApiService
import api.ClientFactory
import app.clicks.DialogActionListener
import app.clicks.DispatchClickListener
import app.clicks.PinCallback
import app.clicks.PinCancelListener
import app.clicks.PinDialogListener
import app.payments.CryptoUtils
import app.payments.BiometricPromptHelper
import app.payments.Messages
import utils.ViewUtils
import data.local.TokenUtil
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestCheckPinCode
import databinding.PinActivityBinding
import ui.click.ClickDispatcher

class PinActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: PinActivityBinding
    /**
     * True when the last tap added a digit, false after a backspace or a tap that changed nothing;
     * passed to each Messages stage call together with the dot views.
     */
    var pinGrowing = false
    /**
     * Read when a fourth digit arrives; a value of 3 or more starts the lockout instead of sending
     * the PIN to the server.
     */
    var wrongAttempts = 0
    var fingerprintEnabled = false
    /**
     * Taken from the launching intent's activity_is_loaded extra, defaulting to false; when true,
     * finish turns off the exit animation.
     */
    var activityIsLoaded = false
    /**
     * Digits typed so far; resetPinView empties it, and only lengths one to four drive the dot
     * display in onClick.
     */
    var pinCode: String = ""

    /**
     * Empties the PIN, greys all four dots and puts the bottom button in its idle state:
     * fingerprint icon if biometrics are enabled, hidden otherwise. It runs whenever onClick
     * leaves pinCode empty, and 200 ms after a lockout alert.
     */
    fun resetPinView() {
        pinCode = ""
        binding.apply {
            imgPin1.setImageResource(R.drawable.oval_grey)
            imgPin2.setImageResource(R.drawable.oval_grey)
            imgPin3.setImageResource(R.drawable.oval_grey)
            imgPin4.setImageResource(R.drawable.oval_grey)
            if (fingerprintEnabled) {
                llb.visibility = View.VISIBLE
                imgBtnBackFinger.setImageResource(R.drawable.ic_fingerprint)
            } else {
                llb.visibility = View.INVISIBLE
            }
        }
    }

    override fun finish() {
        super.finish()
        Log.d("testtest", "activity_is_loaded $activityIsLoaded in PinActivity finish")
        if (activityIsLoaded) {
            // Passing 0 for both enter and exit animations removes the transition, but only for
            // launches that set the activity_is_loaded extra.
            overridePendingTransition(0, 0)
        }
    }

    override fun onClick(v: View) {
        Log.d("testtest", "onClick")
        // The length before this tap is compared with the new length to set pinGrowing; for
        // example 2 then 3 gives true, while 2 then 1 after a backspace gives false.
        val oldPinLen = pinCode.length

        when (v.id) {
            R.id.ll1 -> pinCode += resources.getString(R.string.num1)
            R.id.ll2 -> pinCode += resources.getString(R.string.num2)
            R.id.ll3 -> pinCode += resources.getString(R.string.num3)
            R.id.ll4 -> pinCode += resources.getString(R.string.num4)
            R.id.ll5 -> pinCode += resources.getString(R.string.num5)
            R.id.ll6 -> pinCode += resources.getString(R.string.num6)
            R.id.ll7 -> pinCode += resources.getString(R.string.num7)
            R.id.ll8 -> pinCode += resources.getString(R.string.num8)
            R.id.ll9 -> pinCode += resources.getString(R.string.num9)
            R.id.ll0 -> pinCode += resources.getString(R.string.num0)
            // On an empty PIN, llb opens the biometric prompt if fingerprintEnabled is set and
            // otherwise does nothing; with digits present it drops the last one.
            R.id.llb -> if (pinCode.length > 0) pinCode =
                pinCode.substring(0, pinCode.length - 1) else if (fingerprintEnabled)
                BiometricPromptHelper.authenticate(this, this)
        }
        // After the edit, the bottom button shows the backspace icon while any digit is present;
        // once pinCode is empty it shows the fingerprint icon or is hidden.
        if (pinCode.length > 0) {
            binding.llb.visibility = View.VISIBLE
            binding.imgBtnBackFinger.setImageResource(R.drawable.ic_backspace)
        } else {
            if (fingerprintEnabled) {
                binding.llb.visibility = View.VISIBLE
                binding.imgBtnBackFinger.setImageResource(R.drawable.ic_fingerprint)
            } else binding.llb.visibility = View.INVISIBLE
        }
        pinGrowing = oldPinLen < pinCode.length
        if (pinCode.length > 0) {
            // Each length picks the Messages stage call that updates the four dots; a length above
            // four matches no branch and leaves the dots unchanged.
            when (pinCode.length) {
                1 -> Messages.showStageOne(
                    binding.imgPin1,
                    binding.imgPin2,
                    binding.imgPin3,
                    binding.imgPin4,
                    pinGrowing
                )
                2 -> Messages.showStageTwo(
                    binding.imgPin1,
                    binding.imgPin2,
                    binding.imgPin3,
                    binding.imgPin4,
                    pinGrowing
                )
                3 -> Messages.showStageThree(
                    binding.imgPin1,
                    binding.imgPin2,
                    binding.imgPin3,
                    binding.imgPin4,
                    pinGrowing
                )
                4 -> {
                    Messages.showStageFour(
                        binding.imgPin1,
                        binding.imgPin2,
                        binding.imgPin3,
                        binding.imgPin4,
                        pinGrowing
                    )
                    // Input stays locked for five minutes after too many wrong attempts
                    if (System.currentTimeMillis() - getSharedPreferences(
                            "dh_token_key",
                            MODE_PRIVATE
                        )
                            .getLong(
                                "dh_pin_blocked_time",
                                0
                            ) > 300000
                    ) {
                        // Once wrongAttempts is above 2, the next complete PIN starts the block
                        // and the count starts over, so entry resumes when the block runs out.
                        if (wrongAttempts > 2) {
                            wrongAttempts = 0
                            val blockedTime = System.currentTimeMillis()
                            val pref = getSharedPreferences(
                                "dh_token_key",
                                MODE_PRIVATE
                            )
                            val editor = pref.edit()
                            editor.putLong("dh_pin_blocked_time", blockedTime)
                            editor.apply()
                            // Clearing waits 200 ms, so the fourth dot set just above shows
                            // briefly before all are greyed.
                            Handler().postDelayed({ resetPinView() }, 200)
                            Messages.showAlert(
                                this@PinActivity,
                                resources.getString(R.string.auth_text_you_locked_down)
                            )
                        } else {
                            // The PIN joined with the device id is signed, and the result is
                            // handed to ClientFactory as the authenticator for the client that
                            // carries the check request.
                            val key = pinCode + TokenUtil.getDeviceId(this)
                            val authenticator = CryptoUtils.sign(key)
                            ViewUtils.showLoading(this@PinActivity)
                            val apiService = ClientFactory(
                                this@PinActivity,
                                authenticator
                            ).createClient().create(ApiService::class.java)
                            val call = apiService.checkPinCode(RequestCheckPinCode(pinCode))
                            // The request runs asynchronously and PinCallback receives this
                            // activity to handle the reply, so pinCode keeps its four digits while
                            // the call is in flight.
                            call.enqueue(PinCallback(this@PinActivity))
                        }
                    } else {
                        // Still inside the five-minute window: the typed PIN is cleared after 200
                        // ms and the lockout alert is shown again, with no request sent.
                        Handler().postDelayed({ resetPinView() }, 200)
                        Messages.showAlert(
                            this@PinActivity,
                            resources.getString(R.string.auth_text_you_locked_down)
                        )
                    }
                }
            }
        } else resetPinView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PinActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ll1.setOnClickListener(this)
        binding.ll2.setOnClickListener(this)
        binding.ll3.setOnClickListener(this)
        binding.ll4.setOnClickListener(this)
        binding.ll5.setOnClickListener(this)
        binding.ll6.setOnClickListener(this)
        binding.ll7.setOnClickListener(this)
        binding.ll8.setOnClickListener(this)
        binding.ll9.setOnClickListener(this)
        binding.ll0.setOnClickListener(this)
        binding.llb.setOnClickListener(this)
        // When the extra is missing, getBooleanExtra returns false, which keeps the default exit
        // animation in finish.
        activityIsLoaded = intent.getBooleanExtra("activity_is_loaded", false)
        // The logout row and the cannot-login text go through separate dispatcher objects built
        // with 6 and 4, not through onClick.
        val dispatcher = ClickDispatcher(6, this)
        binding.llLogout.setOnClickListener(dispatcher)

        val biometricManager = BiometricManager.from(this)

        val shPref = getSharedPreferences(
            "dh_fingerprint_key",
            MODE_PRIVATE
        )
        val fingerprintUse = shPref.getBoolean("dh_fingerprint_use", false)
        // If the user already opted into fingerprint login and the device now reports biometric
        // success, the prompt opens at once and the bottom button shows the fingerprint icon;
        // otherwise the button is hidden and fingerprintEnabled stays false.
        if (fingerprintUse) {
            if (biometricManager.canAuthenticate() ==
                BiometricManager.BIOMETRIC_SUCCESS
            ) {
                BiometricPromptHelper.authenticate(this, this)
                fingerprintEnabled = true
                binding.llb.visibility = View.VISIBLE
                binding.imgBtnBackFinger.setImageResource(R.drawable.ic_fingerprint)
            } else binding.llb.visibility = View.INVISIBLE

        } else {
            // dh_fingerprint_ask is written as true before the capability check and the dialog, so
            // the offer is made at most once for these stored preferences, even if the user
            // cancels or the device lacks biometrics.
            val fingerprintAsk = shPref.getBoolean("dh_fingerprint_ask", false)
            if (!fingerprintAsk) {
                val editor = shPref.edit()
                editor.putBoolean("dh_fingerprint_ask", true)
                editor.apply()
                if (biometricManager.canAuthenticate() ==
                    BiometricManager.BIOMETRIC_SUCCESS
                ) {
                    // Enabling, declining and dismissing the dialog go to DialogActionListener,
                    // PinDialogListener and PinCancelListener respectively. fingerprintEnabled
                    // stays false on this path, so llb keeps the visibility the layout gives it
                    // until the first digit is typed.
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(resources.getString(R.string.auth_text_fingerprint_login))
                        .setPositiveButton(
                            resources.getString(R.string.all_enable),
                            DialogActionListener(0, this@PinActivity)
                        )
                        .setNegativeButton(
                            resources.getString(R.string.title_cancel),
                            PinDialogListener(this@PinActivity, 0)
                        )
                        .setOnCancelListener(PinCancelListener(this@PinActivity))
                    val alert = builder.create()
                    alert.setTitle(resources.getString(R.string.settings_entry_by_fingerprint))
                    alert.show()
                } else binding.llb.visibility = View.INVISIBLE
            } else binding.llb.visibility = View.INVISIBLE

        }
        val listener = DispatchClickListener(4, this)
        binding.tvCantLogin.setOnClickListener(listener)
    }
}
