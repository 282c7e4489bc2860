/*
 * Shows a list of image strings as a full-screen swipeable pager inside a dialog, with a
 * "position/total" counter and a close button. The static helper packs the list and the start
 * index into the fragment arguments, and the view setup reads them back after inflation. The
 * counter is written once from the start index and then rewritten by a page-change listener on
 * every page change. Tapping an image in the adapter or the close icon dismisses the dialog.
 */
package com.alrono.kangsaini.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alrono.kangsaini.R
import com.alrono.kangsaini.adapter.ImageAdapter
import com.alrono.kangsaini.base.BaseDialogFragment

class PreviewImageDialog : BaseDialogFragment() {

    companion object {
        /**
         * Arguments go through a Bundle under "IMG" and "INDEX" so they can be read again when the
         * fragment is recreated; the list is copied into an ArrayList because the Bundle only
         * stores that type.
         */
        fun showDialog(manager: FragmentManager, imgs: List<String>, index: Int = 0) {
            val previewImageDialog = PreviewImageDialog()
            val bundle = Bundle()
            bundle.putStringArrayList("IMG", ArrayList(imgs))
            bundle.putInt("INDEX", index)
            previewImageDialog.arguments = bundle
            previewImageDialog.show(manager, PreviewImageDialog::class.java.simpleName)
        }
    }

    private var imgs: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the existing view if one is already attached, and otherwise inflates the preview
        // layout without attaching it to the container.
        return view ?: inflater.inflate(R.layout.dialog_preview_img, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivImgClose).setOnClickListener { dismiss() }

        // A missing list leaves imgs null, and the counter then shows a total of 0; for example,
        // index 0 with three images reads "1/3".
        imgs = arguments?.getStringArrayList("IMG")
        val index = arguments?.getInt("INDEX") ?: 0
        view.findViewById<TextView>(R.id.tvImgIndex).text = "${index + 1}/${imgs?.size ?: 0}"

        requireView().findViewById<ViewPager>(R.id.vpPreviewPhoto)
                .adapter = ImageAdapter(imgs).apply {
            // The adapter's tap callback closes the whole dialog, not just the current page.
            listener = {
                dismiss()
            }
        }

        // Adds 1 to the pager's zero-based position so the counter matches the first one, e.g.
        // position 2 of 5 shows "3/5".
        requireView().findViewById<ViewPager>(R.id.vpPreviewPhoto)
                .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        view.findViewById<TextView>(R.id.tvImgIndex).text = "${position + 1}/${imgs?.size ?: 0}"
                    }
                })

        // The start page is set only after the adapter exists; before that the pager has no pages
        // to move to.
        requireView().findViewById<ViewPager>(R.id.vpPreviewPhoto).currentItem = index
    }

    override fun onStart() {
        super.onStart()

        // Runs in onStart because the dialog window exists by then; it stretches the window to
        // fill the screen and clears the default frame with a fully transparent color.
        dialog?.window?.apply{
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

}
