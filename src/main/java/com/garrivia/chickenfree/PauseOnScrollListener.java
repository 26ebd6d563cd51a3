package com.garrivia.chickenfree;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses the image loader while the list moves and resumes it when the list is idle. Every state
 * change is also forwarded to an optional delegate.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

	private ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final RecyclerView.OnScrollListener delegate;

	/**
	 * Constructor
	 *
	 * @param imageLoader
	 *            {@link ImageLoader} instance for controlling
	 * @param pauseOnScroll
	 *            Whether to pause loading images during scrolling
	 * @param pauseOnFling
	 *            Whether to pause loading images during fling
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		this(imageLoader, pauseOnScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 *
	 * @param imageLoader
	 *            {@link ImageLoader} instance for controlling
	 * @param pauseOnScroll
	 *            Whether to pause loading images during scrolling
	 * @param pauseOnFling
	 *            Whether to pause loading images during fling
	 * @param customListener
	 *            Your custom {@link RecyclerView.OnScrollListener} for the recycler view which also
	 *            should get events
	 */

	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
								 RecyclerView.OnScrollListener customListener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		delegate = customListener;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		try {
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// Idle always resumes, even when both flags are false, so a pause made
					// elsewhere is lifted here too.
					imageLoader.resume();
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					if (pauseOnScroll) {
						imageLoader.pause();
					}
					break;
				// Last case, so no break is needed. Other state values fall through untouched.
				case RecyclerView.SCROLL_STATE_SETTLING:
					if (pauseOnFling) {
						imageLoader.pause();
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called outside the try, so exceptions from the delegate propagate here, unlike in
		// onScrolled.
		if (delegate != null) {
			delegate.onScrollStateChanged(recyclerView, newState);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		try {
			if (delegate != null) {
				delegate.onScrolled(recyclerView, dx, dy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
