/*
 * Contextual action bar for selecting photos in a grid and discarding them. togglePicture flips a
 * position's selection and titles the bar with the selected count, finishing the mode at zero.
 * Discard deletes each selected file, passes its path to ParkEntryPhotosViewModel.removePicture
 * and evicts its file: URI from Fresco's cache. The stored mode lives from create to destroy,
 * where the adapter selection is cleared, and isActionModeActive reads it.
 */
package com.seldavan.iparque.enforcer

import android.content.Context
import android.net.Uri
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter
import com.seldavan.iparque.enforcer.pictures.PicturesManager
import com.seldavan.iparque.enforcer.viewmodel.ParkEntryPhotosViewModel
import com.facebook.drawee.backends.pipeline.Fresco

class ParkEntryPhotosCallback(private val context: Context, private val imageGridViewAdapter: ImageGridViewAdapter, private val viewModel: ParkEntryPhotosViewModel) : ActionMode.Callback {

    private var mode: ActionMode? = null

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        this.mode = mode
        mode.menuInflater.inflate(R.menu.picture_activity_context_menu, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.discard_pictures -> {
                val selected = imageGridViewAdapter.selectedIds

                // Indexes go from last to first so lower adapter positions stay valid if
                // removePicture shrinks the list; entries holding false were toggled off.
                for (i in selected.size() - 1 downTo 0) {
                    if (selected.valueAt(i)) {
                        val path = imageGridViewAdapter.getItem(selected.keyAt(i))

                        PicturesManager.deletePicture(path)
                        viewModel.removePicture(path)
                        Fresco.getImagePipeline().evictFromCache(Uri.parse("file:" + path))
                    }
                }
            }
        }
        // finish runs onDestroyActionMode, clearing the selection whichever item was clicked.
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        this.mode = null
        imageGridViewAdapter.removeSelection()
    }

    fun startActionMode(view: View) {
        view.startActionMode(this)

    }

    fun togglePicture(position: Int) {
        imageGridViewAdapter.toggleSelection(position)
        val count = imageGridViewAdapter.selectedCount
        when (count) {
            // For example, three selected gives "3 " plus the pictures string as title.
            0 -> mode?.finish()
            else -> mode?.title = "$count ${context.resources.getString(R.string.pictures)}"
        }
    }

    val isActionModeActive: Boolean
        get() = mode != null
}
