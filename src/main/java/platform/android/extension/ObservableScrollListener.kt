/*
 * Fans out AbsListView scroll callbacks to every registered ScrollObserver, so one list can feed
 * several listeners. Observers are weak keys, so an observer nothing else references can be
 * collected without unregistering. Register and unregister lock on this, while dispatch iterates
 * without the lock.
 */
package platform.android.extension

import android.widget.AbsListView
import java.util.WeakHashMap

open class ObservableScrollListener : AbsListView.OnScrollListener {

	/**
	 * Created lazily on first register; while null, scroll events reach no one.
	 */
	private var observers: WeakHashMap<ScrollObserver, Any>? = null
	private var defValue = Any()

	fun register(observer: ScrollObserver) {
		synchronized(this) {
			if (observers == null) {
				observers = WeakHashMap()
			}
			observers?.put(observer, defValue)
		}
	}

	fun unregister(observer: ScrollObserver) {
		synchronized(this) {
			observers?.remove(observer)
		}
	}

	override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		observers?.forEach { (observer, _) ->
			observer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
		}
	}

	override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
		observers?.forEach { (observer, _) ->
			observer.onScrollStateChanged(view, scrollState)
		}
	}

	interface ScrollObserver {
		fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		}

		fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
		}
	}
}
