/*
 * Shows a pull-to-refresh list of occurrence categories for one step of creating an occurrence,
 * backed by a view model shared with the hosting activity. onViewCreated finds the views,
 * subscribes to the view model's categories data, then asks it to load them. Each result reaches
 * categoriesObserver, which shows either the message panel or the list through the adapter. Both
 * swipe gestures start the same reload, and item taps go back to the shared view model.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.OccurrenceCategoryAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnGenericNameItemClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

class OccurrenceCreateCategoriesStepFragment : Fragment(), OnGenericNameItemClickListener {

	private lateinit var _infoMessageContainer: InfoMessageLayout
	private lateinit var _swipeRefresh: SwipeRefreshLayout
	private lateinit var _categoriesRV: RecyclerView

	private lateinit var _adapter: OccurrenceCategoryAdapter
	private lateinit var _viewManager: LinearLayoutManager

	private lateinit var _sessionManager: SessionManager
	private lateinit var _viewModel: OccurrenceCreateViewModel

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		_sessionManager = SessionManager(requireContext())
		// Scoping the provider to the activity gives every fragment of that activity the same view
		// model instance, so the chosen category is visible to the other steps.
		_viewModel = ViewModelProvider(requireActivity()).get(OccurrenceCreateViewModel::class.java)

		setupUi(view)
		// Subscribing before requesting lets the observer receive the result of the request made
		// in doRefresh.
		setupObservers()
		doRefresh()
	}

	private fun setupUi(v: View) {
		_infoMessageContainer = v.findViewById(R.id.info_message_container)
		_swipeRefresh = v.findViewById(R.id.swipe_refresh)
		_categoriesRV = v.findViewById(R.id.categories_rv)

		_adapter = OccurrenceCategoryAdapter(requireContext(), this)

		// Swipe refresh layout color scheme
		ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), _swipeRefresh)

		_swipeRefresh.setOnRefreshListener {
			doRefresh()
			// The spinner is stopped as soon as the request starts, not when its result arrives.
			_swipeRefresh.isRefreshing = false
		}

		_infoMessageContainer.setSwipeRefreshListener {
			doRefresh()
			_infoMessageContainer.isRefreshing(false)
		}

		_viewManager = LinearLayoutManager(requireContext())
		_categoriesRV.layoutManager = _viewManager
		_categoriesRV.adapter = _adapter
	}

	private fun setupObservers() {
		// The first item of the pair is the list of categories on
		// success. Otherwise it's null.
		_viewModel.categories.observe(viewLifecycleOwner, categoriesObserver)
	}

	// do a refresh when user
	// - enters the fragment;
	// - or swipes to refresh
	private fun doRefresh() {
		_viewModel.getCategories()
	}

	/**
	 * The default message is resolved at call time, so the fragment must be attached to a context.
	 */
	private fun showErrorMessage(message: String = getString(R.string.request_error)) {
		_infoMessageContainer.visibility = View.VISIBLE
		_infoMessageContainer.setMessage(message)
		// The message panel and the swipe layout wrapping the list are swapped, so only one is
		// ever visible after these calls.
		_swipeRefresh.visibility = View.GONE
	}

	private fun hideErrorMessage() {
		_infoMessageContainer.visibility = View.GONE
		_swipeRefresh.visibility = View.VISIBLE
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_occurrence_step_categories, container, false)
	}

	/**
	 * Bound to viewLifecycleOwner, this observer stops receiving updates once the fragment's view
	 * is destroyed.
	 */
	private val categoriesObserver =
		// pair of pagination response list of categories and category linked by occurrence
		Observer<Pair<PaginationResponse<GenericNameACO>?, GenericNameACO?>> { result ->
			if (result.first != null && result.first!!.items.isEmpty()) {
				// An empty item list shows the no-categories text, while a null list or items that
				// are not an ArrayList show the generic request error.
				showErrorMessage(
					String.format(
						resources.getString(R.string.no_categories_message)))
				return@Observer
			}else if (result.first == null || result.first!!.items !is ArrayList<GenericNameACO>) {
				// there was some error in the request
				showErrorMessage()
			}
			else {
				// safe to cast
				hideErrorMessage()
				// The second value, the category already linked to the occurrence, may be null and
				// is passed to the adapter unchanged.
				_adapter.setCategories(result.first!!.items as ArrayList<GenericNameACO>, result.second)
			}
		}

	override fun onItemClick(item: GenericNameACO) {
		_viewModel.categoryClick(item)
	}
}
