/*
 * Shows a non-cancelable, full-screen loading dialog whose progress image spins while it is on
 * screen. onCreate loads the rotation animation and onCreateView keeps a reference to the image.
 * onActivityCreated starts the spin once the dialog exists, and onDismiss stops it.
 */
package com.iap.provider

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

class LoadingDialogFragment : DialogFragment() {

    private var progressImage: ImageView? = null
    private var rotateAnimation: Animation? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Without a dialog the fragment is shown as a plain embedded view, and the window and key
        // setup below is skipped.
        if (dialog == null) {
            super.setShowsDialog(false)
        }
        dialog?.window?.also {
            // Hides the navigation bar in immersive mode while the dialog window is visible.
            val flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            it.decorView.systemUiVisibility = flags
        }
        // Returning true for the back key consumes it, so back presses never close the loading
        // dialog.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, event ->
            isBackKey(dialogInterface, keyCode, event)
        })

        super.onActivityCreated(savedInstanceState)

        // onCreate runs before this method, so rotateAnimation is already loaded here.
        progressImage?.also { it.startAnimation(rotateAnimation!!) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        setCancelable(false)
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.iap_sdk_loading_xml)
        rotateAnimation?.interpolator = LinearInterpolator()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.iap_sdk_progress_circle_bar, container, false).also {
            progressImage = it.findViewById(R.id.progressBar_circle)
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        progressImage?.clearAnimation()
    }

    companion object {
        private fun isBackKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
