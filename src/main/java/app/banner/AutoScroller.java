/*
 * Smooth-scrolls the banner pager one page every 2800 ms, wrapping to page 0 after virtual page
 * 499; when paused it returns without reposting, which ends the loop.
 */
package app.banner;

public class AutoScroller implements Runnable {
	public final BannerAdapter banner;
	
	public AutoScroller(BannerAdapter banner) {
		this.banner = banner;
	}
	
	@Override
	public void run() {
		if (banner.autoScrollPaused) {
			return;
		}
		
		// Calc the Position which will be reached later
		int nextPosition = banner.pager.getCurrentItem() + 1;
		nextPosition = banner.getVirtualCount() > nextPosition ? nextPosition : 0;
		
		banner.pager.setCurrentItem(nextPosition, true);
		banner.handler.postDelayed(this, 2800);
	}
}
